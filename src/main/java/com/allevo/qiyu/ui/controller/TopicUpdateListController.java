/*
 * Shows a fixed list of TopicInfo on the pull-to-refresh list found in the activity's current
 * layout. The list is handed in through the constructor and bound to the adapter once. Its
 * lifecycle and load methods do nothing, so no data is fetched here. The controller listener can
 * be set but no shown code calls it.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicUpdateListAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

import java.util.ArrayList;

public class TopicUpdateListController extends BaseController {
    private PullToRefreshSimpleListView mPullToRefreshListView = null;
    private ListView mListView;
    private TopicUpdateListAdapter topicUpdateListAdapter;
    private Context context;
    private Activity activity;
    private ImageFetcher imageFetcher;
    protected IControllerListener controllerListener;
    private ArrayList<TopicInfo> topicInfoList;

    /**
     * The activity must already have set a content view containing pull_refresh_list, because
     * initMainView looks the list up from the activity during construction.
     */
    public TopicUpdateListController(Activity activity, ImageFetcher imageFetcher, ArrayList<TopicInfo> topicInfoList) {
        this.imageFetcher = imageFetcher;
        this.context = activity;
        this.activity = activity;
        this.topicInfoList = topicInfoList;
        initMainView();
    }

    private void initMainView() {
        mPullToRefreshListView = (PullToRefreshSimpleListView) activity
                .findViewById(R.id.pull_refresh_list);
        // The adapter is built with the list passed to the constructor, and nothing here replaces
        // that list after construction.
        topicUpdateListAdapter = new TopicUpdateListAdapter(activity, topicInfoList);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(topicUpdateListAdapter);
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
        return mPullToRefreshListView;
    }

    public void setIControllerListener(IControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public interface IControllerListener {
        /**
         * Unlike the topic fragment controller's listener, this one also carries a detail string.
         */
        public void onLoadFinish(int errCode, String prompt, String detail, boolean isEmpty);
    }
}
