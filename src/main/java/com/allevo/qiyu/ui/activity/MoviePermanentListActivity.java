/*
 * Shows a paged list for a container id from the intent under a fixed title bar. A
 * MovieHotListModel built with that id loads the data, with this activity as its listener.
 * onCreate checks the intent first and, when the id is empty, shows a toast and finishes without
 * wiring any view. refreshData handles the first load, header pulls and tips-view retries, and
 * getNextPageData handles footer pulls. onLoadFinish turns each result into a reset or an append
 * on the adapter and settles both pull indicators.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieHotAdapter;
import com.allevo.qiyu.ui.model.MovieHotListModel;
import com.allevo.qiyu.ui.model.entity.MovieHotEntity;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

public class MoviePermanentListActivity extends CommonActivity implements OnClickListener,BaseModel.IModelListener{

	private CommonTipsView mCommonTipsView;
	
	public ListView mListView;
	private PullToRefreshSimpleListView    mPullToRefreshListView = null;
	private MovieHotListModel               mMovieHotListMode;
	private MovieHotEntity                  mMovieHotEntity;
	private MovieHotAdapter                 mMovieHotListAdapter;
	
	private TextView title_detail;
	private RelativeLayout title_container;
	private ImageView title_return;
    private View title_line;
    private boolean mIsPageNext;
    /**
     * Default to empty strings, but readIntentData replaces them with the extras' values, which
     * may be null.
     */
    private String id = "";
    private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_permanent_list);
		if(!readIntentData()) {
			CommonToast.showToast(this,"影单id为空",Toast.LENGTH_SHORT);
			finish();
		}else {
			mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
			mListView = mPullToRefreshListView.getRefreshableView();
			// The pull handlers dereference the model only when a pull happens, after onCreate has
			// created it below.
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh() {
				}

				@Override
				public void onHeaderRefresh() {
					mIsPageNext = false;
					mMovieHotListMode.refreshData();
				}

				@Override
				public void onFooterRefresh() {
					mIsPageNext = true;
					mMovieHotListMode.getNextPageData();
				}
			});
			// Created before the first load so every onLoadFinish call has an adapter to fill.
			mMovieHotListAdapter = new MovieHotAdapter(this);
			mPullToRefreshListView.setAdapter(mMovieHotListAdapter);

			title_container = (RelativeLayout) findViewById(R.id.title_container);
			title_return = (ImageView) findViewById(R.id.title_return);
			title_detail = (TextView) findViewById(R.id.title_detail);
			title_detail.setText(title);
			title_line = findViewById(R.id.title_line);
			mCommonTipsView = (CommonTipsView) findViewById(R.id.tip_view);

			title_return.setOnClickListener(this);
			mCommonTipsView.setOnClickListener(this);

			mMovieHotListMode = new MovieHotListModel(id);
			mMovieHotListMode.register(this);
			// Without a network nothing is requested. The tips view shows the error and stays
			// tappable for a retry.
			if (NetworkUtil.isNetAvailable(this)) {
				mMovieHotListMode.refreshData();
			} else {
				mCommonTipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
				mCommonTipsView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoadFinish(BaseModel model, int error, String info,
			boolean isEmpty, boolean isRefresh, boolean hasNextPage) {
		// On failure the tips view shows the error code and the current rows are kept.
		if (error != ErrorCode.SUCCESS) {
			mCommonTipsView.showErrorCode(error);
			mCommonTipsView.setVisibility(View.VISIBLE);
		} else {
			mMovieHotEntity = mMovieHotListMode.getHotEntity();
			if (null != mMovieHotEntity) {
				mCommonTipsView.setVisibility(View.GONE);
				// A refresh resets the adapter with the container data and the first content list.
				// Later pages are appended in the order they arrive.
				if(isRefresh) {
					mMovieHotListAdapter.setItems(mMovieHotEntity.getContainer(),mMovieHotEntity.getContentList());
				}else {
					mMovieHotListAdapter.appendItems(mMovieHotEntity.getContentList());
				}
			}
		}

		// Only refresh loads close the header indicator. The footer indicator receives hasNextPage
		// and the error code after every load.
		if (isRefresh){
			mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
		}
		mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasNextPage, error, true);
	}
	
	/**
	 * Succeeds only when "containerId" is non-empty according to Utils.isEmpty. The title is
	 * copied as it is and shown in the bar.
	 */
	private boolean readIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			id = intent.getStringExtra("containerId");
			title = intent.getStringExtra("title");
			if(!Utils.isEmpty(id)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the tips view reloads from the first page when a network is present and shows
		// the loading state while it waits.
		case R.id.tip_view:
			if (NetworkUtil.isNetAvailable(this)) {
				mCommonTipsView.setLoading(true);
				mMovieHotListMode.refreshData();
			} else {
				mCommonTipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
				mCommonTipsView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.title_return:
			finish();
			break;
		default:
			break;
		}
	}
	
}
