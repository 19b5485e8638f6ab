/*
 * Shows one special author's detail page, identified by an id string passed in the launch intent.
 * SpecialAuthorController loads and displays the content, and its result callback decides whether
 * to show the tips view, a toast, or nothing. The activity keeps AppActivityManager's stack in
 * step, adding itself on create and removing itself on back or destroy. It also shares list scroll
 * state through static fields of ArticleDetailActivity. When it was opened with a "PARCELABLE"
 * extra, pressing back re-opens the previous Home or Topic page before this page closes.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.controller.SpecialAuthorController;
import com.allevo.qiyu.utils.AppActivityManager;

public class SpecialAuthorDetailActivity extends SlideActivity {

    public static String KEY_SPECIAL_AUTHOR_ID = "key_special_author_id";
    public Parcelable mParcelable;

    private CommonTipsView tipsView = null;
    private SpecialAuthorController specialAuthorDetailController;

    private String sourceId;

    private ImageView return_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_author_detail);
        // Without a non-empty author id there is nothing to load, so the page shows a toast and
        // closes before building any views.
        if (!readIntentData()) {
            CommonToast.showToast(this, "id为空", Toast.LENGTH_SHORT);
            finish();
        } else {
            // initMainView creates the controller before initTipsView, so the retry click handler
            // always finds a controller.
            initMainView();
            initTipsView();
            // Whether this extra is present decides, in onBackPressed, if the previous page is
            // rebuilt.
            mParcelable = getIntent().getParcelableExtra("PARCELABLE");
            AppActivityManager.getAppManager().addActivity(this);
        }
    }

    /**
     * Returns true only when the intent carries a non-empty author id, which is stored in sourceId
     * as a side effect.
     */
    private boolean readIntentData() {
        Intent paras = getIntent();
        if (paras != null) {
            sourceId = paras.getStringExtra(KEY_SPECIAL_AUTHOR_ID);
            if (!Utils.isEmpty(sourceId)) {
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
                // Tapping the tips view retries: it switches to a loading state and asks the
                // controller to fetch again.
                tipsView.setLoading(true);
                specialAuthorDetailController.refresh();
            }
        });
    }

    private void initMainView() {

        specialAuthorDetailController = new SpecialAuthorController(this, sourceId, getImageFetcher());
        specialAuthorDetailController.setLoadListener(new SpecialAuthorController.LoadFinishListener() {
            @Override
            public void onLoadFinish(int errorCode, String message, boolean isNeedShowTipsView) {
                // A failure shows the error-code tips view only when the controller asks for it;
                // otherwise the server message is toasted and the tips view stays hidden.
                if (errorCode != ErrorCode.SUCCESS) { // 加载失败
                    if (isNeedShowTipsView) {
                        tipsView.showErrorCode(errorCode);
                        tipsView.setVisibility(View.VISIBLE);
                    } else {
                        CommonToast.showToast(SpecialAuthorDetailActivity.this, message, Toast.LENGTH_SHORT);
                        tipsView.setVisibility(View.GONE);
                    }
                } else { // 加载数据成功
                    tipsView.setVisibility(View.GONE);
                }
            }
        });
        return_iv = (ImageView) findViewById(R.id.title_return);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialAuthorDetailActivity.this.onBackPressed();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saves the list's scroll state and this author id in shared static fields, so another
        // page can restore this list's position later.
        if (specialAuthorDetailController != null) {
            ArticleDetailActivity.mSourceMainAcParcelable = specialAuthorDetailController.listView.onSaveInstanceState();
            ArticleDetailActivity.mSourceMainAcSourceId = sourceId;
        }
    }

    @Override
    public void onBackPressed() {
        // The stack entry is removed first, so currentActivity() returns the page below this one.
        if (mParcelable != null) {
            AppActivityManager.getAppManager().removeStackAc(this);
            String acName = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
            Log.d("a", "-------localClassName=" + acName);
            // Keeps only the simple class name, e.g. "ui.activity.HomeActivity" becomes
            // "HomeActivity".
            acName = acName.substring(acName.lastIndexOf(".") + 1);
            if ("HomeActivity".equals(acName)) {
                // The existing HomeActivity is finished and then started again with CLEAR_TOP and
                // the saved parcelable, so it is rebuilt in restore mode.
                AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("ISMODE", true);
                intent.putExtra("PARCELABLE", ArticleDetailActivity.mRecParcelable);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                AppActivityManager.getAppManager().finishActivity(TopicDetailActivity.class);
                Intent intent = new Intent(this, TopicDetailActivity.class);

                // The topic extras are added unless the stored topic id is exactly the empty
                // string; a null id also passes this check.
                if (!"".equals(ArticleDetailActivity.mTopicDetailsAcTopicId)) {
                    intent.putExtra("PARCELABLE", ArticleDetailActivity.mTopicDetailsAcParcelable);
                    intent.putExtra(TopicDetailActivity.KEY_TOPIC_ID, ArticleDetailActivity.mTopicDetailsAcTopicId);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }

        // Runs on every path, so this page always closes after any replacement page has been
        // started.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back path may already have removed this entry, so removal happens only if it is
        // still on the stack.
        if (AppActivityManager.getAppManager().activityStack.contains(this)) {
            AppActivityManager.getAppManager().removeStackAc(this);
        }
        // Clears the scroll state saved in onStop so that no other page restores a list that no
        // longer exists.
        ArticleDetailActivity.mSourceMainAcParcelable = null;
    }
}
