/*
 * Shows the users followed by the user whose id arrives in the "userId" extra, paged through
 * FollowListModel. onCreate finishes with a toast when that id is missing. Otherwise initView
 * builds the list, and initData wires the model, adapter and pull-to-refresh and starts a refresh;
 * onStart then refreshes again through loadNetWork. Each load result lands in modelListener, which
 * copies the model's data list into followList, and tapping an entry opens that user's home page.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.FocusListAdapter;
import com.allevo.qiyu.ui.model.FollowListModel;
import com.allevo.qiyu.ui.model.entity.FocusInfoData;
import com.allevo.qiyu.ui.model.entity.FocusInfoData.FocusBean;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看某个用户的关注列表
 */
public class FocusActivity extends SlideActivity {

	// 进入该页面需要传入的参数：从intent传入
	private String mId = "";

	// 关注用户ID
	private String mUserId;
	// 内容加载控件
	private PullToRefreshSimpleListView mList;
	private List<FocusBean> followList;
	private ListView listview;
	private FollowListModel mFocusInfoModel;
	private FocusListAdapter mAdapter;
	private CommonTipsView tipsView;
	/**
	 * State for the title double tap: startMoment and endMoment hold the two click times in
	 * milliseconds, and clickCount counts clicks since the last reset.
	 */
	private long startMoment = 0;
	private long endMoment = 0;
	private int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calling finish inside onCreate makes Android skip onStart, so loadNetWork never runs
		// with an empty mId.
		if (!parseIntent()) {
			finish();
			CommonToast.showToastShort(R.string.param_error);
		} else {
			initView();
			initData();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs each time the screen becomes visible. It refreshes the list through the
		// existing mFocusInfoModel; a refresh still pending is not sent twice.
		loadNetWork();
	}

	/**
	 * 解析从Intent传入的数据
	 */
	private boolean parseIntent() {
		mId = getIntent().getStringExtra("userId");
		// Fails for a missing or empty extra, null included.
		return !TextUtils.isEmpty(mId);
	}

	private void initView() {
		setContentView(R.layout.acy_focus);

		initTitleBar(R.string.title_mine_focus);
		mList = (PullToRefreshSimpleListView) findViewById(R.id.acy_focus_list);
		listview = mList.getRefreshableView();
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);

		findViewById(R.id.mine_focus_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are paired: the first stores the time, and the second compares and then
				// resets all three fields. Clicks at 1000 and 1500 ms differ by 500, under 700, so
				// the list jumps to the top; at 1000 and 1800 the 800 ms gap only resets. The
				// cancel event ends any touch gesture in the list before setSelection(0).
				clickCount++;
				if (clickCount == 1) {
					startMoment = System.currentTimeMillis();
				} else if (clickCount == 2) {
					endMoment = System.currentTimeMillis();
					if (endMoment - startMoment < 700) {
						MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
								MotionEvent.ACTION_CANCEL, 0, 0, 0);
						listview.dispatchTouchEvent(cancel);
						listview.setSelection(0);
					}
					startMoment = 0;
					endMoment = 0;
					clickCount = 0;
				}
			}
		});
	}

	private void initData() {
		// The model gets both the viewed user's id and the logged-in user's id, and modelListener
		// is registered before the first refresh.
		mFocusInfoModel = new FollowListModel(mId, LoginManager.getInstance().getUserId());
		mFocusInfoModel.register(modelListener);
		followList = new ArrayList<FocusInfoData.FocusBean>();
		mAdapter = new FocusListAdapter(followList, this, imageFetcher);
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mUserId = followList.get(position).getId();
				SwitchPageUtils.jumpUserHomeActivity(FocusActivity.this, mUserId);

			}
		});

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
		mFocusInfoModel.refreshData();
	}

	private void loadNextPage() {
		mFocusInfoModel.getNextPageData();
	}

	private void loadNetWork() {
		// Creates and registers the model only when initData has not already done so.
		if (mFocusInfoModel == null) {
			mFocusInfoModel = new FollowListModel(mId, LoginManager.getInstance().getUserId());
			mFocusInfoModel.register(modelListener);
		}
		mFocusInfoModel.refreshData();
	}

	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
		@Override
		public void onLoadFinish(BaseModel model, int errorCode, final String errorDesc, boolean isEmpty, boolean isFirstPage,
				boolean hasNextPage) {

			if (errorCode == ErrorCode.SUCCESS) {
				// On success followList is wholly replaced by the model's data list, so the
				// adapter only needs notifyDataSetChanged.
				if (!Utils.isEmpty(mFocusInfoModel.getDataList())) {
					followList.clear();
					followList.addAll(mFocusInfoModel.getDataList());
					mAdapter.notifyDataSetChanged();
					tipsView.setLoading(false);
				} else {
					tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");

				}

			} else {
				// On error the tips view appears only when nothing is shown yet, so earlier
				// results stay visible; tapping it retries with refresh.
				if (Utils.isEmpty(followList)) {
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

			// The header is closed only for first-page results, while the footer is closed after
			// every load.
			if (isFirstPage) {
				// 下拉刷新数据加载完成
				mList.onHeaderRefreshComplete(hasNextPage, errorCode);
			}
			// 上拉加载更多数据加载完成
			mList.onFooterRefreshCompleteSmooth(hasNextPage, errorCode, true);
		}
	};

}
