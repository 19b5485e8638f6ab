/*
 * Shows the fans of the user whose id comes in the "userId" extra, as a pull-to-refresh list
 * backed by FansListModel. Pulling down refreshes, pulling up loads the next page, and onStart
 * also refreshes. Every model result replaces fansList with the model's whole data list, or shows
 * empty or error tips. A quick double tap on the title scrolls the list back to the top.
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
import com.allevo.qiyu.ui.adapter.FansAdapter;
import com.allevo.qiyu.ui.model.FansListModel;
import com.allevo.qiyu.ui.model.entity.FansInfoData;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 我的粉丝界面
 */
public class FansActivity extends SlideActivity {

    private String mUserId;
    private FansAdapter mAdapter;
    private PullToRefreshSimpleListView mList;
    private ListView listview;
    private ArrayList<FansInfoData.FansBean> fansList;// listview显示数据源
    private FansListModel mFansInfoModel;// 我的粉丝列表model
    private CommonTipsView tipsView;
    /**
     * Required: without it the activity finishes in onCreate.
     */
    private String mId;// 当前中间页代理的用户id

    // 用于模拟双击的发生，进而在手机点击标题栏时候listview移动到最顶部的需求
    private long startMoment = 0;
    private long endMoment = 0;
    /**
     * Counts title taps from 0 to 2 for double-tap detection, and is reset after every second tap.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	
	// A missing or empty userId finishes the activity with a toast and skips all view and data
	// setup.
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
	// This runs on every start, including a return from a user page, so the list reloads; on first
	// launch it comes right after the refresh in initData.
	refresh();
    }

    private boolean parseIntent() {
	// 获取当前中间页代理的用户id
	mId = getIntent().getStringExtra("userId");
	return !TextUtils.isEmpty(mId);
    }

    private void initView() {
	setContentView(R.layout.acy_fans);
	// 添加titleBar
	initTitleBar(R.string.title_mine_fans);
	mList = (PullToRefreshSimpleListView) findViewById(R.id.acy_fans_list);
	listview = mList.getRefreshableView();
	tipsView = (CommonTipsView) findViewById(R.id.tip_view);

	// 实现双击标题栏listview自动滑动到最顶部的逻辑
	findViewById(R.id.mine_focus_title).setOnClickListener(
		new View.OnClickListener() {
		    public void onClick(View v) {

			clickCount++;

			if (clickCount == 1) {
			    startMoment = System.currentTimeMillis();
			} else if (clickCount == 2) {
			    endMoment = System.currentTimeMillis();
			    // Taps at 1000 ms and 1500 ms differ by 500 < 700, so the list jumps to the top;
			    // taps 1000 ms apart do nothing. Either way the counters reset, so the next tap
			    // starts a new pair.
			    if (endMoment - startMoment < 700) {
				/** 可以用MotionEvent退掉listview惯性 */
				listview.dispatchTouchEvent(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock
						.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0, 0, 0));
				listview.setSelection(0);
			    }
			    // 重新初始化
			    startMoment = 0;
			    endMoment = 0;
			    clickCount = 0;
			}
		    }
		});

    }

    /**
     * 初始化数据的
     */
    private void initData() {
	// The model gets both the viewed user's id and the logged-in user's id, and the listener is
	// registered before any refresh so no result is missed.
	mFansInfoModel = new FansListModel(mId, LoginManager.getInstance()
		.getUserId());
	mFansInfoModel.register(modelListener);

	fansList = new ArrayList<FansInfoData.FansBean>();
	// The adapter shares this list, and the listener changes it in place, so the reference must
	// not be replaced.
	mAdapter = new FansAdapter(fansList, this, imageFetcher);
	listview.setAdapter(mAdapter);
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// position indexes fansList directly to get the tapped fan's id for the user home page.
		mUserId = fansList.get(position).getId();
		SwitchPageUtils.jumpUserHomeActivity(FansActivity.this, mUserId);
	    }
	});
	mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
	    // Unused here; pulls arrive through the header and footer callbacks instead.
	    public void onRefresh() {

	    }

	    public void onHeaderRefresh() {
		refresh();
	    }

	    public void onFooterRefresh() {
		loadNextPage();
	    }
	});
	refresh();
    }

    private void refresh() {
	// 刷新方法
	mFansInfoModel.refreshData();
    }

    private void loadNextPage() {
	// 加载下一页
	mFansInfoModel.getNextPageData();
    }

    /** 用来获取粉丝信息处理 */
    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

	@Override
	public void onLoadFinish(BaseModel model, int code, String message,
		boolean bot, boolean refresh, boolean hasNext) {
	    if (code == ErrorCode.SUCCESS) {// 返回的状态码
		// On success the shown list becomes a full copy of the model's current data list, not an
		// appended page.
		if (!Utils.isEmpty(mFansInfoModel.getDataList())) {
		    fansList.clear();
		    fansList.addAll(mFansInfoModel.getDataList());
		    mAdapter.notifyDataSetChanged();
		    tipsView.setLoading(false);
		} else {
		    fansList.clear();
		    mAdapter.notifyDataSetChanged();
		    tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
		}
	    } else {
		// On failure the error tips appear only when nothing is shown, and tapping them shows
		// loading and retries; otherwise the earlier rows stay.
		if (Utils.isEmpty(fansList)) {
		    tipsView.showErrorCode(code);
		    tipsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    tipsView.setLoading(true);
			    refresh();
			}

		    });
		}
	    }
	    // Only refresh loads close the header spinner, but the footer is always told whether
	    // another page exists.
	    if (refresh) {
		mList.onHeaderRefreshComplete(hasNext, code);
	    }
	    mList.onFooterRefreshCompleteSmooth(hasNext, code, true);
	}

    };
}
