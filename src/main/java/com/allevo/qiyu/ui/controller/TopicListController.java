/*
 * Shows a fixed list of TopicInfo handed to the constructor. initViews finds the pull-to-refresh
 * list in the activity's own layout, wraps the list in a TopicAdapter and attaches it to the inner
 * ListView. No model or refresh listener is set, so loadData, onPause and onResume leave the list
 * as built.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

import java.util.ArrayList;

public class TopicListController extends BaseController{
	private Context context;
	private Activity activity;
	private TopicAdapter adapter;
	private PullToRefreshSimpleListView refreshList = null;
	protected Listener listener;
	private ImageFetcher imageFetcher;
	private ListView listView;
	private ArrayList<TopicInfo> topics;
	
	/**
	 * The Activity is kept as both context and activity; its content view must already contain
	 * R.id.pull_refresh_list, or refreshList is null and initViews throws.
	 */
	public TopicListController(Activity context,ImageFetcher imageFetcher, ArrayList<TopicInfo> topics) {
		this.imageFetcher = imageFetcher;
		this.context = context;
		this.activity= context;
		this.topics = topics;
		initViews();
	}

	public interface Listener {
		void onLoadFinish(int code, String message, String listTitle, boolean isEmpty);

	}

	
	private void initViews() {
		refreshList = (PullToRefreshSimpleListView) activity.findViewById(R.id.pull_refresh_list);
		adapter = new TopicAdapter(activity,topics);
		listView = refreshList.getRefreshableView();
		listView.setAdapter(adapter);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public View getView() {
		return refreshList;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
