/*
 * Shows a paged list for a container id read from the intent, under a title bar that turns opaque
 * or transparent as the list scrolls. readIntentData must succeed before any view is wired;
 * otherwise a toast appears and the activity finishes. A MovieHotListModel built with that id
 * loads the data, with this activity registered as its listener. refreshData serves the first
 * load, header pulls and retry taps, and getNextPageData serves footer pulls. onLoadFinish
 * replaces the adapter's items on a refresh and appends them on a next page, then settles the pull
 * indicators.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class MovieHotListDetailsActivity extends CommonActivity implements OnClickListener,OnScrollListener, BaseModel.IModelListener{
	
    private ImageView title_return;
    private TextView title_detail;
    private RelativeLayout title_container;
    private View title_line;
    private CommonTipsView mCommonTipsView;
	
	public ListView mListView;
	private PullToRefreshSimpleListView    mPullToRefreshListView = null;
	private MovieHotListModel               mMovieHotListMode;
	private MovieHotEntity                  mMovieHotEntity;
	private MovieHotAdapter                 mMovieHotListAdapter;
    private boolean mIsPageNext;
    /**
     * Start as empty strings, but readIntentData overwrites both with getStringExtra results,
     * which are null when the extras are absent.
     */
    private String id = "";
    private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_hotlist_details);

		if(!readIntentData()) {
			CommonToast.showToast(this,"影单id为空",Toast.LENGTH_SHORT);
			finish();
		}else {
			mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
			mPullToRefreshListView.setOnScrollListener(this);
			mListView = mPullToRefreshListView.getRefreshableView();
			// The handlers read mMovieHotListMode only when a pull fires, so the model can be
			// created further down, after this wiring.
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
			// The adapter exists before any load, so onLoadFinish can always call setItems or
			// appendItems on it.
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
			// The first load is skipped without a network. The tips view then shows the error, and
			// tapping it retries through onClick.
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
		if (error != ErrorCode.SUCCESS) {
			mCommonTipsView.showErrorCode(error);
			mCommonTipsView.setVisibility(View.VISIBLE);
		} else {
			// The entity is read from the model rather than taken from the callback's model
			// argument. If it is null the list is left unchanged, but the indicators below still
			// complete.
			mMovieHotEntity = mMovieHotListMode.getHotEntity();
			if (null != mMovieHotEntity) {
				mCommonTipsView.setVisibility(View.GONE);
				// A refresh passes the container data along with the content list so the adapter
				// can reset both. A next-page load only appends content.
				if(isRefresh) {
					mMovieHotListAdapter.setItems(mMovieHotEntity.getContainer(),mMovieHotEntity.getContentList());
				}else {
					mMovieHotListAdapter.appendItems(mMovieHotEntity.getContentList());
				}
			}
		}

		if (isRefresh){
			mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
		}
		mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasNextPage, error, true);
	}
	
	/**
	 * Returns true only when "containerId" is non-empty according to Utils.isEmpty. The title is
	 * stored whatever its value.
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position 0 at the top keeps the bar transparent. Position 2 or more makes it opaque. At
		// position 1 the first visible child decides: if its bottom is at 120 px and the bar's
		// bottom is at 150 px, then 120 <= 150 and the opaque bar is shown.
		if (firstVisibleItem == 1) {
			if (mListView.getChildAt(0).getBottom() <= title_container
					.getBottom()) {
				showBlackTitle();
			} else {
				showTransTitle();
			}
		} else if (firstVisibleItem == 0) {
			showTransTitle();
		} else {
			showBlackTitle();
		}
	}

	/**
	 * Opaque style: a night colour or white background, a visible divider and title, and the dark
	 * or night return icon.
	 */
	private void showBlackTitle() {
		if (mBaseApp.isNightMode()) {
			title_container.setBackgroundColor(getResources().getColor(
					R.color.qiyi_title_night));
		}else {
			title_container.setBackgroundColor(getResources().getColor(
					R.color.white));
		}
		title_line.setVisibility(View.VISIBLE);
		title_return.setImageDrawable(getResources().getDrawable(
				mBaseApp.isNightMode() ? R.drawable.topic_title_return_night
						: R.drawable.topic_title_black_return));
		title_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * Transparent style: hides the title text and divider. In night mode the return icon is the
	 * same as in the opaque style.
	 */
	private void showTransTitle() {
		title_container.setBackgroundColor(getResources().getColor(
				R.color.topic_title_trans));
		title_return.setImageDrawable(getResources().getDrawable(
				mBaseApp.isNightMode() ? R.drawable.topic_title_return_night
						: R.drawable.topic_title_return));
		title_detail.setVisibility(View.INVISIBLE);
		title_line.setVisibility(View.INVISIBLE);
	}
	
}
