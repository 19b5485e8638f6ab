/*
 * About screen: it shows the version name and build code and handles four rows. They run a manual
 * update check when remote config allows it, open the user protocol screen, copy an account name
 * to the clipboard before launching an app by package, and open a web profile in the browser.
 */
package com.allevo.qiyu.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.appconfig.AppConfig;
import com.common.update.UpdateManger;
import com.common.update.handler.SettingUpdateEventHandler;
import com.common.utils.AndroidUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;

/**关于
 */

public class QiYuAbout extends SlideActivity implements View.OnClickListener{

    /** UpdateManger keeps its listener only weakly, so the screen holds it while a check runs. */
    private SettingUpdateEventHandler settingUpdateEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.about);
        initTitleBar(R.string.title_about);
        findViewById(R.id.tv_about_update).setOnClickListener(this);
        findViewById(R.id.tv_about_protocol).setOnClickListener(this);
        findViewById(R.id.tv_about_wx).setOnClickListener(this);
        findViewById(R.id.tv_about_wb).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本" + AndroidUtils.getVersionName() +
                " (Build " + AndroidUtils.getVersionCode() + ")");

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_about_update:
                // The manual check runs only when the config value is exactly "1"; any other
                // value, null included, makes the tap do nothing.
                String checkUpdate = AppConfig.getConfig("updateAppVersion");
                if (!"1".equals(checkUpdate))
                    return;
                // Each tap replaces the previous handler in the field and registers the new one
                // before manuCheck, so the check's result reaches it.
                settingUpdateEventHandler = new SettingUpdateEventHandler(this, null, null, null);
                UpdateManger.getInstance().setListener(settingUpdateEventHandler);
                UpdateManger.getInstance().manuCheck();
                break;
            case R.id.tv_about_protocol:
                intent = new Intent(this, UserProtocol.class);
                startActivity(intent);
                break;
            case R.id.tv_about_wx:
                // The name is copied first, so it stays on the clipboard even if the launch fails;
                // any exception from the launch, such as when no launch intent exists for the
                // package, is ignored.
                try {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText("ExampleAccount");
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                } catch (Exception e) {
                }
                break;
            case R.id.tv_about_wb:
                // ACTION_VIEW on an http URI hands the page to whichever browser handles it.
                Uri uri = Uri.parse("http://weibo.com/u/1234567890");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
