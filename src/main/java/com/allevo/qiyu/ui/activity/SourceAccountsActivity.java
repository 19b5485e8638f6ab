/*
 * Lists source accounts from a SourceAccountModel in a pull-to-refresh list. initData registers
 * modelListener, binds an adapter over sourceAccountsList and starts the first refresh. Header
 * pulls call refresh and footer pulls load the next page, and each model result comes back through
 * onLoadFinish, which refills the list and ends the refresh indicators. Tapping the title twice
 * quickly scrolls to the top, and the back key handles a changed night-mode setting by relaunching
 * HomeActivity.
 */
package com.allevo.qiyu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.SourceAccountAdapter;
import com.allevo.qiyu.ui.model.SourceAccountModel;
import com.allevo.qiyu.ui.model.entity.SourceAccountData;
import com.allevo.qiyu.utils.AppActivityManager;

import java.util.ArrayList;

/**
 * 授权账号列表
 */

public class SourceAccountsActivity extends SlideActivity {

    private PullToRefreshSimpleListView mList;
    private ListView listview;
    private String mSourceId;
    private SourceAccountAdapter mAdapter;
    private ArrayList<SourceAccountData.SourceInfoListBean> sourceAccountsList;
    private CommonTipsView tipsView;
    private SourceAccountModel mSourceAccountInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        mSourceAccountInfoModel = new SourceAccountModel();
        // The listener must be registered before the refresh() at the end of this method, so the
        // first result is delivered.
        mSourceAccountInfoModel.register(modelListener);
        sourceAccountsList = new ArrayList<>();
        mAdapter = new SourceAccountAdapter(sourceAccountsList, this, imageFetcher);
        listview.setAdapter(mAdapter);

        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                refresh();
            }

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

    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

        @Override
        public void onLoadFinish(BaseModel model, int errno, String errstr, boolean isEmpty, boolean isFirstPage,
                                 boolean hasNextPage) {
            if (errno == ErrorCode.SUCCESS) {

                if (!Utils.isEmpty(mSourceAccountInfoModel.getDataList())) {//有数据
                    // On each success the adapter list is cleared and refilled from the model's
                    // whole data list. The adapter therefore mirrors the model rather than
                    // appending pages itself.
                    sourceAccountsList.clear();
                    sourceAccountsList.addAll(mSourceAccountInfoModel.getDataList());
                    mAdapter.notifyDataSetChanged();
                    tipsView.setLoading(false);
                } else {
                    tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");//暂无数据
                }
            } else {
                // A failed load only replaces the screen with an error when nothing is displayed
                // yet. Rows already shown stay, and tapping the error shows loading and retries
                // through refresh.
                if (Utils.isEmpty(sourceAccountsList)) {
                    tipsView.showErrorCode(errno);
                    tipsView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tipsView.setLoading(true);
                            refresh();
                        }
                    });
                }
            }
            // The header indicator is closed only for first-page results, while the footer
            // indicator is closed for every result.
            if(isFirstPage)
                mList.onHeaderRefreshComplete(hasNextPage,errno);
            mList.onFooterRefreshCompleteSmooth(hasNextPage, errno, true);
        }
    };

    private void refresh() {
        mSourceAccountInfoModel.refreshData();
    }

    private void loadNextPage() {
        mSourceAccountInfoModel.getNextPageData();
    }

    private void initView() {
        setContentView(R.layout.officia_account_layout);
        AppActivityManager.getAppManager().addActivity(this);

        initTitleBar(R.string.source_account);
        mList = (PullToRefreshSimpleListView) findViewById(R.id.source_officia_account__list);
        listview = mList.getRefreshableView();
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        // 双击标题回到列表顶部
        findViewById(R.id.source_officia_account_title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first click records a start time and the second compares against it. E.g.
                // clicks at 0 and 500 ms scroll to the top, while clicks at 0 and 900 ms do not;
                // either way the counter resets, so a third click starts a new pair.
                clickCount++;
                if (clickCount == 1) {

                    startMoment = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    endMoment = System.currentTimeMillis();
                    if (endMoment - startMoment < 700) {
                        // Action code 3 is MotionEvent.ACTION_CANCEL, which stops any touch in
                        // progress on the list before the jump to row 0.
                        listview.dispatchTouchEvent(
                                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.f, 0.f, 0));
                        listview.setSelection(0);
                    }
                    startMoment = 0;
                    endMoment = 0;
                    clickCount = 0;
                }

            }
        });

    }

    /**
     * Double-tap state for the title listener set up in initView.
     */
    private long startMoment = 0;
    private long endMoment = 0;
    private int clickCount = 0;

    @Override
    public void onBackPressed() {
        // Acts only when the night-mode preference differs from AppActivityManager.isMode. The
        // current activity is finished first, so currentActivity then returns the one beneath it.
        // Its simple name is the text after the last dot, e.g. "activity.HomeActivity" gives
        // "HomeActivity", and a name with no dot is used whole. HomeActivity is then finished and
        // restarted with ISMODE and CLEAR_TOP.
        if (AppActivityManager.isMode != PrefrencesUtils
                .getValueFromPrefrences("settings_night_mode", false)) {
            Activity currentActivity = AppActivityManager.getAppManager().currentActivity();
            AppActivityManager.getAppManager().finishActivity(currentActivity);
            String localClassName = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
            int lastDotIndex = localClassName.lastIndexOf(".");
            String simpleClassName = localClassName.substring(lastDotIndex + 1);
            if ("HomeActivity".equals(simpleClassName)) {
                AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("ISMODE", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in initView so the manager's stack drops this instance.
        AppActivityManager.getAppManager().removeStackAc(this);
        super.onDestroy();
    }
}
