/*
 * Keeps a paged list fetched over the network and prefetches the following page, so the next
 * getNextPageData call can be served from memory. refreshDataFromNetWrok cancels pending requests
 * and asks for the first page. getNextPageData either moves prefetched items into mDataList or
 * sends a foreground request. Every response goes through onProtocoRequestFinish, which uses the
 * subclass's status, page-context and has-next extractors and passes the list to
 * onLoadSuccessProcessData. Paging state has current and background copies, and
 * mNextPageIsBackgroundRequest decides which copy a response updates and whether the UI is told.
 */
package com.common.model.base;

import com.android.volley.HttpHeaderItem;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * 带预加载下一页数据的Model的父类
 */
public abstract class BasePreGetNextPageModel<DataType> extends BaseModel implements ProtocolListener{
	/** 是否有下一页数据 */
	protected boolean mHasNextPage = true;
	/** 后台预加载是否有下一页数据 */
	protected boolean mBackgroundHasNextPage = false;
	/** 当前页翻页码 */
	protected String mPageContext = "";
	/** 后台预加载页的翻页码 */
	protected String mBackgroundPageContext = "";
	/** 刷新网络请求ID */
	protected int nRefreshNetWorkRequest = -1;
	/** 下一页网络请求ID */
	protected int nNextPageNetWorkRequest = -1;
	/** 下一页请求是否是后台预取的请求 */
	protected boolean mNextPageIsBackgroundRequest = false;
	/** 当前数据列表,存放已经获得的所有数据 */
	protected ArrayList<DataType> mDataList = new ArrayList<DataType>();
	/** 后台预加载的下一页数据 */
	protected ArrayList<DataType> mNextPageData = new ArrayList<DataType>();
	/** 是否需要预读下一页的数据 */
	protected boolean isNeedPreReadNextPage = true;
	/** 数据是否已经从网络获取 */
	protected boolean isNetWorkDataResponse = false;
	
	/** 构造函数 */
	public BasePreGetNextPageModel() {
		
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		synchronized (this) {
			// Only starts a refresh when none is pending; calling refreshDataFromNetWrok directly
			// instead cancels and restarts.
			if(nRefreshNetWorkRequest == -1){
				refreshDataFromNetWrok();
			}
		}
	}

	/**  获取下一页数据 */
	public void getNextPageData() {
		synchronized (this) {
			// A completed prefetch is promoted: its items and its background page context and
			// has-next flag become the current state.
			if(!mNextPageData.isEmpty()){//已预读下一页数据
				mDataList.addAll(mNextPageData);
				mNextPageData.clear();
				//更新可翻页标志
				mHasNextPage = mBackgroundHasNextPage;
				mPageContext = mBackgroundPageContext;
				sendMessageToUI(this, ErrorCode.SUCCESS, null, false,false,mHasNextPage);
				if(mBackgroundHasNextPage && isNeedPreReadNextPage){//预读下一页数据
					getNextPageFromNetWork();
					// The flag must be set after the call, because getNextPageFromNetWork returns
					// the pending ID without sending anything when it sees the flag already true.
					mNextPageIsBackgroundRequest = true;
				}
			}else{
				if(mHasNextPage){//没有预读下一页数据则马上去取
					// Clearing the flag turns a prefetch still in flight into a foreground
					// request: getNextPageFromNetWork reuses its ID, and the response is appended
					// to mDataList and reported to the UI.
					mNextPageIsBackgroundRequest = false;
					getNextPageFromNetWork();
				}else{//没有更多数据则返回
					sendMessageToUI(this, ErrorCode.SUCCESS, null, false,false,mHasNextPage);
				}
			}
		}
	}
	
	/**
	 * 获取是否有下页数据
	 * @return boolean
	 */
	public boolean isHasNextPage(){
		synchronized (this) {
			return mHasNextPage;
		}
	}
	
	/**
	 * 获取已经有的数据
	 * @return ArrayList<DataType> 已有数据列表
	 */
	public ArrayList<DataType> getDataList(){
		synchronized (this) {
			return mDataList;
		}
	}

