// Stand-in for the NetEase IM UI kit: signs in to the in-memory IM, gives its user info, and opens a conversation (no chat screen here: it marks it read).
package com.netease.nim.uikit;

import android.content.Context;
import android.util.Log;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUIKit {

    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        return LocalIm.get().login(loginInfo, callback);
    }

    public static UserInfoProvider getUserInfoProvider() {
        return LocalIm.get();
    }

    public static void startP2PSession(Context context, String account) {
        Log.i("NimUIKit", "open conversation with " + account);
        LocalIm.get().clearUnreadCount(account, SessionTypeEnum.P2P);
    }
}
