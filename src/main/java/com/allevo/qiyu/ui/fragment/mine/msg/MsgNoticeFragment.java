/*
 * Shows the user's notice messages in a pull-to-refresh list and loads them lazily. onCreateView
 * builds the views and the adapter, then lazyLoad starts the first request through sendNetWork
 * once the view is prepared and visible. The pull listener and sendNetWork set mIsPageNext before
 * asking NoticeListModel for data, and modelListener reads that flag to append a page or replace
 * the list. The same callback switches the no-data view and the tips view for empty, null and
 * failed results.
 */
package com.allevo.qiyu.ui.fragment.mine.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.MsgNoticeAdapter;
import com.allevo.qiyu.ui.model.NoticeListModel;
import com.allevo.qiyu.ui.model.entity.MsgListData;

import java.util.List;

/**
 * 我的消息Fragment
 * 
 */
public class MsgNoticeFragment extends UnPreBaseFragment implements View.OnClickListener{
 
	private PullToRefreshSimpleListView mPullToRefreshListView;
	private ListView mList;
	/******************************** 消息对象 **********************************/
	private NoticeListModel mMsgNoticeModel;
	/**
	 * Latest result read from the model on success; null means nothing usable came back.
	 */
	private MsgListData msgInfoData;
	private List<MsgListData.MsgsListBean> msgList;
	private MsgNoticeAdapter mAdapter;
	private RelativeLayout ll_fragment_subscr_nodata;
	private CommonTipsView tipsView;
	private Context mContext;
	/**
	 * 是否下一页
	 */
	private boolean mIsPageNext;
	/**
	 * 是否已经加载过数据
	 */
	private boolean mHasLoadedOnce;
	/**
	 * 视图是否已初始化
	 */
	private boolean isPrepared;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msglist_two_layout,null);
		mContext = mActivity;
		// Marks the view as ready so lazyLoad may go ahead; the views it depends on are built
		// right after, in this same call.
		isPrepared = true;
		initView(view);
		// Runs after initView because it sets the adapter on mList, which initView obtains.
		initData();
		return view;
	}
	/**
	 * 初始化view视图
	 * @param v
	 */
	private void initView(View v){
		mPullToRefreshListView = (PullToRefreshSimpleListView) v.findViewById(R.id.mine_msg_list_two);
		mList = mPullToRefreshListView.getRefreshableView();
		tipsView = (CommonTipsView) v.findViewById(R.id.tip_view);
		// 无数据视图
		ll_fragment_subscr_nodata = (RelativeLayout) v.findViewById(R.id.ll_fragment_subscr_nodata);
		ll_fragment_subscr_nodata.setVisibility(View.GONE);
		// 设置列表操作事件
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void  onRefresh() {
			}

			@Override
			public void onHeaderRefresh() {
				// 下拉刷新事件
				mIsPageNext = false;
				mMsgNoticeModel.refreshData();
			}

			@Override
			public void onFooterRefresh() {
				mIsPageNext = true;
				mMsgNoticeModel.getNextPageData();
			}
		});
	};


	/**
	 * 初始化数据
	 */
	private void initData(){
		// The adapter starts with whatever msgList holds at this moment; loaded messages reach it
		// later through setMessages and addMessages.
		mAdapter = new MsgNoticeAdapter(msgList,mContext);
		mList.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取网络数据
	 */
	private void sendNetWork(){
		// Each call builds a fresh model and registers the listener on it, so a retry from the
		// error view replaces the model that the pull listener also uses.
		mMsgNoticeModel = new NoticeListModel();
		//注册回调接口
		mMsgNoticeModel.register(modelListener);
		mMsgNoticeModel.refreshData();
		mIsPageNext = false;
	}
	/** 消息加载回调 */
	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener(){

		@Override
		public void onLoadFinish(BaseModel model, int errCode, String errStr, boolean isEmpty, boolean isHeadRefresh, boolean hasNextPage) {
			//请求成功
			if(errCode == ErrorCode.SUCCESS){

				// Set only on success, so after a failure lazyLoad requests again the next time
				// its other checks pass.
				mHasLoadedOnce = true;
				msgInfoData = mMsgNoticeModel.getMsgListData();

				if(msgInfoData != null) {
					mPullToRefreshListView.setVisibility(View.VISIBLE);

					// 下一页
					if (mIsPageNext) {
						// A footer load appends whether or not isEmpty is set; results flagged as
						// a header refresh are not added.
						if (isEmpty && !isHeadRefresh) {
							mAdapter.addMessages(msgInfoData.getMsgsList());
						} else if (!isEmpty && !isHeadRefresh) {
							mAdapter.addMessages(msgInfoData.getMsgsList());
						}
						// 第一页
					} else {
						// An empty first page clears the adapter contents and shows the no-data
						// view.
						if(msgInfoData.getMsgsList().size()>0) {
							// 获取消息列表
							msgList = msgInfoData.getMsgsList();
							mAdapter.setMessages(msgList);
							ll_fragment_subscr_nodata.setVisibility(View.GONE);
							tipsView.setLoading(false);
						}else {
							mAdapter.setMessages(msgInfoData.getMsgsList());
							tipsView.setLoading(false);
							ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
						}
					}
				}else {
					// A null result hides the list itself (INVISIBLE keeps its space) and shows
					// the no-data view instead.
					tipsView.setLoading(false);
					ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.INVISIBLE);
				}
				// 请求异常
			} else {
				// On failure the tips view shows the error code, and tapping it restarts loading
				// from the first page through sendNetWork.
				ll_fragment_subscr_nodata.setVisibility(View.GONE);
				tipsView.showErrorCode(errCode);
				tipsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ll_fragment_subscr_nodata.setVisibility(View.GONE);
						tipsView.setLoading(true);
						sendNetWork();
					}
				});
			}
			// Header completion is reported only for header refreshes, while footer completion
			// runs after every result, success or failure, with the same isEmpty and errCode.
			if (isHeadRefresh) {
				mPullToRefreshListView.onHeaderRefreshComplete(isEmpty, 0);
			}
			mPullToRefreshListView.onFooterRefreshCompleteSmooth(isEmpty, errCode, true);
		}
	};


	@Override
	protected void lazyLoad() {
		// Returns early unless the view exists, the fragment is visible and no load has succeeded
		// yet; for example, returning to the fragment after a successful load does nothing.
		if(!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		sendNetWork();
	}
}
