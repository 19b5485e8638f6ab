// Stand-in for the Umeng social SDK's sign-in: answers the chosen platform's account on this machine (settings qiyu.social.<platform>.uid/name/gender/iconurl), with a fresh access token per sign-in.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the Umeng SDK, sign-in opens no platform app: doOauthVerify stores a new 32-hex-character
 * token per platform, and getPlatformInfo reuses it or makes one. WeChat kinds read the weixin
 * settings, QQ and Qzone the qq ones, all else sina; the default uid is that key, an underscore
 * and user.name (or local), e.g. weixin_alice. Results reach onComplete on the main thread, never
 * onError or onCancel; onActivityResult and release only log.
 */
public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, String> tokens = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        synchronized (tokens) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(platform, token);
            putIds(data, platform, token);
        }
        Log.i(TAG, "authorised " + platform + " as " + data.get("uid"));
        deliver(platform, ACTION_AUTHORIZE, data, listener);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        synchronized (tokens) {
            String token = tokens.get(platform);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(platform, token);
            }
            putIds(data, platform, token);
        }
        String key = key(platform);
        data.put("name", System.getProperty("qiyu.social." + key + ".name", key + "_user"));
        data.put("gender", System.getProperty("qiyu.social." + key + ".gender", "男"));
        data.put("iconurl", System.getProperty("qiyu.social." + key + ".iconurl", ""));
        deliver(platform, ACTION_GET_PROFILE, data, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "activity result " + requestCode + "/" + resultCode);
    }

    public void release() {
        Log.d(TAG, "release");
    }

    private void putIds(Map<String, String> data, SHARE_MEDIA platform, String token) {
        String key = key(platform);
        String uid = System.getProperty("qiyu.social." + key + ".uid", key + "_" + localUser());
        data.put("uid", uid);
        data.put("access_token", token);
        if (platform != SHARE_MEDIA.SINA) {
            data.put("openid", uid);
        }
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", uid);
        }
    }

    private static String key(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                return "weixin";
            case QQ:
            case QZONE:
                return "qq";
            default:
                return "sina";
        }
    }

    private static String localUser() {
        String user = System.getProperty("user.name");
        return user == null || user.length() == 0 ? "local" : user;
    }

    private void deliver(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                         final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
