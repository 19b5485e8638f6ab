/*
 * Shows the logged-in user's subscriptions in a pull-to-refresh list, loaded by a
 * RecommendSubscribeZlModel created with "5", with a tips view for loading, empty and error
 * states. refData creates a new model, asks for its next page and registers this fragment, so the
 * results arrive in onLoadFinish. When no user is logged in, it shows the empty tips instead. A
 * NotifyManager listener, registered in onCreateView and removed in onDestroyView, sets isLoad
 * when the "recommend_lm_subscr_notify" key arrives, and the next onResume reloads. Pulling down
 * refreshes the model and pulling up loads the next page.
 */
package com.allevo.qiyu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.SubscribeRecommendAdapter;
import com.allevo.qiyu.ui.model.RecommendSubscribeZlModel;
import com.allevo.qiyu.ui.model.entity.SubscribeList;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 说明: 首页频道订阅->盐民
 */
public class RecommendSubscrLMFragment extends BaseFragment implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
    private View rootView;
    private CommonTipsView mCommonTipsView;
    private ListView mListView;
    /**
     * Set by the notify listener and cleared by the next onResume, so several notices before one
     * resume cause a single reload.
     */
    private boolean isLoad;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private RecommendSubscribeZlModel mRecommendSubscrZLMode;
    private SubscribeRecommendAdapter mRecommendSubscrLMAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_subscr_zz_lm, null);
        mCommonTipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
        // The loading state shows from the start, until onLoadFinish or refData replaces it.
        mCommonTipsView.setLoading(true);
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView
                .findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshSimpleListView.getRefreshableView();

        mPullToRefreshSimpleListView.setOnRefreshingListener(this);
        mRecommendSubscrLMAdapter = new SubscribeRecommendAdapter(getActivity());

        // Runs before the click listeners are attached, so a load can already be in progress when
        // the view is returned.
        refData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // List positions are one ahead of model entries: position 1 opens entry 0.
                // Position 0 and any position past the list size are ignored.
                if (mRecommendSubscrZLMode != null && mRecommendSubscrZLMode.getSubscribeLists() != null && position >= 1 && position <= mRecommendSubscrZLMode.getSubscribeLists().size()) {
                    SwitchPageUtils.jumpSourceDetailActivity(mActivity, mRecommendSubscrZLMode.getSubscribeLists().get(position - 1).getId(), "5");
                }
            }
        });

        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap builds a fresh model, so paging starts over from the first page.
                refData();
            }
        });

        NotifyManager.getInstance().registerListener(onNotifyListener);
        return rootView;
    }

    private void refData() {
        if (LoginManager.getInstance().isLoginIn()) {
            // A new model replaces any earlier one on each call, and the fragment registers as a
            // listener on each new model.
            mRecommendSubscrZLMode = new RecommendSubscribeZlModel("5");
            mRecommendSubscrZLMode.requestNextPage();
            mRecommendSubscrZLMode.register(this);
        } else {
            mCommonTipsView.showEmptyTips("没有订阅的内容", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a notice came in. A logged-out user just has the flag cleared, and
        // the tips stay as they were.
        if (isLoad) {
            isLoad = false;
            if (LoginManager.getInstance().isLoginIn()) {
                mCommonTipsView.setLoading(true);
                mCommonTipsView.setVisibility(View.VISIBLE);
                if (mRecommendSubscrZLMode == null) {
                    refData();
                } else {
                    mRecommendSubscrZLMode.refresh();
                }
            }
        }
    }

    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object object, String key) {
            // Keys other than this one are ignored.
            if (key.equals("recommend_lm_subscr_notify")) {
                isLoad = true;
            }
        }
    };

    @Override
    public void onDestroyView() {
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        super.onDestroyView();
    }


    @Override
    public void onLoadFinish(BaseModel model, int error, String statusDesc, boolean isEmpty, boolean isFirstLoad, boolean hasNextPage) {
        // Only data not flagged isEmpty with at least one entry fills the list, and the adapter is
        // set again on each such load. Other results show the empty tips instead.
        if (error == ErrorCode.SUCCESS) {
            if (!isEmpty && mRecommendSubscrZLMode.getSubscribeLists().size() > 0) {
                mCommonTipsView.setLoading(false);
                mRecommendSubscrLMAdapter.updateData(mRecommendSubscrZLMode.getSubscribeLists());
                // The first visible position and the top offset of its view are read before the
                // adapter is set again, and restored after it. For example, a list showing
                // position 3 at -40 px stays there. With no child view, the offset is 0.
                int firstPos = mListView.getFirstVisiblePosition();
                View firstChild = mListView.getChildAt(0);
                int firstTop = firstChild == null ? 0 : firstChild.getTop();
                mPullToRefreshSimpleListView.setAdapter(mRecommendSubscrLMAdapter);
                mListView.setSelectionFromTop(firstPos, firstTop);
                mCommonTipsView.setVisibility(View.GONE);
            } else {
                mCommonTipsView.showEmptyTips("没有订阅的内容", "");
            }
            // Only a first-page load ends the header refresh, and on success it passes 0 as the
            // code. The footer refresh is ended on every load.
            if (isFirstLoad) {
                mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, 0);
            }
            mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNextPage, error);
        } else {
            // An error flagged isEmpty shows the code in the tips view, where a tap calls refData.
            // Any other error only shows a toast and hides the tips.
            if (isEmpty) {
                mCommonTipsView.showErrorCode(error);
                mCommonTipsView.setVisibility(View.VISIBLE);
            } else {
                CommonToast.showToast(getActivity(), statusDesc, Toast.LENGTH_SHORT);
                mCommonTipsView.setVisibility(View.GONE);
            }
            if (isFirstLoad) {
                mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, error);
            }
            mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNextPage, error);
        }
    }

    @Override
    public void onHeaderRefreshing() {
        // With no model, refData is tried first. If the user is still logged out, no model exists
        // and the header refresh is ended at once. Otherwise it ends when the new model's first
        // load reaches onLoadFinish.
        if (mRecommendSubscrZLMode == null) {
            refData();
            if (mRecommendSubscrZLMode == null) {
                mPullToRefreshSimpleListView.onHeaderRefreshComplete(true, 0);
            }
            return;
        }
        mRecommendSubscrZLMode.refresh();
    }

    @Override
    public void onFooterRefreshing() {
        // With no model there is nothing to page, so the footer refresh is ended at once.
        if (mRecommendSubscrZLMode == null) {
            mPullToRefreshSimpleListView.onFooterRefreshComplete(true, 0);
            return;
        }
        mRecommendSubscrZLMode.loadNextPage();
    }
}
