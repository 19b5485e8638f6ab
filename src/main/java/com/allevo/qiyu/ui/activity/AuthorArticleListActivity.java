/*
 * Shows the articles of one author, whose id and name come from the KEY_AUTHOR_ID and
 * KEY_AUTHOR_NAME intent extras. Without an id it shows a toast and finishes before any view is
 * set up. Loading, paging and the list itself are handled by PullRefreshListController. Its
 * callback here only switches the tips view between error and hidden and updates the title. The id
 * and name are also copied into static fields of ArticleDetailActivity. On back, a night-mode
 * change makes this screen start SourceMainActivity again, using source values that
 * ArticleDetailActivity holds statically.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.controller.PullRefreshListController;
import com.allevo.qiyu.utils.AppActivityManager;

/**
 * 作者文章列表页
 */
public class AuthorArticleListActivity extends SlideActivity {

    /**
     * Extra key a caller must fill for this screen to stay open; an empty or missing id finishes
     * it at once.
     */
    public static String KEY_AUTHOR_ID = "key_author_id";

    public static String KEY_AUTHOR_NAME = "key_author_name";

    private PullRefreshListController authorArticleListController;
    private String authorId;
    private String authorName;
    private CommonTipsView tipsView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_article_list);
        // This has to run before initMainView, because the controller is built with authorId.
        // Returning early also skips addActivity, which is why onDestroy checks the stack first.
        if (!readIntentData()) {
            CommonToast.showToast(this,"authorid为空",  Toast.LENGTH_SHORT);
            finish();
            return;
        }
        initTitleBar();
        initMainView();
        initTipsView();
        AppActivityManager.getAppManager().addActivity(this);
        // The intent name shows first; a successful load can replace it with the title from the
        // controller.
        updateTitle(authorName);
    }

    /**
     * A null or empty title keeps the current one; otherwise the suffix is added, so "A" becomes
     * "A的文章".
     */
    private void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            super.setTitle(title + "的文章");
        }
    }


    /**
     * Returns true only when an intent exists and authorId is non-empty. The statics on
     * ArticleDetailActivity are written before that check, so they also take a null or empty id.
     */
    private boolean readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            authorId = intent.getStringExtra(KEY_AUTHOR_ID);
            authorName = intent.getStringExtra(KEY_AUTHOR_NAME);
            ArticleDetailActivity.mAuthorArticleListAcId =authorId;
            ArticleDetailActivity.mAuthorArticleListAcAuthorName =authorName;
            if (!Utils.isEmpty(authorId)) {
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
                //隐藏错误提示界面，显示loading界面
                tipsView.setLoading(true);
                // The controller's callback replaces the loading state with either the error or
                // the list.
                authorArticleListController.refresh();
            }
        });
    }

    private void initMainView() {
        // The controller loads this author's articles. With an error, isEmpty true shows the full
        // tips view, while false shows only a toast.
        authorArticleListController = new PullRefreshListController(this, authorId, getImageFetcher());
        authorArticleListController.setListener(new PullRefreshListController.ListLoadListener() {
            @Override
            public void onLoadFinish(int errCode, String errMsg, String title, boolean isEmpty) {
                if (errCode != ErrorCode.SUCCESS) {
                    if (isEmpty) {
                        tipsView.showErrorCode(errCode);
                        tipsView.setVisibility(View.VISIBLE);
                    } else {
                        // 仅弹出toast
                        CommonToast.showToast(AuthorArticleListActivity.this, errMsg, Toast.LENGTH_SHORT);
                        tipsView.setVisibility(View.GONE);
                    }
                } else {
                    tipsView.setVisibility(View.GONE);
                    // Titles that are empty are ignored by updateTitle, so the intent name stays.
                    updateTitle(title);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // This is the same night-mode check as on the topic list, but it rebuilds
        // SourceMainActivity. Its PARCELABLE and source id come from ArticleDetailActivity
        // statics, and no CLEAR_TOP flag is set.
        if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            // 夜间模式已切换，重建来源主页
            AppActivityManager.getAppManager().finishActivity(SourceMainActivity.class);
            Intent intent = new Intent(AuthorArticleListActivity.this, SourceMainActivity.class);
            intent.putExtra("PARCELABLE", ArticleDetailActivity.mSourceMainAcParcelable);
            intent.putExtra(SourceMainActivity.KEY_SOURCE_ID, ArticleDetailActivity.mSourceMainAcSourceId);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // 仅在仍在栈中时移除
        AppActivityManager.getAppManager();
        // The stack may not hold this activity, because an early finish in onCreate skips
        // addActivity.
        if (AppActivityManager.activityStack.contains(this)) {
            AppActivityManager.getAppManager().removeStackAc(this);
        }
        super.onDestroy();
    }

}
