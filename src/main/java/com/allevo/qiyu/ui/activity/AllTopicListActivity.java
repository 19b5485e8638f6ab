/*
 * Shows every topic in a pull-to-refresh list backed by TopicListModel, which calls onLoadFinish
 * with each result. A first-part result builds a new TopicListAdapter from the model's
 * TopicResponse and hides the tips view. A later-page result is not put into the adapter here; it
 * is posted through NotifyManager with the type "topicNextPage". Two NotifyManager listeners
 * reload the first page, on "topicDetailLogin" and on "topicSubscribeAdd". Both are registered in
 * onCreate and unregistered in onDestroy. Going back rebuilds HomeActivity when the night-mode
 * setting no longer matches AppActivityManager.isMode.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.PrefrencesUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicListAdapter;
import com.allevo.qiyu.ui.model.TopicListModel;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.utils.AppActivityManager;

/*****
 * 全部话题界面
 */

public class AllTopicListActivity extends CommonActivity implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private TopicListAdapter mAllTopicListAdapter;
    /**
     * Created and given its first refreshData request in initModel; header pulls, tips taps and
     * notifications call refreshData again.
     */
    private TopicListModel mTopicAllModel;

    private CommonTipsView mCommonTipsView;

    private ListView mListView;
    private TopicResponse topicResponse;
    private TextView mTv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alltopic);
        // Paired with removeStackAc in onDestroy.
        AppActivityManager.getAppManager().addActivity(this);
        // onNotifyListener is a field initializer, so it is already set here even though it is
        // declared further down.
        NotifyManager.getInstance().registerListener(onNotifyListener);

        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_title.setText(R.string.topic_all_text);


        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshingListener(this);

        mCommonTipsView = (CommonTipsView) findViewById(R.id.tip_view);
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopicAllModel.refreshData();
            }
        });
        findViewById(R.id.iv_movie_details_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initModel();
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    private void initModel() {
        mTopicAllModel = new TopicListModel();
        mTopicAllModel.register(this);
        mTopicAllModel.refreshData();
    }

    @Override
    public void onLoadFinish(BaseModel model, int errCode, String errMsg, boolean isEmpty, boolean isFirstPart, boolean hasNext) {

        // Any nonzero errCode hides the list and shows the error code, whatever isEmpty says.
        if (errCode != ErrorCode.SUCCESS) {
            mPullToRefreshSimpleListView.setVisibility(View.GONE);
            if (isEmpty) {
                mCommonTipsView.showErrorCode(errCode);
                mCommonTipsView.setVisibility(View.VISIBLE);
            } else {
                mCommonTipsView.showErrorCode(errCode);
                mCommonTipsView.setVisibility(View.VISIBLE);
            }
        } else {
            // A new adapter is made for each first part, so a refresh replaces the whole list
            // instead of appending to it.
            if (isFirstPart) {
                mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
                topicResponse = mTopicAllModel.getTopicResponse();
                mAllTopicListAdapter = new TopicListAdapter(this);
                mListView.setAdapter(mAllTopicListAdapter);
                mAllTopicListAdapter.updateTopics(topicResponse);
                mCommonTipsView.setVisibility(View.GONE);
            }
            // Both branches post the same thing, so every later page is sent as "topicNextPage"
            // whether or not more pages follow.
            if (hasNext && !isFirstPart) {
                NotifyManager.getInstance().notify(mTopicAllModel.getTopicResponse(), "topicNextPage");
            } else if (!hasNext && !isFirstPart) {
                NotifyManager.getInstance().notify(mTopicAllModel.getTopicResponse(), "topicNextPage");
            }
        }

        // The header is completed only for first-part results, while the footer is always
        // completed with hasNext and errCode.
        if (isFirstPart) {
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNext, 0);
        }

        mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNext, errCode);
    }


    /**
     * Reloads the first page when a "topicDetailLogin" notification arrives.
     */
    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object object, String msgType) {
            if (msgType.equals("topicDetailLogin")) {
                mTopicAllModel.refreshData();
                Log.d("a", "---------login");
            }
        }
    };
    @Override
    public void onBackPressed() {
        // The stored night-mode value is compared with the current "settings_night_mode"
        // preference, which defaults to false. If they differ, HomeActivity is finished and
        // started again with ISMODE set to true and CLEAR_TOP, using a fade. super.onBackPressed
        // then closes this screen in either case.
        if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            // 夜间模式已切换，重建首页
            AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("ISMODE", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Each listener is unregistered only when its field is non-null.
        AppActivityManager.getAppManager().removeStackAc(this);
        if (notifyListener != null) {
            NotifyManager.getInstance().unRegisterListener(notifyListener);
        }
        if (onNotifyListener != null) {
            NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        }
        super.onDestroy();
    }

    @Override
    public void onHeaderRefreshing() {
        mTopicAllModel.refreshData();
    }

    @Override
    public void onFooterRefreshing() {
        // The next page comes back as a non-first part, which onLoadFinish posts as
        // "topicNextPage".
        mTopicAllModel.getNextPageData();
    }

    /**
     * Reloads the first page after a "topicSubscribeAdd" notification, so a new subscription shows
     * up in the list.
     */
    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object data, String msgType) {
            if (msgType.equals("topicSubscribeAdd")) {
                mTopicAllModel.refreshData();
            }
        }
    };
}
