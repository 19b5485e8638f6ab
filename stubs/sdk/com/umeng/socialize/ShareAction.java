// Stand-in for the Umeng social SDK: a share to one platform; no platform app here, so the share is logged and reported done to its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Unlike the Umeng share SDK, share() opens no platform app: it logs the fields and posts to the
 * main thread onResult for the chosen platform, or onError with a null platform if none was set;
 * onCancel is never called.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener callback = listener;
        Log.i(TAG, "share to " + sharedTo + ": title=" + title + " text=" + text + " url=" + targetUrl + " media=" + media);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (sharedTo == null) {
                    callback.onError(null, new IllegalStateException("no platform chosen"));
                } else {
                    callback.onResult(sharedTo);
                }
            }
        });
    }
}
