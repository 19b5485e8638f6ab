/*
 * Shows one subject's feed, identified by the subject id in the launching intent, through a
 * SubjectFeedModel and a SubjectDetailAdapter. isHeadRequest is set before each model request and
 * tells onLoadFinish whether to replace the adapter data with setData or to add to it with
 * appendRecommends. List scrolling switches the title bar between a transparent style and an
 * opaque style. A NotifyManager listener, registered in onCreate and removed in onDestroy, updates
 * the follow state of feed writers. After the join button opens FilmRecommendImgActivity, isRef
 * makes the next onStart reload the feed.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.SubjectDetailAdapter;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.SubjectFeedModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.SubjectEntity;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

public class SubjectDetailActivity extends CommonActivity implements AbsListView.OnScrollListener, BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
	private SubjectFeedModel mSubjectDetailsMode;
	/**
	 * Set when the join screen is started and cleared by onStart, which then reloads the feed
	 * once.
	 */
	private boolean isRef;
	/**
	 * True for the first load, pull-down, tips retry and the onStart reload; false only for footer
	 * next-page requests.
	 */
	private boolean isHeadRequest = true;
	private TextView tv_subject_detail_header_title;
	private LinearLayout ll_subject_detail_nodata;
	// 跳转参数
	public static String KEY_SUBJECT_ID = "key_subject_id";
	public static String KEY_SUBJECT_TITLE = "key_subject_title";
	/**
	 * Overwritten by readIntentData. If the extra is missing this becomes null, and readIntentData
	 * then reports failure.
	 */
	private String subjectId = "";
	private String subjectTitle = "";
	private ImageView iv_subjecttitle_share, iv_subject_title_return;
	private TextView tv_involvement;
	// 分享相关
	private ShareOptionsDialog mShareDialogByCommon;
	private LinearLayout ll_subject_title_share_container;
	private SubjectEntity mSubjectEntity;
	private SubjectDetailAdapter mSubjectDetailAdapter;
	private PullToRefreshSimpleListView mPullToRefreshListView = null;
	private CommonTipsView tipsView;
	private TextView tv_subjecttitle_detail;
	private RelativeLayout titleLayout;
	private View title_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_detail);
		// All setup lives in the else branch, so when the id is missing the activity finishes with
		// no views bound, no model and no adapter.
		if (!readIntentData()) {
			CommonToast.showToast(this, "话题id为空", Toast.LENGTH_SHORT);
			finish();
		} else {
			initTipsView();
			initMainView();
			mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
			// Scroll callbacks drive showTransTitle and showBlackTitle.
			mPullToRefreshListView.setOnScrollListener(this);
			mPullToRefreshListView.setOnRefreshingListener(this);
			isHeadRequest = true;
			mSubjectDetailsMode = new SubjectFeedModel(subjectId);
			mSubjectDetailsMode.register(this);
			mSubjectDetailsMode.refreshData();
			mSubjectDetailAdapter = new SubjectDetailAdapter(this);
			mPullToRefreshListView.setAdapter(mSubjectDetailAdapter);
			// Must be paired with the unRegisterListener call in onDestroy.
			NotifyManager.getInstance().registerListener(onNotifyListener);
		}
	}

	/**
	 * For the two follow notification types, data is compared with each FindFeedItem writer's id.
	 * Matches get isAttention "1" for a follow and "0" for a cancel. Items of other types are
	 * skipped, and the list is redrawn once after the loop. For example, data "42" marks every
	 * post written by user 42.
	 */
	NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object data, String type) {
			// 关注用户的通知
			if ("find_recomment_newest_follow_adapter".equals(type)) {
				if (mSubjectDetailAdapter != null && mSubjectDetailAdapter.getItems().size() > 0) {
					for (int i = 0; i < mSubjectDetailAdapter.getItems().size(); i++) {
						if (mSubjectDetailAdapter.getItems().get(i).data != null && mSubjectDetailAdapter.getItems().get(i).data instanceof FindFeedItem) {
							FindFeedItem item = (FindFeedItem) mSubjectDetailAdapter.getItems().get(i).data;
							if (item.getWriterInfo().getId().equals(data)) {
								item.getWriterInfo().setIsAttention("1");
							}
						}
					}
					mSubjectDetailAdapter.notifyDataSetChanged();
				}
			} else if ("find_recomment_newest_follow_adapter_cancel".equals(type)) {
				if (mSubjectDetailAdapter != null && mSubjectDetailAdapter.getItems().size() > 0) {
					for (int i = 0; i < mSubjectDetailAdapter.getItems().size(); i++) {
						if (mSubjectDetailAdapter.getItems().get(i).data != null && mSubjectDetailAdapter.getItems().get(i).data instanceof FindFeedItem) {
							FindFeedItem item = (FindFeedItem) mSubjectDetailAdapter.getItems().get(i).data;
							if (item.getWriterInfo().getId().equals(data)) {
								item.getWriterInfo().setIsAttention("0");
							}
						}
					}
					mSubjectDetailAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 读取界面传递的数据
	 */
	private boolean readIntentData() {
		// A null title becomes "" so the "#...#" text never shows "null". The result is true only
		// when the id is non-empty according to Utils.isEmpty.
		Intent intent = this.getIntent();
		if (intent != null) {
			subjectId = intent.getStringExtra(KEY_SUBJECT_ID);
			subjectTitle = intent.getStringExtra(KEY_SUBJECT_TITLE);
			if (subjectTitle == null) {
				subjectTitle = "";
			}
			if (!Utils.isEmpty(subjectId)) {
				return true;
			}
		}
		return false;
	}

	private void initTipsView() {
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetAvailable(SubjectDetailActivity.this)) {
					// Setting isHeadRequest makes the retry's result replace the adapter data
					// instead of appending to it.
					isHeadRequest = true;
					tipsView.setLoading(true);
					mSubjectDetailsMode.refreshData();
				} else {
					tipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
					tipsView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initMainView() {
		tv_subject_detail_header_title = (TextView) findViewById(R.id.tv_subject_detail_header_title);
		ll_subject_detail_nodata = (LinearLayout) findViewById(R.id.ll_subject_detail_nodata);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_subject_title_container);
		// 底部的线
		title_line = findViewById(R.id.title_line);
		ll_subject_title_share_container = (LinearLayout) findViewById(R.id.ll_subject_title_share_container);
		tv_subjecttitle_detail = (TextView) findViewById(R.id.tv_subjecttitle_detail);
		// The intent's title is shown at once and replaced by the server title after a successful
		// head request.
		tv_subjecttitle_detail.setText("#" + subjectTitle + "#");
		iv_subjecttitle_share = (ImageView) findViewById(R.id.iv_subjecttitle_share);
		iv_subject_title_return = (ImageView) findViewById(R.id.iv_subject_title_return);
		iv_subject_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_involvement = (TextView) findViewById(R.id.tv_involvement);
		tv_involvement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user goes to FilmRecommendImgActivity with the subject title and id,
				// and isRef is set so that returning here reloads the feed. Anyone else is sent to
				// login instead.
				if (LoginManager.getInstance().isLoginIn()) {
					Intent intent = new Intent(SubjectDetailActivity.this, FilmRecommendImgActivity.class);
					intent.putExtra("subjectTitle", subjectTitle);
					intent.putExtra("subjectId", subjectId);
					startActivity(intent);
					isRef = true;
				} else {
					LoginManager.getInstance().doLogin(SubjectDetailActivity.this);
				}
			}
		});
		ll_subject_title_share_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share dialog is only built when the loaded subject has a share url.
				// onLoadFinish hides this container in the other case.
				if (mSubjectEntity != null && mSubjectEntity.getSubjectInfo() != null && mSubjectEntity.getSubjectInfo().getShareUrl() != null) {
					ShareUrl mShareUrl = mSubjectEntity.getSubjectInfo().getShareUrl();
					Log.d("a", "mShareUrl.getTitle=" + mShareUrl.getTitle() + ",-- mShareUrl.getContent()=" + mShareUrl.getContent());
					if (mShareUrl != null) {
						mShareDialogByCommon = new ShareOptionsDialog(SubjectDetailActivity.this, mShareUrl);
					}

				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The reload is posted 500 ms later on a Handler created on this thread. isHeadRequest is
		// set so the new data replaces the old list.
		if (isRef) {
			isRef = false;
			if (mSubjectDetailsMode != null) {
				isHeadRequest = true;
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						mSubjectDetailsMode.refreshData();
					}
				}, 500);
			}
		}
	}

	/**
	 * Fills the header with the intent's title and reveals the no-data panel, used by the -404
	 * error path.
	 */
	private void showDelete() {
		tv_subject_detail_header_title.setText("#" + subjectTitle + "#");
		ll_subject_detail_nodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean isEmpty, boolean isFirstPage, boolean hasMore) {
		if (errorCode != ErrorCode.SUCCESS) {
			// -404 disables the join button, hides both the list and the tips view, and shows the
			// no-data panel with the intent's title. -5 hides the list behind the tips view. Other
			// errors show the tips view only when isEmpty is set and leave the list as it is.
			if(errorCode == -404){
				tv_involvement.setBackgroundColor(getResources().getColor(R.color.qiyi_text_color_night));
				tv_involvement.setEnabled(false);
				tipsView.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.GONE);
				showDelete();
			}
			else if(errorCode == ErrorCode.NET_WORK_ERROR){
				tipsView.showErrorCode(errorCode);
				mPullToRefreshListView.setVisibility(View.GONE);
				tipsView.setVisibility(View.VISIBLE);
			}
			else if (isEmpty) {
				tipsView.showErrorCode(errorCode);
				tipsView.setVisibility(View.VISIBLE);
			} else {
				tipsView.setVisibility(View.GONE);
			}
		} else {
			// On success the entity is kept for the share button. Whether the share container is
			// visible follows whether a share url exists.
			mSubjectEntity = mSubjectDetailsMode.getSubjectEntity();
			// 隐藏错误信息
			tipsView.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			if (mSubjectEntity != null && mSubjectEntity.getSubjectInfo() != null && mSubjectEntity.getSubjectInfo().getShareUrl() != null) {
				ll_subject_title_share_container.setVisibility(View.VISIBLE);
			} else {
				ll_subject_title_share_container.setVisibility(View.GONE);
			}
			// A head request updates the bar title when the server supplies one and resets the
			// adapter. A next-page request adds that page's recommendations to what is already
			// shown.
			if (isHeadRequest) {
				if (mSubjectEntity != null && mSubjectEntity.getSubjectInfo() != null && mSubjectEntity.getSubjectInfo().getTitle() != null) {
					tv_subjecttitle_detail.setText("#" + mSubjectEntity.getSubjectInfo().getTitle() + "#");
				}
				mSubjectDetailAdapter.setData(mSubjectEntity);
			} else {
				mSubjectDetailAdapter.appendRecommends(mSubjectEntity);
			}
		}

		// mSubjectEntity is unchanged on error, so the footer's last argument reflects the most
		// recent successful load having any recommendations.
		mPullToRefreshListView.onHeaderRefreshComplete(false, 0);
		if (mSubjectEntity != null && mSubjectEntity.getRecommendsList() != null && mSubjectEntity.getRecommendsList().size() > 0) {
			mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasMore, errorCode, true);
		} else{
			mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasMore, errorCode, false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bar stays transparent while item 0 or 1 is the first visible item. For example, once
		// item 2 reaches the top, the bar turns opaque.
		if (firstVisibleItem <= 1) {
			showTransTitle();
		} else {
			showBlackTitle();
		}
	}

	/**
	 * The opaque style follows night mode for the background and icons, and also shows the bottom
	 * line and the subject title.
	 */
	private void showBlackTitle() {
		if(mBaseApp.isNightMode()){
			titleLayout.setBackgroundColor(getResources().getColor(R.color.qiyi_title_night));
		}else{
			titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}	
		title_line.setVisibility(View.VISIBLE);
		iv_subject_title_return.setImageDrawable(this.getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_return_night : R.drawable.topic_title_black_return));
		iv_subjecttitle_share.setImageDrawable(this.getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new : R.drawable.topic_title_black_share));
		// 话题标题
		tv_subjecttitle_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * The transparent style hides the title and the bottom line and uses the light icons, or the
	 * night ones in night mode.
	 */
	private void showTransTitle() {
		titleLayout.setBackgroundColor(getResources().getColor(R.color.topic_title_trans));
		iv_subject_title_return.setImageDrawable(this.getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_return_night : R.drawable.topic_title_return));
		iv_subjecttitle_share.setImageDrawable(this.getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new : R.drawable.topic_title_share));
		// 话题标题
		tv_subjecttitle_detail.setVisibility(View.INVISIBLE);
		// 底部的线
		title_line.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHeaderRefreshing() {
		// A pull-down reloads from the first page and replaces the adapter data.
		if (mSubjectDetailsMode != null) {
			isHeadRequest = true;
			mSubjectDetailsMode.refreshData();
		}
	}

	@Override
	public void onFooterRefreshing() {
		// A footer pull marks the request as non-head so its result is appended.
		if (mSubjectDetailsMode != null) {
			isHeadRequest = false;
			mSubjectDetailsMode.getNextPageData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This removes the listener registered in onCreate, so NotifyManager stops calling back
		// into this finished activity.
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
	}
}
