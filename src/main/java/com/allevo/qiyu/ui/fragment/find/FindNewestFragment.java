/*
 * Shows the newest feed, loaded page by page by a FindRecommendListModel that is created in every
 * onCreateView regardless of login. Each successful load copies the model's list into mData and
 * hands it to the adapter, so every later edit is made to both lists in the same order.
 * NotifyManager broadcasts drive in-place edits: deleting rows, inserting or replacing the top
 * review, flipping an author's follow flag, and showing or hiding a banner. The banner starts
 * visible when the database holds stored movie comments and opens the failure detail page when
 * tapped. onDestroyView removes the notify, parent and model registrations made in onCreateView.
 */
package com.allevo.qiyu.ui.fragment.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.DoubleClickNotifier;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.db.MovieCommentInfo;
import com.allevo.qiyu.ui.adapter.FindNewestAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.FindFragment;
import com.allevo.qiyu.ui.model.FindRecommendListModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.FindFeedView;

import java.util.ArrayList;
import java.util.List;

public class FindNewestFragment extends BaseFragment implements BaseModel.IModelListener {

    private CommonTipsView tipsView;
    private ListView listView;
    private FindFragment parentFragment;
    public PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private FindNewestAdapter adapter;
    private ArrayList<FindFeedItem> mData;
    private FindRecommendListModel mModel;
    private RelativeLayout pop_findnewst_rootview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_newest, null);
        pop_findnewst_rootview = (RelativeLayout) view.findViewById(R.id.pop_findnewst_rootview);
        pop_findnewst_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到失败详情界面
                SwitchPageUtils.openFindFailDetailActivity(getActivity());
            }
        });

        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check is needed here because mModel is always created in onCreateView.
                tipsView.setLoading(true);
                refresh();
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
                // Image requests pause during any scroll and resume once the list is idle.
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

        // Reused across view recreation so rows from earlier loads are kept.
        if (mData == null) {
            mData = new ArrayList<FindFeedItem>();
        }
        // The adapter receives mData only in onLoadFinish through setFeedItems.
        adapter = new FindNewestAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        adapter.setOnDeleteListener(new FindFeedView.OnDeleteListener() {
            @Override
            public void onDelete(ItemData data, View view) {
                deleteFeed(data, view);
            }
        });


        mModel = new FindRecommendListModel();
        mModel.register(this);
        refresh();
        NotifyManager.getInstance().registerListener(onNotifyListener);

        initListener();
        // Any stored MovieCommentInfo row makes the banner visible; a null or empty result hides
        // it.
        List<MovieCommentInfo> mMovieComments = DbManager.getInstance(getActivity()).getMovieComments();
        if (mMovieComments != null && mMovieComments.size() > 0) {
            pop_findnewst_rootview.setVisibility(View.VISIBLE);
        } else {
            pop_findnewst_rootview.setVisibility(View.GONE);
        }
        return view;
    }

    private void initListener() {
        // Requires this fragment to be nested inside a FindFragment.
        parentFragment = (FindFragment) getParentFragment();
        parentFragment.setFindNewsListener(findNewsListener);
    }

    public void refresh() {
        mModel.refreshData();
    }

    /**
     * Both lists lose the row so the next onLoadFinish copy won't restore it. Example: with 8
     * rows, deleting index 5 leaves 7 and 5 >= 4 loads the next page; deleting index 0 does not.
     */
    private void deleteFeed(ItemData data, View view) {
        int index = mData.indexOf(data);
        mData.remove(data);
        mModel.getDataList().remove(data);
        if (view != null)
            mPullToRefreshSimpleListView.removeView(view);
        adapter.notifyDataSetChanged();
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
            if (!Utils.isEmpty(mModel.getDataList())) {
                mData.clear();
                mData.addAll(mModel.getDataList());
                adapter.setFeedItems(mData);
                tipsView.setLoading(false);
                // Stores the first loaded item with non-null film resources in the shared
                // MainApplication.mFindFeedItem; if no item has any, the previous value stays.
                for (int i = 0; i < mModel.getDataList().size(); i++) {
                    if (mModel.getDataList().get(i).getFilmResources() != null) {
                        MainApplication.mFindFeedItem = mModel.getDataList().get(i);
                        break;
                    }
                }
            } else {
                // A successful but empty load shows the empty tip.
                tipsView.showEmpty();
            }

        } else {
            // Errors replace the list with an error tip only when no rows are shown.
            if (Utils.isEmpty(mData)) {
                tipsView.showErrorCode(errorCode);
            }
        }

        // The header closes only when needUpdate is set; the footer always closes.
        if (needUpdate)
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasMore, errorCode);
        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasMore, errorCode, true);

    }

    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object msgObj, String action) {
            if ("feedDelete".equals(action) && msgObj != null) {
                if (msgObj instanceof FindFeedItem) {
                    // Looked up by id so the instance held in mData is the one removed.
                    FindFeedItem item = getFeedById(((FindFeedItem) msgObj).getId());
                    if (item != null) {
                        deleteFeed(item, null);
                    }
                }
            } else if ("film_recommend_suc".equals(action)) {
                try {
                    // The cast runs before both inserts, so a msgObj of another type leaves both
                    // lists unchanged and the exception is ignored.
                    FindFeedItem mItemData = (FindFeedItem) msgObj;
                    // Inserted at index 0 of both lists, then the list scrolls to the new top row.
                    mModel.getDataList().add(0, mItemData);
                    mData.add(0, mItemData);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                } catch (Exception e) {
                }

            } else if ("find_recomment_refresh".equals(action)) {
                // msgObj is a row id here; the matching row leaves the model's list first, then
                // mData by index.
                for (int i = 0; i < mData.size(); i++) {
                    String id = mData.get(i).getId();
                    if (msgObj.equals(id)) {
                        mModel.getDataList().remove(mData.get(i));
                        mData.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("find_recomment_newest_follow_adapter".equals(action)) {
                // Marks every row by the author whose id equals msgObj as followed; e.g. that
                // author's rows at positions 0 and 4 both change, then one notify redraws them.
                for (int i = 0; i < mData.size(); i++) {
                    String adapterId = mData.get(i).getWriterInfo().getId();
                    if (adapterId.equals(msgObj)) {
                        mData.get(i).getWriterInfo().setIsAttention("1");
                    }
                }
                adapter.notifyDataSetChanged();
            } else if ("find_recomment_newest_follow_adapter_cancel".equals(action)) {
                // Same scan as the follow case, setting the flag back to "0".
                for (int i = 0; i < mData.size(); i++) {
                    String adapterId = mData.get(i).getWriterInfo().getId();
                    if (adapterId.equals(msgObj)) {
                        mData.get(i).getWriterInfo().setIsAttention("0");
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // 用新的影评替换列表首项
            else if ("film_recommend_suc_iswrite".equals(action)) {
                if (msgObj != null) {
                    // This replaces the first row with the new item in mData and the model's list.
                    // It assumes the first row is the entry being replaced.
                    if (!mData.isEmpty())
                        mModel.getDataList().remove(mData.remove(0));
                    // The new item goes to index 0 of both lists even when mData was empty.
                    mData.add(0, (FindFeedItem) msgObj);
                    mModel.getDataList().add(0, (FindFeedItem) msgObj);
                    adapter.notifyDataSetChanged();
                }
            }
            // 显示发送失败影评的提示
            else if ("film_recommend_send_failure".equals(action)) {
                // Shows the banner that leads to the failure detail page.
                pop_findnewst_rootview.setVisibility(View.VISIBLE);
            } else if ("film_recommend_send_failure_nodata".equals(action)) {
                // Hides the banner again.
                pop_findnewst_rootview.setVisibility(View.GONE);
            } else if ("find_recomment_moviecomment_delete".equals(action)) {
                // Returns early when no id is given.
                if (msgObj == null) {
                    return;
                }
                for (int i = 0; i < mData.size(); i++) {
                    // Rows whose id equals msgObj are removed from both lists.
                    if (mData.get(i).getId().equals(msgObj)) {
                        mModel.getDataList().remove(mData.get(i));
                        mData.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    private DoubleClickNotifier findNewsListener = new DoubleClickNotifier() {
        @Override
        public void notifyDoubleClick() {
            // Double-clicking the parent's tab scrolls back to the first row.
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };

    /**
     * Returns null for a null or empty id; otherwise the first matching row found by linear scan.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        parentFragment.setFindNewsListener(null);
        // mModel is always set in onCreateView, so it needs no null check here, unlike the follow
        // page.
        mModel.unregister(this);
    }

}