	/** 清除数据 */
	public void clearData() {
		synchronized (this) {
			mDataList.clear();
			mNextPageData.clear();
			// After clearing, getNextPageData only reports success with no more pages until a
			// refresh response sets mHasNextPage again.
			mHasNextPage = false;
			mBackgroundHasNextPage = false;
			mPageContext = "";
			mBackgroundPageContext = "";
		}
	}

	/**
	 * 从网络获取刷新数据
	 * @return int 网络请求ID
	 */
	public synchronized int refreshDataFromNetWrok() {
		if(nRefreshNetWorkRequest != -1){
			ProtocolManager.getInstance().cancelRequest(nRefreshNetWorkRequest);
			nRefreshNetWorkRequest = -1;
		}
		if(nNextPageNetWorkRequest != -1){
			ProtocolManager.getInstance().cancelRequest(nNextPageNetWorkRequest);
			nNextPageNetWorkRequest = -1;
			// Dropping the flag and the prefetched items keeps a page from before the refresh from
			// being appended to the new list.
			mNextPageIsBackgroundRequest = false;
		}
		mNextPageData.clear();
		nRefreshNetWorkRequest = sendRefreshDataRequest();
		return nRefreshNetWorkRequest;
	}
	
	/**
	 * 从网络获取下一页数据
	 * @return int 网络请求ID
	 */
	protected synchronized int getNextPageFromNetWork() {
		if(mNextPageIsBackgroundRequest){
			mNextPageIsBackgroundRequest = false;
			return nNextPageNetWorkRequest;
		}else if(nNextPageNetWorkRequest != -1){
			return nNextPageNetWorkRequest;
		}
		nNextPageNetWorkRequest = sendGetNetxPageRequest();
		return nNextPageNetWorkRequest;
	}
	
	/**
	 * 发送刷新数据请求
	 * @return int 刷新数据请求ID
	 */
	protected abstract int sendRefreshDataRequest();
	
	/**
	 * 发送下一页数据请求
	 * @return int 下一页数据请求ID
	 */
	protected abstract int sendGetNetxPageRequest();
	
	@Override
	public void onProtocoRequestFinish(int requestID, int resultCode,ArrayList<HttpHeaderItem> headers, BaseResponseData response) {
		boolean bRefresh = false;
		synchronized (this) {
			// Any ID other than the pending refresh is treated as the next-page request.
			if(requestID == nRefreshNetWorkRequest){
				nRefreshNetWorkRequest = -1;
				bRefresh = true;
			}else{
				nNextPageNetWorkRequest = -1;
			}
			
			int responseErrorCode = 0;
			//检查网络请求是否成功
			if(resultCode != ErrorCode.SUCCESS || response == null){//请求失败
				if(response != null){//有错误响应
		        	responseErrorCode = checkResponseIsSuccess(response);
				}
				if(bRefresh){//刷新数据请求
					sendMessageToUI(this, resultCode, null, false,bRefresh,true);
				}else{
					if(!mNextPageIsBackgroundRequest){
						sendMessageToUI(this, resultCode, null, false,bRefresh,true);
					}
					mNextPageIsBackgroundRequest = false;
				}
				return;
			}
			responseErrorCode = checkResponseIsSuccess(response);			
			if(responseErrorCode != ErrorCode.SUCCESS){//请求业务返回错误
				if(bRefresh){//刷新数据请求
					sendMessageToUI(this, responseErrorCode, null, false,bRefresh,mHasNextPage);
				}else{
					if(!mNextPageIsBackgroundRequest){
						sendMessageToUI(null, responseErrorCode, null, false,bRefresh,mHasNextPage);
					}
					mNextPageIsBackgroundRequest = false;
				}
				return;
			}
			
			//网络请求与业务响应都正常
			//更新翻页标志
        	if(mNextPageIsBackgroundRequest){
        		mBackgroundPageContext = getPageContextFromResponse(response);
        		mBackgroundHasNextPage = getHasNextPageFromResponse(response);
        	}else{
        		mPageContext = getPageContextFromResponse(response);
        		mHasNextPage = getHasNextPageFromResponse(response);
        	}
			onLoadSuccessProcessData(response, bRefresh, responseErrorCode);
		}
	}

