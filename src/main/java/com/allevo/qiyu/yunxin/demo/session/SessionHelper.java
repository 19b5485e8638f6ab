/*
 * Opens a one-to-one IM conversation with the given account through the NIM UI kit.
 */
package com.allevo.qiyu.yunxin.demo.session;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

/**
 * Opens IM conversations.
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
