/*
 * Acts as the launch entry screen. It sets the analytics install channel and records an "onCreat"
 * event. A launch without a URI scheme is dropped if the application is already marked started,
 * otherwise the app is marked started. A scheme launch reads the "action" query parameter to
 * choose which id parameter to read and which type to pass on. Every path that does not return
 * early starts SplashActivity with the jump flag, plus type and id for jumps, then finishes with a
 * fade.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.channel.ChannelReporter;
import com.common.system.MainApplication;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends CommonActivity {
    private static final String TAG = "WelcomeActivity";
    private String id;
    private boolean isFromExternJump = false;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The install channel is set before the first custom event is tracked below.
        StatConfig.setDebugEnable(false);
        // 自定义渠道, 例如根据不同的渠道, 统计不同app来源的用户
        StatConfig.setInstallChannel("" + ChannelReporter.getChannel());
        StatService.trackCustomEvent(this, "onCreat", "");


        /**
         * 实现化Scheme唤起功能，这里捕捉到外部跳转该应用程序时传递过来的data
         */
        if (getIntent() == null || getIntent().getScheme() == null) {
            // The isStarted flag on the application stops a second plain launch from opening the
            // splash again; finish and return skip everything below.
            if (MainApplication.getInstance().isStarted) {
                finish();
                return;
            } else {
                MainApplication.getInstance().isStarted = true;
            }
        } else {
            Intent mIntent = getIntent();

            mIntent.getScheme();
            Uri data = mIntent.getData();
            int action;
            // A missing or empty "action" becomes "0", and a non-numeric value becomes 0; neither
            // matches any branch below.
            try {
                action = Integer.parseInt(TextUtils.isEmpty(data
                        .getQueryParameter("action")) ? "0" : data
                        .getQueryParameter("action"));
            } catch (NumberFormatException e) {
                action = 0;
            }
            // Action 1 reads articleId, 5 reads topicId, 6 reads movieId and 7 reads videoId, and
            // type copies the action. For example, action=5&topicId=12 gives type 5 and id "12".
            // Any other action leaves isFromExternJump false.
            if (action == 1) {
                id = data.getQueryParameter("articleId");
                isFromExternJump = true;
                type = 1;
            } else if (action == 5) {
                id = data.getQueryParameter("topicId");
                isFromExternJump = true;
                type = 5;
            } else if (action == 6) {
                id = data.getQueryParameter("movieId");
                isFromExternJump = true;
                type = 6;
            } else if (action == 7) {
                id = data.getQueryParameter("videoId");
                isFromExternJump = true;
                type = 7;
            }
        }
        Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
        intent.putExtra("from_open_activity", isFromExternJump);
        // type and id are added only for recognised jumps; otherwise SplashActivity receives just
        // the false flag.
        if (isFromExternJump) {
            intent.putExtra("type", type);
            intent.putExtra("id", id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Back is ignored while this screen is shown, since it finishes itself after starting the
     * splash.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

}
