/*
 * Shows the feed of followed users, loaded page by page by a FollowerListModel that exists only
 * once the user is logged in. Each finished load copies the model's list into mData, the list
 * handed to the adapter in onCreateView, so deletions are applied to both lists to keep the next
 * copy consistent. The model is created or replaced in onCreateView, onLoginSuccess and
 * onChangeToFollowFragment, each followed by a refresh and a NotifyManager registration for feed
 * broadcasts. onDestroyView drops the notify, parent and model listeners, and onDestroy drops the
 * login listener added in onCreate.
 */
package com.allevo.qiyu.ui.fragment.find;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.DoubleClickListener;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.FindFollowAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.FindFragment;
import com.allevo.qiyu.ui.model.FollowerListModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.view.FindFollowView;

import java.util.ArrayList;

/**
 * 发现-关注
 */
@SuppressLint("ValidFragment")
public class FindFollowFragment extends BaseFragment implements BaseModel.IModelListener, ILoginListener,
        FindFragment.OnChildPageChangeListener {

    private static final String TAG = FindFollowFragment.class.getSimpleName();
    private CommonTipsView tipsView;
    private ListView listView;
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * no child-page listener is registered.
     */
    private BaseFragment mParentFragment;
    /**
     * Taken from getParentFragment in initListener, so this fragment must be nested inside a
     * FindFragment; onDestroyView uses it to clear the double-click hook.
     */
    private FindFragment parentFragment;
    public PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private FindFollowAdapter adapter;
    private ArrayList<FindFeedItem> mData;
    private FollowerListModel mModel;

    public FindFollowFragment() {

    }

    public FindFollowFragment(BaseFragment parent) {
        mParentFragment = parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the constructor's parent is a FindFragment, which then calls
        // onChangeToFollowFragment on this fragment.
        if (mParentFragment != null)
            ((FindFragment) mParentFragment).setOnChildPageChangeListener(this);
        LoginManager.getInstance().registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_newest, null);
        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh dereferences mModel, which is only created on the logged-in paths, so a
                // tap while logged out does nothing.
                if (LoginManager.getInstance().isLoginIn()) {
                    tipsView.setLoading(true);
                    refresh();
                }
            }
        });
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onHeaderRefresh() {
                refresh();
            }

            public void onRefresh() {

            }

            public void onFooterRefresh() {
                loadNextPage();
            }
        });
        mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses during any scroll and resumes once the list settles, so
                // rows passing quickly don't start downloads.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageFetcher.getInstance().resumeRequests(getActivity());
                } else {
                    ImageFetcher.getInstance().pauseRequests(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Kept across view recreation, so rows from earlier loads reappear with the new adapter.
        if (mData == null) {
            mData = new ArrayList<FindFeedItem>();
        }
        adapter = new FindFollowAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        adapter.setFeedItems(mData);
        adapter.setOnDeleteListener(new FindFollowView.OnDeleteListener() {
            @Override
            public void onDelete(FindFeedItem item, View view) {
                deleteFeed(item, view);
            }
        });

        // When logged out no model is made here; checkIsLogin later shows the login tip when this
        // page is selected.
        if (LoginManager.getInstance().isLoginIn()) {
            mModel = new FollowerListModel();
            mModel.register(this);
            refresh();
            NotifyManager.getInstance().registerListener(onNotifyListener);
        }
        initListener();

        return view;
    }

    private void initListener() {
        // Must run after the fragment is attached under its FindFragment parent, or the cast or
        // call fails.
        parentFragment = (FindFragment) getParentFragment();
        parentFragment.setFindGzListener(findGzListener);

    }

    public void refresh() {
        mModel.refreshData();
    }

    /**
     * Removing from only one of the two lists would bring the row back on the next onLoadFinish
     * copy.
     */
    private void deleteFeed(FindFeedItem item, View view) {
        int index = mData.indexOf(item);
        mData.remove(item);
        mModel.getDataList().remove(item);

        if (view != null)
            mPullToRefreshSimpleListView.removeView(view);
        adapter.notifyDataSetChanged();
        // The index is taken before removal. Example: with 10 rows, deleting index 7 leaves 9 and
        // 7 >= 6 loads the next page; deleting index 2 does not.
        if (index >= mData.size() - 3) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        mModel.getNextPageData();
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean fromCache,
                             boolean needUpdate, boolean hasMore) {
        if (errorCode == ErrorCode.SUCCESS) {
            // A successful load with an empty list shows the no-follow tip instead of clearing the
            // rows.
            if (!Utils.isEmpty(mModel.getDataList())) {
                mData.clear();
                mData.addAll(mModel.getDataList());
                adapter.notifyDataSetChanged();
                tipsView.setLoading(false);
            } else {
                tipsView.showNoFollow();
            }

        } else {
            // On failure the error tip appears only when no rows are shown; existing rows stay
            // visible.
            if (Utils.isEmpty(mData)) {
                tipsView.showErrorCode(errorCode);
            }
        }

        // The header spinner closes only when needUpdate is set, while the footer always closes so
        // a next-page request never stays spinning.
        if (needUpdate)
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasMore, errorCode);
        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasMore, errorCode, true);

    }

    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object msgObj, String action) {
            // The item is looked up by id so the instance stored in mData is the one removed.
            if ("feedDelete".equals(action) && msgObj != null) {
                if (msgObj instanceof FindFeedItem) {
                    FindFeedItem item = getFeedById(((FindFeedItem) msgObj).getId());
                    if (item != null) {
                        deleteFeed(item, null);
                    }
                }
            } else if ("find_recomment_refresh".equals(action)) {
                // For this action msgObj is an id; mData.remove(i) returns the removed row, which
                // is then removed from the model's list too.
                for (int i = 0; i < mData.size(); i++) {
                    String id = mData.get(i).getId();
                    if (msgObj.equals(id)) {
                        mModel.getDataList().remove(mData.remove(i));
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    private DoubleClickListener findGzListener = new DoubleClickListener() {
        @Override
        public void notifyDoubleClick() {
            // Double-clicking the parent's tab jumps back to the first row.
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };

    /**
     * Returns null for a null or empty id; otherwise the first row whose id matches, by linear
     * scan.
     */
    private FindFeedItem getFeedById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            FindFeedItem item = mData.get(i);
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onChangeToFollowFragment() {
        checkIsLogin();
    }

    private void checkIsLogin() {
        if (!LoginManager.getInstance().isLoginIn()) {
            tipsView.showNoLogin();
        } else {
            // The old model is unregistered before replacement so its late callbacks no longer
            // reach onLoadFinish.
            if (mModel != null)
                mModel.unregister(this);
            mModel = new FollowerListModel();
            mModel.register(this);
            refresh();
            NotifyManager.getInstance().registerListener(onNotifyListener);
        }
    }

    @Override
    public void onLoginSuccess() {
        mModel = new FollowerListModel();
        mModel.register(this);
        tipsView.setLoading(true);
        refresh();
        NotifyManager.getInstance().registerListener(onNotifyListener);
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginOutSuccess() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        parentFragment.setFindGzListener(null);
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        if (mModel != null)
            mModel.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().unregisterListener(this);
    }

}
