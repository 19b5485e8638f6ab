/*
 * Shows a pull-to-refresh list of hot feed items backed by a HotListModel, and keeps that list in
 * step with events from elsewhere in the app. onCreateView builds the views, creates and registers
 * the model and starts the first load. Header pulls and the tips view call refresh, while footer
 * pulls and deletions near the end of the list call loadNextPage. Both set isHeadRequest before
 * asking the model, so onLoadFinish knows whether to replace or append the adapter's rows, after
 * which mData is reset from adapter.getItems(). NotifyManager events and the parent FindFragment's
 * double-click callback act on mData and listView, and they are unhooked in onDestroyView.
 */
package com.allevo.qiyu.ui.fragment;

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
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.DoubleClickNotifier;
import com.allevo.qiyu.ui.adapter.FindHotAdapter;
import com.allevo.qiyu.ui.model.HotListModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.FindHotView;

import java.util.ArrayList;

public class FindHotFragment extends BaseFragment implements BaseModel.IModelListener {
    private FindFragment parentFragment;
    public PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private FindHotAdapter adapter;
    private ListView listView;
    /**
     * Rows as last taken from adapter.getItems(); null until the first successful load, which is
     * why the notify listener returns early while it is null.
     */
    ArrayList<FindHotAdapter.HotItem> mData;
    private HotListModel mModel;

    private CommonTipsView tipsView;

