/*
 * Lists entries from FilmSameInterestListModel for the id in the intent: a header pull refreshes
 * the list and a footer pull loads the next page. onLoadFinish copies the model's whole data list
 * into mRecommArr, a list the adapter shares, and then ends the pull states. Tapping an item opens
 * the writer's home page. onBackPressed compares the stored night mode with the saved setting and,
 * if they differ, restarts HomeActivity or ArticleDetailActivity before closing.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.FilmSameInterestAdapter;
import com.allevo.qiyu.ui.model.FilmSameInterestListModel;
import com.allevo.qiyu.ui.model.entity.FilmSameInterestEntity;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 影人同好
 */
public class RecommListActivity extends SlideActivity implements View.OnClickListener, BaseModel.IModelListener {

    /**
     * Intent extra key for the id passed to the model and copied into AppActivityManager.
     */
    public static final String ID = "id";

    //--变量
    private PullToRefreshSimpleListView mPulltoRefreshView;
    private ListView mListView;
    private CommonTipsView mCts_view;

    private String mId;
    private FilmSameInterestListModel mFindRecommListModel;
    private FilmSameInterestAdapter mRecommAdapter;
    /**
     * The same list instance is given to the adapter in initData and refilled in place, so
     * notifyDataSetChanged sees updates.
     */
    private ArrayList<FilmSameInterestEntity> mRecommArr;
    private int mPosition;
    /**
     * A value of 1 makes onLoadFinish treat the callback as a delete result and remove index
     * mPosition - 1; any other value treats it as a list load.
     */
    private int NETWORKTYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomm_list);
        AppActivityManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        findViewById(R.id.arl_iv_back_button).setOnClickListener(this);
        mPulltoRefreshView = (PullToRefreshSimpleListView) findViewById(R.id.arl_prs_recomm_list);
        mCts_view = (CommonTipsView) findViewById(R.id.tip_view);
        mListView = mPulltoRefreshView.getRefreshableView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mId = getIntent().getStringExtra(ID);
        // Kept app-wide in AppActivityManager as well as in mId.
        AppActivityManager.getAppManager().mRecommListID = getIntent().getStringExtra(ID);
        mFindRecommListModel = new FilmSameInterestListModel(mId);
        // Registered before the first refresh at the end of initData, so the first result comes
        // back here.
        mFindRecommListModel.register(this);
        mRecommArr = new ArrayList<FilmSameInterestEntity>();
        mRecommAdapter = new FilmSameInterestAdapter(this, imageFetcher);
        mListView.setAdapter(mRecommAdapter);
        mRecommAdapter.setData(mRecommArr);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions run one ahead of mRecommArr, so position 1 maps to index 0. The
                // header and footer rows map to no entry.
                if (position < 1 || position > mRecommArr.size()) {
                    return;
                }
                FilmSameInterestEntity mFilmSameInterestEntity = mRecommArr.get(position - 1);
                // The user page opens only when the writer id is not null.
                if (mFilmSameInterestEntity.getWriterInfo().getId() != null) {
                    SwitchPageUtils.jumpUserHomeActivity(RecommListActivity.this, mFilmSameInterestEntity.getWriterInfo().getId());
                }
            }
        });
        // A header pull reloads from the start; a footer pull asks the model for the next page.
        mPulltoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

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
        // First load; results arrive in onLoadFinish.
        refresh();

    }

    // 刷新
    private void refresh() {
        mFindRecommListModel.refreshData();
    }

    // 加载下一页
    private void loadNextPage() {
        mFindRecommListModel.getNextPageData();
    }

    @Override
    public void onLoadFinish(BaseModel model, int error, String errorMsg, boolean isEmpty, boolean isHeaderRefresh, boolean hasNextPage) {
        // 判断是删除请求还是加载列表请求
        if (NETWORKTYPE == 1) {
            if (error == ErrorCode.SUCCESS) {
                CommonToast.showToastShort("删除成功");
                // mPosition is a list row, one ahead of the array; for example, row 3 removes
                // index 2.
                mRecommArr.remove(mPosition - 1);
                mRecommAdapter.notifyDataSetChanged();
                if (mRecommArr.size() == 0) {
                    mCts_view.showEmptyTips("很抱歉没有找到任何内容", "");
                }
            } else {// 失败
                CommonToast.showToastShort("删除失败");
            }
            // Reset so that later callbacks are handled as list loads.
            NETWORKTYPE = 0;
        } else {
            if (error == ErrorCode.SUCCESS) {
                // Each success replaces the whole array with the model's list instead of appending
                // a page.
                if (!Utils.isEmpty(mFindRecommListModel.getDataList())) {
                    mPulltoRefreshView.setVisibility(View.VISIBLE);
                    mRecommArr.clear();
                    mRecommArr.addAll(mFindRecommListModel.getDataList());
                    mRecommAdapter.notifyDataSetChanged();
                    mCts_view.setLoading(false);
                } else {
                    mCts_view.showEmptyTips("很抱歉没有找到任何内容", "");
                    mPulltoRefreshView.setVisibility(View.INVISIBLE);
                }

            } else {
                // On error, rows already shown stay; only an empty list shows the error with a
                // tap-to-retry.
                if (Utils.isEmpty(mRecommArr)) {
                    mCts_view.showErrorCode(error);
                    mPulltoRefreshView.setVisibility(View.INVISIBLE);
                    mCts_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCts_view.setLoading(true);
                            refresh();
                        }
                    });

                }
            }
            // The header completes only after a header refresh, while the footer completes after
            // every list load.
            if (isHeaderRefresh) {
                mPulltoRefreshView.onHeaderRefreshComplete(hasNextPage, error);
            }
            mPulltoRefreshView.onFooterRefreshCompleteSmooth(hasNextPage, error, true);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.arl_iv_back_button:// 返回
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // 第一步  模式不改变，直接关闭
        if (AppActivityManager.isMode == PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {// 模式没有改变
            super.onBackPressed();
        } else {// 切换模式，退出当前界面
            // 得到当前在前台的activity
            String mCurrentAc= AppActivityManager.getAppManager().currentActivity().getLocalClassName();
            String mCurrentACName = mCurrentAc.substring(mCurrentAc.lastIndexOf(".")+1);
            // 1. 首页关闭
            if ("RecommListActivity".equals(mCurrentACName)){
                // 关闭当前activity同时把HomeActivity也关闭在重启
                AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                // HomeActivity is closed and started again with ISMODE and CLEAR_TOP so it is
                // rebuilt in the new mode.
                Intent mIntent = new Intent(this, HomeActivity.class);
                mIntent.putExtra("ISMODE", true);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else
            // 2. 文章详情关闭
            if ("ArticleDetailActivity".equals(mCurrentACName)){
                // 关闭当前activity同时把ArticleDetailActivity也关闭在重启
                AppActivityManager.getAppManager().finishActivity(ArticleDetailActivity.class);
                // Restarts the article page with the id saved in AppActivityManager.
                Intent mIntent = new Intent(this, ArticleDetailActivity.class);
                mIntent.putExtra("id", AppActivityManager.getAppManager().ArticleDetailActivityID);
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            // In both mode-change cases this activity still closes after any restart.
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Removed from the app-wide stack before the base class tears down.
        AppActivityManager.getAppManager().removeStackAc(this);
        super.onDestroy();
    }
}
