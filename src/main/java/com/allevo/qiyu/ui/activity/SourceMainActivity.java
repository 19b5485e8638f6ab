/*
 * Hosts a subscription source page whose list and loading are run by SourceMainController.
 * onCreate needs a non-empty source id extra; without one it shows a toast and finishes. With one
 * it sets up the tips view and controller, keeps the optional PARCELABLE extra and registers with
 * AppActivityManager. The controller reports loads through a callback that shows or hides the tips
 * view, and lifecycle calls are forwarded to it. List scroll state is shared with
 * ArticleDetailActivity through its static fields, written on stop and cleared on destroy. The
 * back key can rebuild the previous HomeActivity or TopicDetailActivity.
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
import com.allevo.qiyu.ui.controller.SourceMainController;
import com.allevo.qiyu.utils.AppActivityManager;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

/**
 * 订阅号主界面
 */

public class SourceMainActivity extends SlideActivity {
    /**
     * Intent extra keys that callers use for the source id and the module.
     */
    public static String KEY_SOURCE_ID="key_source_id";
    public static String KEY_SOURCE_MODULE="key_source_module";
    private CommonTipsView tipsView = null;
    private SourceMainController sourceMainController;
    private String sourceId;
    /**
     * readIntentData replaces this with the module extra, which is null when the caller did not
     * put one.
     */
    private String module="";
    public Parcelable mParcelable;
    private ImageView return_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_main);
        if (!readIntentData()) {
            CommonToast.showToast(this, "sourceid为空", Toast.LENGTH_SHORT);
            this.finish();
        } else {
            initTipsView();
            initMainView();
            mParcelable=getIntent().getParcelableExtra("PARCELABLE");
            AppActivityManager.getAppManager().addActivity(this);
        }
    }

    private boolean readIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            sourceId = intent.getStringExtra(KEY_SOURCE_ID);
            module = intent.getStringExtra(KEY_SOURCE_MODULE);
            // Only the source id is required; an empty or missing id makes onCreate finish.
            if (!Utils.isEmpty(sourceId)) {
                return true;
            }
        }
        return false;
    }


    private void initTipsView() {

        tipsView = (CommonTipsView) this.findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the tips view only reloads when the network is available; otherwise
                // it shows the network error again.
                if (NetworkUtil.isNetAvailable(SourceMainActivity.this)) {
                    tipsView.setLoading(true);
                    sourceMainController.refresh();
                } else {
                    tipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initMainView() {
        sourceMainController = new SourceMainController(this, sourceId,module, getImageFetcher(),
                new SourceMainController.LoadFinishListener() {
                    @Override
                    public void onLoadFinish(int errno, String errstr, boolean notifyTipView) {
                        // notifyTipView decides how a failure appears: a full-screen error in the
                        // tips view, or a toast of errstr with the tips view hidden. Success
                        // always hides the tips view.
                        if (errno != ErrorCode.SUCCESS) {
                            if (notifyTipView) {
                                tipsView.showErrorCode(errno);
                                tipsView.setVisibility(View.VISIBLE);
                            } else {
                                CommonToast.showToast(SourceMainActivity.this, errstr, Toast.LENGTH_SHORT);
                                tipsView.setVisibility(View.GONE);
                            }
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    }
                });
        return_iv= (ImageView) findViewById(R.id.title_return);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        sourceMainController.onAppBackground();
        //记录订阅号详情列表位置
        if( sourceMainController!=null){
            // Stores the list's saved scroll state in ArticleDetailActivity's static fields,
            // paired with the source id it belongs to.
            ArticleDetailActivity.mSourceMainAcParcelable=sourceMainController.listView.onSaveInstanceState() ;
            ArticleDetailActivity.mSourceMainAcSourceId=sourceId;
        }
    }



    @Override
    protected void onResume() {
        // The controller is resumed before the base class resume runs.
        sourceMainController.onAppResume();
        super.onResume();

    }

    @Override
    public void onBackPressed() {

        // When handleBackPressed returns false the controller has used the back press and nothing
        // else happens; true lets the activity go back.
        if(sourceMainController.handleBackPressed()){
            // Applies only when the activity was launched with a PARCELABLE extra. This instance
            // leaves the manager stack first, so currentActivity names the screen below, whose
            // simple name is the part after the last dot.
            if(mParcelable!=null){
                AppActivityManager.getAppManager().removeStackAc(SourceMainActivity.this);
                String localClassName = AppActivityManager.getAppManager()
                        .currentActivity().getLocalClassName();
               Log.d("a","-------localClassName="+localClassName);
                int lastDotIndex = localClassName.lastIndexOf(".");
                String simpleClassName = localClassName.substring(lastDotIndex + 1);
                if ("HomeActivity".equals(simpleClassName)) {
                    // Restarts HomeActivity with CLEAR_TOP, ISMODE and the state held in
                    // ArticleDetailActivity.mRecParcelable.
                    AppActivityManager.getAppManager()
                            .finishActivity(HomeActivity.class);
                    Intent mainActivityIntent = new Intent(SourceMainActivity.this, HomeActivity.class);
                    mainActivityIntent.putExtra("ISMODE", true);
                    mainActivityIntent.putExtra("PARCELABLE", ArticleDetailActivity.mRecParcelable);
                    mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivityIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else{
                    //回到专题
                    AppActivityManager.getAppManager()
                            .finishActivity(TopicDetailActivity.class);
                    // For any other screen below, TopicDetailActivity is finished and restarted.
                    // Its saved state and topic id are passed only when the stored topic id is not
                    // "".
                    Intent mainActivityIntent = new Intent(SourceMainActivity.this, TopicDetailActivity.class);
                    if(!"".equals(ArticleDetailActivity.mTopicDetailsAcTopicId)){
                        mainActivityIntent.putExtra("PARCELABLE",ArticleDetailActivity.mTopicDetailsAcParcelable);
                        mainActivityIntent.putExtra(TopicDetailActivity.KEY_TOPIC_ID, ArticleDetailActivity.mTopicDetailsAcTopicId);
                    }
                    startActivity(mainActivityIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }

            super.onBackPressed();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppActivityManager.getAppManager();
        // The membership check is needed because the back path may already have removed this
        // instance from the stack.
        if(AppActivityManager.activityStack.contains(this)){
            AppActivityManager.getAppManager().removeStackAc(this);
        }


        // Clears the shared scroll state once this page is gone.
        ArticleDetailActivity.mSourceMainAcParcelable=null;
    }
}
