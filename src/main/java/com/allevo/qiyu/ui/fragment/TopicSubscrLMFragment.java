/*
 * Shows the topics the logged-in user follows in a pull-to-refresh list fed by two models that
 * both report back through onLoadFinish. TopicSubscribeListModel supplies the first full set,
 * which replaces the adapter data, and TopicSubscribeListPagedModel supplies later pages, which
 * are appended. Pulling the header resets the paged model and requests the first set again, and
 * pulling the footer asks the paged model for its next page. A login success only raises the
 * isLoad flag, and the reload it causes runs in the next onResume. The login listener is
 * registered when the view is built and removed in onDestroyView.
 */
package com.allevo.qiyu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.TopicSubscribeAdapter;
import com.allevo.qiyu.ui.model.TopicSubscribeListModel;
import com.allevo.qiyu.ui.model.TopicSubscribeListPagedModel;
import com.allevo.qiyu.ui.model.entity.TopicSubscrEntity;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.HashMap;

public class TopicSubscrLMFragment extends BaseFragment implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
    private View rootView;

    public PullToRefreshSimpleListView mPullToRefreshSimpleListView; //刷新列表
    private TopicSubscribeListModel mTopicSubscrLMMode;
    private CommonTipsView mCommonTipsView;
    private TopicSubscribeListPagedModel mTopicSubscrLMNextMode;
    private android.widget.ListView mListView;
    private TopicSubscribeAdapter mTopicSubscrLMAdapter;
    private TopicSubscrEntity topicSubscrEntity;
    /**
     * Set by the login listener and consumed once by onResume, so a login that happens while the
     * fragment is in the background reloads the list when the fragment resumes.
     */
    private boolean isLoad;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_subscr_zz_lm, null);

        //话题收藏关注布局

        mCommonTipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
        // The tips view starts out loading and covers the list until the first successful
        // first-set result hides it in onLoadFinish; after an error, tapping it runs the first-set
        // fetch again.
        mCommonTipsView.setLoading(true);
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTopicSubscrLMMode.fetchSubscribeList();
        }
    });


        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView.findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshingListener(this);
        mTopicSubscrLMAdapter = new TopicSubscribeAdapter(getActivity());
        mPullToRefreshSimpleListView.setAdapter(mTopicSubscrLMAdapter);



        mTopicSubscrLMMode = new TopicSubscribeListModel();

        // Without a network the fetch is never started, so the tips view shows the network error
        // and tapping it is the way to retry.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            mTopicSubscrLMMode.fetchSubscribeList();
        } else {
            mCommonTipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
        }
        mTopicSubscrLMMode.register(this);


        // The paged model starts no request here; it only loads when the footer is pulled.
        mTopicSubscrLMNextMode = new TopicSubscribeListPagedModel();
        mTopicSubscrLMNextMode.register(this);




        //登录或退出监听
        LoginManager.getInstance().registerListener(iLoginListener);


        return rootView;
    }

    /**
     * Only login success is handled, and it just marks the list for reloading in onResume instead
     * of fetching straight away.
     */
    ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            isLoad = true;
        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginOutSuccess() {

        }
    };


    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        // Both models report to this one listener, so the model's class picks the branch. The
        // first set replaces all adapter data, while a page is appended only if it holds at least
        // one topic, so an empty or failed page leaves the list unchanged.
        if (model instanceof TopicSubscribeListModel) {
            if (errorCode == ErrorCode.SUCCESS) {
                mCommonTipsView.setVisibility(View.GONE);
                topicSubscrEntity = ((TopicSubscribeListModel) model).getSubscribeEntity();
                mTopicSubscrLMAdapter.setData(topicSubscrEntity);

            } else {
                mCommonTipsView.showErrorCode(errorCode);
            }
        } else if (model instanceof TopicSubscribeListPagedModel) {  //分页加载
            if (!isEmpty && mTopicSubscrLMNextMode.getTopicList().size() > 0) {
                mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
                mTopicSubscrLMAdapter.addData(mTopicSubscrLMNextMode.getTopicList());
            }
        }

        // The header spinner is completed only for isFirstPage results, while the footer is
        // completed after every result, errors included.
        if (isFirstPage){
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, 0);
        }
        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNextPage, errorCode, true);
    }






    @Override
    public void onHeaderRefreshing() {
        // Resetting the page context first makes the next footer pull load the page after the
        // fresh first set instead of continuing from the old paging position.
        mTopicSubscrLMNextMode.resetPageContext();
        mTopicSubscrLMMode.request(new HashMap<String, String>());
    }

    @Override
    public void onFooterRefreshing() {
        mTopicSubscrLMNextMode.loadNextPage();
    }



    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped if either model was never created, and the flag is cleared in both
        // cases, so one login causes at most one reload.
        if (isLoad){
            if (mTopicSubscrLMMode !=  null && mTopicSubscrLMNextMode != null){
                mTopicSubscrLMNextMode.resetPageContext();
                mCommonTipsView.setLoading(true);
                mTopicSubscrLMMode.fetchSubscribeList();

            }
            isLoad = false;
        }
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each built view adds the login listener
        // once and removes it once.
        LoginManager.getInstance().unregisterListener(iLoginListener);
        super.onDestroyView();
    }

}
