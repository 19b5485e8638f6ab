/*
 * Pages the subscriber list of one topic id into a pull-to-refresh list. The model gets the id and
 * this listener before the views are built. loadData requests the next page and a footer pull
 * loads the next page, while a header pull only closes its indicator. Each model callback closes
 * the indicators, hands the model's list to the adapter, tells the outer Listener and, if an
 * offset was saved, restores the scroll.
 */
package com.allevo.qiyu.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.model.base.BaseModel;
import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicSubscribeListAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.TopicDetailSubscribeListModel;

public class TopicSubscribeListController extends BaseController implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
	private Context context;
	private TopicSubscribeListAdapter adapter;
	/** 数据模型 **/
	private TopicDetailSubscribeListModel model;
	private PullToRefreshSimpleListView refreshList = null;
	protected Listener listener;
	private ImageFetcher imageFetcher;
	private String sourceId;
	public ListView listView;
	private boolean loaded = false;
	private int savedScrollY = 0;
	private View view;

	public interface Listener {
		void onLoadFinish(int code, String message, boolean isEmpty);

	}

	public TopicSubscribeListController(Context context, View view, String id) {
		this.context = context;
		sourceId = id;
		this.view = view;
		this.imageFetcher = ImageFetcher.getInstance();
		initModel();
		initViews();
	}

	public void reloadData() {
		model.refreshSubscribeList();
	}

	private void initModel() {
		this.model = new TopicDetailSubscribeListModel();
		model.setTopicId(sourceId);
		model.register(this);
	}

	private void initViews() {
		refreshList = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
		refreshList.setOnRefreshingListener(this);
		adapter = new TopicSubscribeListAdapter(context, imageFetcher);
		listView = refreshList.getRefreshableView();
		listView.setAdapter(adapter);
	}

	@Override
	public void loadData() {
		model.requestNextPage();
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

	@Override
	public void onHeaderRefreshing() {
		// Does not query the model; the indicator closes at once with hasNext true.
		refreshList.onHeaderRefreshComplete(true, 0);
	}

	@Override
	public void onFooterRefreshing() {
		model.loadNextPage();
	}

	@Override
	public void onLoadFinish(BaseModel model, int code, String message, boolean isEmpty, boolean reset, boolean hasNext) {
		// Set on every callback, failures included, since code is never checked here;
		// restoreScroll reads it.
		loaded = true;
		if (reset) {
			refreshList.onHeaderRefreshComplete(hasNext, 0);
		}
		refreshList.onFooterRefreshCompleteSmooth(hasNext, 0, true);

		if (!isEmpty) {
			listView.setVisibility(View.VISIBLE);
			// Read through this.model because the parameter shadows the field.
			adapter.setData(this.model.getSubscribeList());
		} else {
			listView.setVisibility(View.GONE);
		}

		if (listener != null) {
			listener.onLoadFinish(code, message, isEmpty);
		}
		// Example: restoreScroll(300) before the first load stores 300, so the first callback sees
		// 300 > 0 and schedules the scroll.
		if (savedScrollY > 0) {
			scheduleScroll();
		}
	}

	private void scheduleScroll() {
		// A main-looper Handler runs the scroll on the UI thread 200 ms after the adapter got its
		// data.
		Handler h = new Handler(context.getMainLooper());
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollToSavedPosition();
			}

		}, 200);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Scrolls at once if a load has finished, otherwise leaves savedScrollY for onLoadFinish.
	 */
	public void restoreScroll(int scrollY) {
		DLog.d("scrolldebug", "TopicSubscribeListController scrollY = " + scrollY);
		savedScrollY = scrollY;
		if (loaded) {
			scrollToSavedPosition();
		}
	}

	private void scrollToSavedPosition() {
		DLog.d("scrolldebug", "TopicSubscribeListController excuteScroll setSelectionFromTop = "
				+ (AppUIUtils.convertDipToPx(context, 296) - savedScrollY));
		// Example: where 296dp converts to 888px, savedScrollY 300 puts list position 2 at 588px
		// from the top; savedScrollY is then reset to 0 so later loads do not scroll again.
		refreshList.getRefreshableView().setSelectionFromTop(2,
				AppUIUtils.convertDipToPx(context, 296) - savedScrollY);
		savedScrollY = 0;
	}

}
