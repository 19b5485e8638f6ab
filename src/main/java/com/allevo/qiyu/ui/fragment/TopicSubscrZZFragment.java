/*
 * Shows the topic authors the logged-in user follows in a pull-to-refresh list fed by two models
 * that report to the same onLoadFinish. TopicAuthorModel delivers the first set, which replaces
 * the adapter data, and TopicAuthorListPagedModel delivers further pages, which are appended. A
 * header pull resets the paged model and re-requests the first set, and a footer pull loads the
 * next page. A login success only sets isLoad, and onResume then reloads once. The login listener
 * lives from onCreateView to onDestroyView.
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
import com.allevo.qiyu.ui.adapter.TopicAuthorAdapter2;
import com.allevo.qiyu.ui.model.TopicAuthorModel;
import com.allevo.qiyu.ui.model.TopicAuthorListPagedModel;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TopicAuthorEntity;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.HashMap;

public class TopicSubscrZZFragment extends BaseFragment implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
    private View rootView;

    public PullToRefreshSimpleListView mPullToRefreshSimpleListView; //刷新列表
    private TopicAuthorModel mTopicSubscrZZMode;
    private CommonTipsView mCommonTipsView;
    private TopicAuthorListPagedModel mTopicSubscrZZNextMode;
    private TopicAuthorAdapter2 mTopicSubscrZZAdapter;
    private ListView mListView;
    private TopicAuthorEntity topicAuthorEntity;
    /**
     * Raised by the login listener and cleared by the next onResume, which turns a login into a
     * single reload when the fragment is shown again.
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
        // The tips view shows loading until the first successful author result hides it; tapping
        // it after an error fetches the author list again.
        mCommonTipsView.setLoading(true);
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopicSubscrZZMode.fetchAuthorList();
            }
        });


        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView.findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshingListener(this);
        mTopicSubscrZZAdapter = new TopicAuthorAdapter2(getActivity());
        mPullToRefreshSimpleListView.setAdapter(mTopicSubscrZZAdapter);



        mTopicSubscrZZMode = new TopicAuthorModel();

        // With no network the fetch is not started, so the network error stays on the tips view
        // until the user taps it to retry.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            mTopicSubscrZZMode.fetchAuthorList();
        } else {
            mCommonTipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
        }
        mTopicSubscrZZMode.register(this);


        // No request is made for the paged model here; it loads only on a footer pull.
        mTopicSubscrZZNextMode = new TopicAuthorListPagedModel();
        mTopicSubscrZZNextMode.register(this);



        //登录或退出监听
        LoginManager.getInstance().registerListener(iLoginListener);


        return rootView;
    }

    /**
     * Only login success does anything; it defers the reload to onResume.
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
        // The model's class decides the branch because both models share this listener. A
        // first-set success replaces the adapter data, and a page is appended only when it is
        // non-empty and holds authors, so an empty or failed page changes nothing.
        if (model instanceof TopicAuthorModel) {
            if (errorCode == ErrorCode.SUCCESS) {
                mCommonTipsView.setVisibility(View.GONE);
                topicAuthorEntity = ((TopicAuthorModel) model).getAuthorEntity();
                mTopicSubscrZZAdapter.setData(topicAuthorEntity);

            } else {
                mCommonTipsView.showErrorCode(errorCode);
            }
        } else if (model instanceof TopicAuthorListPagedModel) {  //分页加载
            if (!isEmpty && mTopicSubscrZZNextMode.getAuthorList().size() > 0) {
                mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
                mTopicSubscrZZAdapter.addData(mTopicSubscrZZNextMode.getAuthorList());
            }
        }

        // The header is completed only for isFirstPage results. The footer is completed after
        // every load, errors included.
        if (isFirstPage){
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, 0);
        }
        mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNextPage, errorCode);
    }




    @Override
    public void onHeaderRefreshing() {
        // The page context is reset before the first set is requested, so the following footer
        // pull continues from the new first set and not from the old page position.
        mTopicSubscrZZNextMode.resetPageContext();
        mTopicSubscrZZMode.request(new HashMap<String, String>());
    }

    @Override
    public void onFooterRefreshing() {
        mTopicSubscrZZNextMode.loadNextPage();
    }



    @Override
    public void onResume() {
        super.onResume();
        if (isLoad){
            // The reload runs only when both models exist, but the flag is cleared either way, so
            // a login leads to at most one reload.
            if (mTopicSubscrZZMode !=  null && mTopicSubscrZZNextMode != null){
                mCommonTipsView.setLoading(true);
                mTopicSubscrZZNextMode.resetPageContext();
                mTopicSubscrZZMode.fetchAuthorList();
            }
            isLoad = false;
        }
    }


    @Override
    public void onDestroyView() {
        // Removes the listener added in onCreateView, keeping one registration per built view.
        LoginManager.getInstance().unregisterListener(iLoginListener);
        super.onDestroyView();
    }
}
