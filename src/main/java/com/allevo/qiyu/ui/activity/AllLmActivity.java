/*
 * Shows a pull-to-refresh list of topic subscriptions loaded from TopicSubscribeListPagedModel,
 * which reports back to this activity through onLoadFinish. The first page is requested in
 * onCreate, but only when the network is available, and again from a header pull or a tap on the
 * tips view. A footer pull asks the model for the next page. The isHeadRef flag tells onLoadFinish
 * whether the model's list should replace the adapter contents or be added after them. A login
 * listener with empty callbacks is registered in onCreate and removed in onDestroy.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicSubscribeAdapter;
import com.allevo.qiyu.ui.model.TopicSubscribeListPagedModel;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

public class AllLmActivity extends CommonActivity implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
    private ImageView iv_all_lm_return;

    private CommonTipsView mCommonTipsView;
    public PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private ListView mListView;
    private TopicSubscribeAdapter mTopicSubscrLMAdapter;

    private TopicSubscribeListPagedModel mTopicSubscrLMNextMode;
    /**
     * True when the last request was a first-page refresh, so onLoadFinish clears the adapter
     * first; false after a footer load, so new items are appended.
     */
    private boolean isHeadRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_lm);
        iv_all_lm_return=(ImageView)findViewById(R.id.iv_all_lm_return);
        iv_all_lm_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommonTipsView = (CommonTipsView) findViewById(R.id.tip_view);
        // The loading state stays until onLoadFinish hides the tips view on success or replaces it
        // with an error code.
        mCommonTipsView.setLoading(true);
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the tips view counts as a head refresh, so items from before the
                // failure are cleared when the result arrives.
                isHeadRef = true;
                mTopicSubscrLMNextMode.refreshTopicList();
            }
        });
        mPullToRefreshSimpleListView=(PullToRefreshSimpleListView)findViewById(R.id.pull_refresh_list);
        mListView=mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshingListener(this);
        mTopicSubscrLMAdapter=new TopicSubscribeAdapter(this);
        mPullToRefreshSimpleListView.setAdapter(mTopicSubscrLMAdapter);
        mTopicSubscrLMNextMode=new TopicSubscribeListPagedModel();
        // Registering makes the model deliver its results to onLoadFinish below.
        mTopicSubscrLMNextMode.register(this);


        // When offline no request is made and the network error is shown; tapping the tips view is
        // the way to retry.
        if (NetworkUtil.isNetAvailable(this)) {
            isHeadRef = true;
            mTopicSubscrLMNextMode.refreshTopicList();
        } else {
            mCommonTipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
        }
        LoginManager.getInstance().registerListener(iLoginListener);
    }

    @Override
    public void onLoadFinish(BaseModel model, int errCode, String errMsg, boolean success, boolean isFirstPart, boolean hasNext) {

        // Both branches add the model's current list, and only a head refresh clears first. For
        // example, with 10 items shown, a footer load of 10 gives 20, while a head refresh of 10
        // gives 10.
        if (errCode == ErrorCode.SUCCESS) {
            mCommonTipsView.setVisibility(View.GONE);
            if (isHeadRef) {
                mTopicSubscrLMAdapter.clear();
                mTopicSubscrLMAdapter.addData(mTopicSubscrLMNextMode.getTopicList());
            } else {
                mTopicSubscrLMAdapter.addData(mTopicSubscrLMNextMode.getTopicList());
            }
        } else {
            mCommonTipsView.showErrorCode(errCode);
        }
        // The header is completed only for a first-page result, but the footer is always
        // completed, with hasNext and errCode passed on.
        if (isFirstPart) {
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNext, 0);
        }
        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNext, errCode,true);

    }

    @Override
    public void onHeaderRefreshing() {
        mTopicSubscrLMNextMode.refreshTopicList();
        isHeadRef = true;
    }

    @Override
    public void onFooterRefreshing() {
        // The result is appended, because isHeadRef is false when it arrives.
        mTopicSubscrLMNextMode.loadNextPage();
        isHeadRef = false;
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().unregisterListener(iLoginListener);
        super.onDestroy();
    }

    /**
     * All three callbacks are empty, so login changes trigger no reload here.
     */
    ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
        }

        @Override
        public void onLoginOutSuccess() {
        }

        @Override
        public void onLoginFailed() {
        }
    };
}
