/*
 * Shows the logged-in user's fans in a pull-to-refresh list backed by FansListModel. The views are
 * found first, then the model is created, registered and asked to refresh. Header pulls refresh,
 * footer pulls request the next page, and every result arrives in onLoadFinish. There the
 * adapter's list is replaced with the model's whole data list, and the model's total count is
 * broadcast through NotifyManager. The model listener is removed in onDestroyView.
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
import com.allevo.qiyu.ui.adapter.FansAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.FansListModel;
import com.allevo.qiyu.ui.model.entity.FansInfoData;

import java.util.ArrayList;

public class FanMoviePersonFansFragment extends BaseFragment implements BaseModel.IModelListener {
    private String mUserId;
    private PullToRefreshSimpleListView mList;
    private FansListModel mFansInfoModel;
    private ListView listview;
    private ArrayList<FansInfoData.FansBean> fansList;
    private FansAdapter mAdapter;
    private CommonTipsView tipsView;
    private String mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans, null);
        initView(view);
        initData();

        return view;
    }

    private void initView(View rootView) {
        // mId is read here, before initData runs, because initData needs it to build the model.
        mId = LoginManager.getInstance().getUserId();
        mList = (PullToRefreshSimpleListView) rootView.findViewById(R.id.acy_fans_list);
        listview = mList.getRefreshableView();
        tipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);


    }


    private void initData() {
        // Both constructor arguments are the same logged-in user id from LoginManager.
        mFansInfoModel = new FansListModel(mId, LoginManager.getInstance().getUserId());
        mFansInfoModel.register(this);
        // The adapter shares fansList; onLoadFinish changes it in place and calls
        // notifyDataSetChanged instead of handing the adapter a new list.
        fansList = new ArrayList<>();
        mAdapter = new FansAdapter(fansList, getActivity(), ImageFetcher.getInstance());
        listview.setAdapter(mAdapter);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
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
        refresh();
    }

    private void refresh() {
        mFansInfoModel.refreshData();
    }


    private void loadNextPage() {
        mFansInfoModel.getNextPageData();
    }


    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        if (errorCode == ErrorCode.SUCCESS) {
            // On success the list is replaced with the model's entire data list, not just the
            // newest page, so the view always shows everything the model holds; an empty result
            // shows the empty message instead.
            if (!Utils.isEmpty(mFansInfoModel.getDataList())) {
                fansList.clear();
                fansList.addAll(mFansInfoModel.getDataList());
                mAdapter.notifyDataSetChanged();
                tipsView.setLoading(false);
                // The total count is sent as a string under the fans-count key for other listeners
                // to show.
                NotifyManager.getInstance().notify("" +  mFansInfoModel.getTotalCount(), "yunxin_message_fanscount");
            } else {
                tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
            }
        } else {
            // A failure shows the error only when no fans are displayed yet; if fans are already
            // listed, a failed refresh or page leaves them in place. The retry tap runs refresh
            // again.
            if (Utils.isEmpty(fansList)) {
                tipsView.showErrorCode(errorCode);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsView.setLoading(true);
                        refresh();
                    }
                });
            }
        }
        // The header is completed only for isFirstPage results. The footer is completed after
        // every load.
        if (isFirstPage){
            mList.onHeaderRefreshComplete(hasNextPage, errorCode);
        }
        mList.onFooterRefreshCompleteSmooth(hasNextPage, errorCode, true);
    }



    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initData created the model.
        if (mFansInfoModel != null) {
            mFansInfoModel.unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
