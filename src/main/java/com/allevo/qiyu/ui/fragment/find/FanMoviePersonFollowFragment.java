/*
 * Shows the logged-in user's follow list in a pull-to-refresh list that is backed by a
 * FocusListModel. onCreateView looks up the views first, then initData builds the model, registers
 * this fragment as its listener, binds an adapter over followList and starts the first refresh. A
 * header pull asks the model for the first page again, and a footer pull asks for the next page.
 * Every result arrives in onLoadFinish, which copies the model's data list into followList,
 * updates the tips view and sends out the total count. The listener is removed in onDestroyView.
 */
package com.allevo.qiyu.ui.fragment.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.FocusListAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.FocusInfoData;
import com.allevo.qiyu.ui.model.FocusListModel;

import java.util.ArrayList;

/**
 * 关注
 */
public class FanMoviePersonFollowFragment extends BaseFragment implements BaseModel.IModelListener{
    // 关注列表的数据model 不是好友
    private FocusListModel mFocusInfoModel;

    /**
     * Backing list of mAdapter; it is cleared and refilled in place and never replaced, so the
     * adapter always reads this same object.
     */
    private ArrayList<FocusInfoData.FocusBean> followList;
    private ListView listview;
    private FocusListAdapter mAdapter;
    private PullToRefreshSimpleListView mList;

    private CommonTipsView tipsView;
    // 要查看用户的id
    private String mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus, null);
        // initView must run before initData, because initData reads mId and listview, which
        // initView sets.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view){
        mId = LoginManager.getInstance().getUserId();
        mList = (PullToRefreshSimpleListView)view.findViewById(R.id.acy_focus_list);
        listview = mList.getRefreshableView();
        tipsView = (CommonTipsView)view.findViewById(R.id.tip_view);
    }

    private void initData(){
        // Both constructor arguments are the logged-in user's id. The model is registered before
        // refresh() runs at the end of initData, so the first result reaches onLoadFinish.
        mFocusInfoModel = new FocusListModel(mId, LoginManager.getInstance().getUserId());
        mFocusInfoModel.register(this);
        followList = new ArrayList<FocusInfoData.FocusBean>();
        mAdapter = new FocusListAdapter(followList, getActivity(), ImageFetcher.getInstance());
        listview.setAdapter(mAdapter);

        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                refresh();
            }

            // Only header and footer pulls start a load; this callback does nothing.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                loadNextPage();
            }
        });
        refresh();
    }

    private void refresh(){
        // 是先处理对象列表数据
        mFocusInfoModel.refreshData();
    }

    private void loadNextPage(){
        mFocusInfoModel.getNextPageData();
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorType, String errorString, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        if (errorType == ErrorCode.SUCCESS) {

            if (!Utils.isEmpty(mFocusInfoModel.getDataList())){
                // The list is replaced by the model's entire data list rather than appended to.
                followList.clear();
                followList.addAll(mFocusInfoModel.getDataList());
                mAdapter.notifyDataSetChanged();
                tipsView.setLoading(false);
                // 通知刷新关注数目
                NotifyManager.getInstance().notify(""+mFocusInfoModel.getTotalCount(), "yunxin_message_followcount");

            }else {
                // An empty success only swaps in the empty tips, so rows from an earlier load stay
                // in followList and on screen.
                tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");

            }

        } else {
            // The error tips and the tap-to-retry are only shown when nothing has been loaded yet.
            // When rows already exist, a failed load leaves them unchanged.
            if (Utils.isEmpty(followList)) {
                tipsView.showErrorCode(errorType);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsView.setLoading(true);
                        refresh();
                    }
                });
            }
        }
        if (isFirstPage) {
            mList.onHeaderRefreshComplete(hasNextPage, errorType);
        }
        // The footer is completed on every callback, while the header above is completed only when
        // isFirstPage is set.
        mList.onFooterRefreshCompleteSmooth(hasNextPage, errorType, true); //不论是否isFirstPage 都要完成onFooterRefresh
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model exists only once initData has run from onCreateView, hence the null check.
        if (mFocusInfoModel != null) {
            mFocusInfoModel.unregister(this);
        }
    }
}
