/*
 * Shows the entries loaded by a MovieHaveseeModel for one movie, whose entity arrives in the
 * intent under "moviehaveseeshare", in a pull-to-refresh list. onCreate registers this activity as
 * the model's listener and starts the first load. A header pull or a tap on the tips view runs the
 * same load again. The model reports back through onLoadFinish, which refills mDatas and builds a
 * new adapter over it. A NotifyManager listener is registered in onCreate and removed in
 * onDestroy; on a "movie_wh_list_delete" message it removes one row, broadcasts the result and
 * closes the screen once no rows remain.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieRecommendAdapter;
import com.allevo.qiyu.ui.model.MovieHaveseeModel;
import com.allevo.qiyu.ui.model.entity.MovieHaveseeListEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity.ContentList;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieHaveseeListActivity extends CommonActivity implements OnClickListener, BaseModel.IModelListener{

	private CommonTipsView mCommonTipsView;
	
	public ListView mListView;
	private PullToRefreshSimpleListView    mPullToRefreshListView = null;
	
	private TextView title_detail;
	
	private MovieHaveseeModel mMovieHaveseeMode;
	private MovieRecommendAdapter mMovieHaveseeListAdapter;
	
	private MoviedetailRecommendEntity mMoviedetailRecommendEntity;
	/**
	 * Backing list handed to each new adapter. onLoadFinish replaces its contents, and the delete
	 * handler checks whether it is empty.
	 */
	private ArrayList<ContentList> mDatas = new ArrayList<ContentList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moviehavesee_list);
		
		mMoviedetailRecommendEntity = (MoviedetailRecommendEntity) getIntent().getSerializableExtra("moviehaveseeshare");
		// Every later step reads the movie id or title from this entity, so without it the screen
		// closes. The return stops the dereferencing code below from running.
		if(mMoviedetailRecommendEntity==null){
			finish();
			return;
		}
		
		mMovieHaveseeMode = new MovieHaveseeModel();
		mMovieHaveseeMode.register(this);
		findViewById(R.id.title_return).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onHeaderRefresh() {
				// A header pull reloads the whole list by movie id. The footer handler is empty,
				// so this screen has no paging.
				mMovieHaveseeMode.loadHaveSeeList(mMoviedetailRecommendEntity.getMovieInfo().get_id());
			}
			
			@Override
			public void onFooterRefresh() {
				
			}
		});
		
		title_detail = (TextView) findViewById(R.id.title_detail);
		// The title is a fixed prefix followed by the movie's title from the intent entity.
		title_detail.setText("我的已看影评-"+ mMoviedetailRecommendEntity.getMovieInfo().get_source().getTitle());
		
		mCommonTipsView = (CommonTipsView) findViewById(R.id.tip_view);
		mCommonTipsView.setOnClickListener(this);
		// First load. Its result arrives in onLoadFinish.
		mMovieHaveseeMode.loadHaveSeeList(mMoviedetailRecommendEntity.getMovieInfo().get_id());
		
		// Paired with the unregister in onDestroy, so the listener is only active while the
		// activity exists.
		NotifyManager.getInstance().registerListener(onNotifyListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tip_view:
			// Retries only when a network is available. Otherwise the tips view stays visible with
			// the network error code.
			if (NetworkUtil.isNetAvailable(this)) {
				mCommonTipsView.setLoading(true);
				mMovieHaveseeMode.loadHaveSeeList(mMoviedetailRecommendEntity.getMovieInfo().get_id());
			} else {
				mCommonTipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
				mCommonTipsView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadFinish(BaseModel model, int error, String info,
			boolean isEmpty, boolean isRefresh, boolean hasNextPage) {
		if (error == ErrorCode.SUCCESS) {
			mCommonTipsView.setVisibility(View.GONE);
			MovieHaveseeListEntity mMovieHaveseeListEntity = ((MovieHaveseeModel) model).getHaveseeList();
			
			// A non-empty result replaces mDatas in place and attaches a fresh adapter, so each
			// successful load rebuilds the list rather than appending to it.
			if (mMovieHaveseeListEntity != null && mMovieHaveseeListEntity.getContentList()!=null && mMovieHaveseeListEntity.getContentList().size()>0) {
				{
					mDatas.clear();
					mDatas.addAll(mMovieHaveseeListEntity.getContentList());
					mMovieHaveseeListAdapter = new MovieRecommendAdapter(this, mDatas,mMoviedetailRecommendEntity);
					mListView.setAdapter(mMovieHaveseeListAdapter);
					mMovieHaveseeListAdapter.notifyDataSetChanged();
				}

			}else{
				// A missing or empty list clears the old rows and shows the tips view with code
				// -1. The adapter is only notified if a previous load created one.
				mDatas.clear();
				if (mMovieHaveseeListAdapter != null) {
					mMovieHaveseeListAdapter.notifyDataSetChanged();
				}
				mCommonTipsView.showErrorCode(-1);
			}

		} else {
			mCommonTipsView.showErrorCode(error);
		}

		// The header indicator is completed only for refresh loads. The footer state is updated
		// after every result with hasNextPage and the error code.
		if (isRefresh){
			mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
		}
		mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasNextPage, error, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
	}
	
	NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		
		@Override
		public void onNotify(Object obj, String msgId) {
			boolean isDelete = msgId.equals("movie_wh_list_delete");
			try{
				if(isDelete) {
					// obj's string form is parsed as the row position. Any exception from parsing
					// or removal is swallowed by the catch below, and then no follow-up message is
					// sent.
					mMovieHaveseeListAdapter.removeItem(Integer.parseInt(obj.toString()));

					// The follow-up carries the same position string and "ref" = "y" when the list
					// is now empty, else "n". For example, deleting the only row sends ref "y" and
					// then finishes this activity.
					HashMap<String,String> itemMap = new HashMap<String,String>();
					itemMap.put("position",obj.toString());

					if(mDatas.size()==0)
						itemMap.put("ref","y");
					else
						itemMap.put("ref","n");
					NotifyManager.getInstance().notify(itemMap, "movie_wh_list_delete_act");

					if(mDatas.size()==0)
						MovieHaveseeListActivity.this.finish();
				}
			}catch (Exception e){

			}
		}
	};
	
}
