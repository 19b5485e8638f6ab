/*
 * Web view client that turns page start, finish and error callbacks into Handler messages for
 * H5Activity. It also decides where a navigation goes: URLs that StringUtil.isHttpUrl accepts stay
 * in the WebView, and any other scheme goes out as an ACTION_VIEW intent.
 */
package com.allevo.qiyu.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.utils.StringUtil;

public class H5WebViewClient extends WebViewClient {
    private final static String TAG = "MyWebViewClient";

    private Handler handler;
    private Activity activity;

    public H5WebViewClient(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // The message is only sent on the web branch; the other branch drops it.
        Message msg = handler.obtainMessage();
        msg.obj = url;
        boolean urlHandled = false;
        // For accepted URLs, PAGE_OVER_LOAD makes the activity show its spinner, and the base
        // result lets the WebView load the page itself.
        if (StringUtil.isHttpUrl(url)) {
            Log.d("a","------shouldOverrideUrlLoading isHttpUrl =true");
            msg.what = MessageInfo.PAGE_OVER_LOAD;
            msg.sendToTarget();
            urlHandled = super.shouldOverrideUrlLoading(view, url);
        } else {
            Log.d("a","------shouldOverrideUrlLoading isHttpUrl =false");
            // Other schemes go to any app that accepts a browsable VIEW intent. A failure to start
            // one is ignored, and true still tells the WebView not to load the URL.
            try {
               Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                activity.startActivity(intent);
            } catch (Throwable e) {
            }
            urlHandled = true;
        }

        return urlHandled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // PAGE_FINISH makes the activity show any saved error and unblock images.
        handler.sendEmptyMessage(MessageInfo.PAGE_FINISH);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // PAGE_STARTED shows the spinner, or the offline error when there is no network.
        handler.sendEmptyMessage(MessageInfo.PAGE_STARTED);
    }

    @Override
    public void onScaleChanged(WebView webview, float oldscale, float newscale) {
        super.onScaleChanged(webview, oldscale, newscale);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The code goes in arg1 and the description in obj; H5Activity saves both until the page
        // finishes.
        Message message = handler.obtainMessage(MessageInfo.PAGE_ERROR);
        message.obj = description;
        message.arg1 = errorCode;
        message.sendToTarget();
    }
}