    /**
     * Tells onLoadFinish whether the pending load came from refresh (replace the rows) or
     * loadNextPage (append rows); there is one flag for both, so the most recent call decides.
     */
    private boolean isHeadRequest = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_newest, null);


        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        // The tips view shows the empty or error state set in onLoadFinish; tapping it switches it
        // to loading and retries with a full reload.
        tipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsView.setLoading(true);
                refresh();
            }
        });

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view
                .findViewById(R.id.pull_refresh_list);

        listView = mPullToRefreshSimpleListView.getRefreshableView();

        mPullToRefreshSimpleListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                    }

                    @Override
                    public void onHeaderRefresh() {
                        refresh();
                    }

                    @Override
                    public void onFooterRefresh() {
                        loadNextPage();
                    }
                });
        // Image requests are paused while the list is moving and resumed only once scrolling is
        // idle.
        mPullToRefreshSimpleListView
                .setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            ImageFetcher.getInstance().resumeRequests(getActivity());
                        } else {
                            ImageFetcher.getInstance().pauseRequests(getActivity());
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });


        adapter = new FindHotAdapter(getActivity(), this);

        listView.setAdapter(adapter);
        // A delete on a row passes that row's data and its view to deleteFeed.
        adapter.setOnDeleteListener(new FindHotView.OnDeleteListener() {

            @Override
            public void onDelete(ItemData itemData, View convertView) {
                deleteFeed(itemData, convertView);
            }
        });

        // The model is registered before the first refresh so that its first result reaches
        // onLoadFinish.
        mModel = new HotListModel();
        mModel.register(this);

        refresh();
        NotifyManager.getInstance().registerListener(onNotifyListener);
        initListener();
        return view;
    }

    private void initListener() {
        // The parent is cast to FindFragment, so this fragment must be nested inside one; that
        // parent forwards double clicks to findNewsListener.
        parentFragment = (FindFragment) this.getParentFragment();
        parentFragment.setFindNewsListener(findNewsListener);
    }

    public void refresh() {
        isHeadRequest = true;
        mModel.refreshData();
    }

    /**
     * Removes one item from both the adapter rows and the model's list, then tops up the list when
     * few rows remain. The position is first sought with indexOf, and when that fails, by
     * comparing each row's data by identity. If the removed position is at or after the third-last
     * index of the shortened list, the next page is requested; for example, with 10 rows left,
     * removing index 7 or later calls loadNextPage.
     */
    private void deleteFeed(ItemData itemData, View convertView) {
        int position = mData.indexOf(itemData);
        if (position < 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).data == itemData) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            mData.remove(position);
        }
        mModel.getDataList().remove(itemData);
        // convertView is null when the delete comes from a notify event rather than from a row.
        if (convertView != null) {
            mPullToRefreshSimpleListView.removeView(convertView);
        }
        adapter.notifyDataSetChanged();
        if (position >= mData.size() - 3) {
            loadNextPage();
        }
    }

    /**
     * Marks the pending load as an append before asking the model for the next page, so
     * onLoadFinish adds rows instead of replacing them.
     */
    private void loadNextPage() {
        isHeadRequest = false;
        mModel.getNextPageData();
    }

    /**
     * On success with a response, the rows are replaced after refresh or appended after a
     * next-page load, and mData is refreshed from the adapter. A success with no response shows
     * the empty tips. A failure shows the error code only when the model holds no data, so an
     * error while paging keeps the rows already shown. Header completion is reported only for the
     * first page, while footer completion is reported on every result with the next-page flag and
     * error code.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errCode, String errMsg, boolean isCache,
                             boolean firstPage, boolean hasNextPage) {
        if (errCode == ErrorCode.SUCCESS) {
            if (mModel.getResponse() != null) {
                if (isHeadRequest) {
                    adapter.setData(mModel.getResponse());
                } else {
                    adapter.appendRecommends(mModel.getResponse());
                }
                mData = adapter.getItems();
                tipsView.setLoading(false);
            } else {
                tipsView.showEmpty();
            }
        } else {
            if (mModel.getDataList().size() <= 0) {
                tipsView.showErrorCode(errCode);
            }
        }
        if (firstPage) {
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, errCode);
        }
        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNextPage, errCode, true);
    }

    /**
     * 根据上个页面，获取此页面的feed。
     */
    private FindFeedItem getFeedById(String id) {
        // A null or empty id finds nothing. Only rows whose data is a FindFeedItem are compared
        // (the subject row holds a list), and rows are matched by id rather than by instance.
        if (!TextUtils.isEmpty(id)) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                if (mData.get(i).data instanceof FindFeedItem) {
                    FindFeedItem feed = (FindFeedItem) mData.get(i).data;
                    if (id.equals(feed.getId())) {
                        return feed;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reacts to app-wide events, chosen by their type string; events that arrive before the first
     * load are ignored because mData is still null.
     */
    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object value, String type) {
            if (mData == null) {
                return;
            }
            // The deleted feed is looked up by id, so a different object for the same feed still
            // finds the row shown here before deleteFeed runs.
            if ("feedDelete".equals(type) && value != null) {
                if (value instanceof FindFeedItem) {
                    FindFeedItem passedObject = (FindFeedItem) value;
                    FindFeedItem feed = getFeedById(passedObject.getId());
                    if (feed != null) {// 从前般页面获得此数据，直接删除即可
                        deleteFeed(feed, null);
                    }
                }
            } else if ("find_recomment_refresh".equals(type)) {
                // Here value carries the id of the feed to drop. Only rows whose data is a
                // FindFeedItem are compared.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).data instanceof FindFeedItem) {
                        if (value.equals(((FindFeedItem) mData.get(i).data).getId())) {
                            mData.remove(i);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            } else if ("find_recomment_host_follow_adapter".equals(type)) {
                // Here value is a writer id. Every feed by that writer is marked as followed ("1"),
                // and the cancel event below sets "0".
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).data instanceof FindFeedItem) {
                        if (((FindFeedItem) mData.get(i).data).getWriterInfo().getId().equals(value))
                            ((FindFeedItem) mData.get(i).data).getWriterInfo().setIsAttention("1");
                    }
                }
            } else if ("find_recomment_host_follow_adapter_cancel".equals(type)) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).data instanceof FindFeedItem) {
                        if (((FindFeedItem) mData.get(i).data).getWriterInfo().getId().equals(value))
                            ((FindFeedItem) mData.get(i).data).getWriterInfo().setIsAttention("0");
                    }
                }
            }
        }
    };
    /**
     * Called through the parent FindFragment on a double click and jumps the list back to its
     * first row; listView is null after onDestroyView, so a late call does nothing.
     */
    private DoubleClickNotifier findNewsListener = new DoubleClickNotifier() {

        @Override
        public void notifyDoubleClick() {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView: the notify listener, the parent's
        // double-click hook and the model listener.
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        parentFragment.setFindNewsListener(null);
        listView = null;
        mModel.unregister(this);
    }
}