	/**
	 * 网络请求成功时的数据处理
	 * @param response 业务请求响应
	 * @param isRefresh 是否是刷新数据请求
	 * @param errorCode 业务请求错误码
	 */
	protected void onLoadSuccessProcessData(BaseResponseData response,boolean isRefresh, int errorCode){
		if(response != null){
        	//添加新数据到当前数据列表
			isNetWorkDataResponse = true;
			// getResponseResultList returning null is reported as RESPONSE_BODY_EMPTY, and the
			// current list is left as it was.
			ArrayList<DataType> obtainList = getResponseResultList(response, isRefresh);
			if(obtainList == null){//获取数据失败
				// RESPONSE_BODY_EMPTY is sent when the subclass returns no list.
				sendMessageToUI(this, ErrorCode.RESPONSE_BODY_EMPTY, null, false,isRefresh,mHasNextPage);
				return;
			}
			if(isRefresh){//刷新数据请求
				// An empty refresh normally empties the list and ends paging; if isNeedClearAll
				// returns true, the list is instead replaced by the empty result and has-next
				// comes from the response.
				if(obtainList.isEmpty() && !isNeedClearAll()){//--获取数据为空
					if(obtainList.size() == 0){//没有任何数据返回
						mDataList.clear();
					}
					mHasNextPage = false;//没有更多数据
				}else{
					mDataList.clear();
					mNextPageData.clear();
					mDataList.addAll(obtainList);
				}
				sendMessageToUI(this, errorCode, null, false,isRefresh,mHasNextPage);
				// A successful refresh with more pages at once starts prefetching the second page
				// in the background.
				if(mHasNextPage && isNeedPreReadNextPage){//预读下一页数据
					getNextPageFromNetWork();
					mNextPageIsBackgroundRequest = true;
				}
			}else{//获取下一页请求
				// Prefetched items are held back without a UI message until getNextPageData asks
				// for them.
				if(mNextPageIsBackgroundRequest){//后台预加载数据
					mNextPageData.addAll(obtainList);
					mNextPageIsBackgroundRequest = false;
				}else{
					mDataList.addAll(obtainList);
					// An empty page ends paging even when the response said more pages exist.
					if(obtainList.isEmpty()){//--获取数据为空
						mHasNextPage = false;
					}
					sendMessageToUI(this, errorCode, null, false,isRefresh,mHasNextPage);
					if(mHasNextPage && isNeedPreReadNextPage){//预读下一页数据
						getNextPageFromNetWork();
						mNextPageIsBackgroundRequest = true;
					}
				}
			}
        }
	}

	/**
	 * 检查响应是否正确返回
	 * @param response 响应数据
	 * @return int 返回值 = 0 则成功
	 * 					否则为错误码
	 */
	protected abstract int checkResponseIsSuccess(BaseResponseData response);
	
	/**
	 * 从响应中获取翻页码
	 * @param response 响应数据
	 * @return 
	 */
	protected abstract String getPageContextFromResponse(BaseResponseData response);

	/**
	 * 从响应中获取是否有下一页 
	 * @param response 响应数据
	 * @return boolean 是否有下一页
	 */
	protected abstract boolean getHasNextPageFromResponse(BaseResponseData response);
	
	/**
	 * 从响应中获取响应结果列表
	 * @param response 响应数据
	 * @param isRefresh 是否为刷新数据请求
	 * @return ArrayList<DataType> 响应结果列表
	 */
	protected abstract ArrayList<DataType> getResponseResultList(BaseResponseData response,boolean isRefresh);
	
	/**
	 * 是否需要在收到刷新数据才清空数据,子类可以重写该方法
	 * @return
	 */
	protected boolean isNeedClearAll() {
		// The default false means an empty refresh result empties the list and sets has-next to
		// false.
		return false;
	}
}
