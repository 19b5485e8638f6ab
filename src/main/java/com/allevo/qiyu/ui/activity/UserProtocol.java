/*
 * Shows the user protocol page in a WebView. A stored night-mode preference selects how the page
 * renders, and the app's own night-mode flag picks the WebView background colour.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.common.utils.PrefrencesUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

public class UserProtocol extends SlideActivity {
    /**
     * Read once when the activity object is constructed, defaulting to false when the preference
     * is unset.
     */
    boolean isPush_night = PrefrencesUtils.getValueFromPrefrences(
            "settings_night_mode", false);

    private CommonTipsView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Night mode gives screenMode 2 and day mode 1. The "&" join expects the prefix constant
        // to already hold a query string.
        int screenMode = isPush_night ? 2 : 1;
        myWebView.loadUrl(CgiPrefix.MIME_USERPROTOCOL_NEW + "&screenMode="
                + screenMode);
    }

    private WebView myWebView;

    private void initView() {
        setContentView(R.layout.user_protocol);
        initTitleBar(R.string.title_protocol);
        myWebView = (WebView) findViewById(R.id.webview);
        // The background follows mBaseApp.isNightMode(), a separate source from isPush_night used
        // for the URL.
        if (mBaseApp.isNightMode()) {
            myWebView.setBackgroundColor(getResources().getColor(
                    R.color.qiyu_bg_night));
        } else {
            myWebView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
}
