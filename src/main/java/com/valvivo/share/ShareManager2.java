/*
 * Drives one share at a time from a single shared instance. share4 shows a ShareIconDialog that
 * calls back into onIconSelected, share3 skips the dialog, and both end in shareTo, which builds a
 * Umeng ShareAction for the chosen channel. The activity, shareData, shareType and recordShare
 * fields hold the share in progress and are shared by every caller. The Umeng listener reads those
 * fields when the result arrives, notifies the registered ShareCallback objects, and then reset
 * clears them. A caller that wants a share reported must call setRecordShare before starting it,
 * because every reset sets the flag back to false.
 */
package com.valvivo.share;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.common.utils.AppUtils;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.ShareReportModel;
import com.valvivo.shareui.ShareIcon;
import com.valvivo.shareui.ShareIconDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareManager2 implements ShareIconDialog.ShareIconDialogListener, ShareIconDialog.ShareIconSelectListener {
    public static final String TYPE_KEY = "SHARE_TYPE_KEY";
    public static final String DATA_KEY = "SHARE_DATA_KEY";
    public static final String UI_DATA_KEY = "SHARE_UI_DATA_KEY";
    public static class ShareChannel {
        /**
         * Channel codes are also the ShareIcon ids in the grid and the shareChannel value passed
         * to each ShareCallback, so a tapped icon's id can go straight to shareTo.
         */
        public static final int WEIXIN_CIRCLE = 104;
        public static final int WEIXIN = 105;
        public static final int QQ = 106;
        public static final int WEIXIN_FAVORITE = 107;
        public static final int SINA = 108;
        public static final int QZONE = 109;
    }
    /**
     * Each method receives the channel code being shared (for example 105 for WEIXIN) and that
     * share's ShareData, and is called before the manager clears its state.
     */
    public static interface ShareCallback {
        void onShareSuccess(int shareChannel, ShareData shareData);
        void onShareFailed(int shareChannel, ShareData shareData);
        void onShareCanceled(int shareChannel, ShareData shareData);
    }
    /**
     * Sentinel for shareType meaning no share is in progress; reset writes the same value as a
     * literal -1.
     */
    private final int NO_SHARE_TYPE = -1;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ShareManager2 instance;
    private ShareManager2() {}

    public static ShareManager2 getInstance() {
        if (instance == null) {
            synchronized (ShareManager2.class) {
                if (instance == null) {
                    instance = new ShareManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Sent to ShareReportModel only on success and cleared by reset, so it applies only to the
     * next share that finishes.
     */
    private boolean recordShare;
    /**
     * Held strongly until reset; the Umeng listener checks it to decide whether to show a toast.
     */
    private Activity activity;
    private ShareData shareData;

    /**
     * Weak references let registered callbacks be garbage-collected without being unregistered;
     * cleared entries are pruned on add, on remove and in each notification loop.
     */
    private final List<WeakReference<ShareCallback>> callbacks = new ArrayList<>();

    /**
     * Stores the share before the dialog exists. If the user cancels, the dialog reaches
     * onDialogCancelled and the stored state is cleared; an icon tap reaches onIconSelected and
     * starts the share.
     */
    public void share4(Activity activity, ShareData shareData, View viewCapture) {
        this.activity = activity;
        this.shareData = shareData;
        ShareIconDialog dialog = new ShareIconDialog(activity, viewCapture);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * 无弹框分享
     */
    public void share3(Activity activity, ShareData shareData, int shareChannel) {
        // Replaces any share still in progress, because a single set of fields tracks the current
        // share.
        this.activity = activity;
        this.shareData = shareData;
        shareTo(shareChannel);
    }

    private int shareType = NO_SHARE_TYPE;
    public void setRecordShare(boolean record){
        recordShare = record;
    }
    /**
     * Drops dead references first so the list does not fill with collected callbacks. Adding the
     * same callback twice keeps two entries, and that callback is then notified twice.
     */
    public void addCallback(ShareCallback callback) {
        if (callbacks != null) {
            Iterator<WeakReference<ShareCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                ShareCallback cb = it.next().get();
                if (cb == null) {
                    it.remove();
                }
            }
        }

        if (callback != null) {
            callbacks.add(new WeakReference<ShareCallback>(callback));
        }
    }

    /**
     * Removes every entry that matches callback by identity, along with any cleared entries, so
     * one call also undoes duplicate registrations.
     */
    public void removeCallback(ShareCallback callback) {
        if (callbacks != null) {
            Iterator<WeakReference<ShareCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                ShareCallback cb = it.next().get();
                if (cb == null || cb == callback) {
                    it.remove();
                }
            }
        }
    }

    /**
     * One listener serves every ShareAction and only shareType marks the current share, so a
     * result that arrives after reset finds isSharing false and is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.v("share","分享成功");
            if (isSharing()) {
                if (activity != null) {
                    try {
                        Log.v("share","分享成功");
                        CommonToast.showToastShort("分享成功");
                    } catch (Throwable ignored) {
                    }
                }

                if (callbacks != null) {
                    Iterator<WeakReference<ShareCallback>> it = callbacks.iterator();
                    while (it.hasNext()) {
                        ShareCallback cb = it.next().get();
                        if (cb == null) {
                            it.remove();
                            continue;
                        }
                        // shareType is the channel code set in shareTo, for example 104 after a
                        // WEIXIN_CIRCLE share.
                        cb.onShareSuccess(shareType, shareData);
                    }
                }
                // Must run before reset, because reset nulls shareData and clears recordShare.
                new ShareReportModel().reportShare(recordShare,shareData.getTargetUrl());
                reset();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.v("share","分享失败" + t.toString());
            if (isSharing()) {
                if (activity != null) {
                    try {
                        CommonToast.showToastShort("分享失败");
                    } catch (Throwable ignored) {
                    }
                }

                if (callbacks != null) {
                    Iterator<WeakReference<ShareCallback>> it = callbacks.iterator();
                    while (it.hasNext()) {
                        ShareCallback cb = it.next().get();
                        if (cb == null) {
                            it.remove();
                            continue;
                        }
                        cb.onShareFailed(shareType, shareData);
                    }
                }
                reset();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.v("share","分享取消");
            if (isSharing()) {
                if (activity != null) {
                    Log.v("share","分享取消");
                    CommonToast.showToastShort("分享取消");
                }

                if (callbacks != null) {
                    Iterator<WeakReference<ShareCallback>> it = callbacks.iterator();
                    while (it.hasNext()) {
                        ShareCallback cb = it.next().get();
                        if (cb == null) {
                            it.remove();
                            continue;
                        }
                        cb.onShareCanceled(shareType, shareData);
                    }
                }
                reset();
            }
        }
    };

    /**
     * shareType is set before the switch so that isSharing is already true when the Umeng listener
     * answers. The image is built once from shareData.getImage() and used by every case except
     * SINA.
     */
    private void shareTo(int shareChannel) {
        shareType = shareChannel;
        UMImage image = new UMImage(activity, shareData.getImage());
        switch (shareChannel) {
            case ShareChannel.WEIXIN_CIRCLE:
                // The three WEIXIN channels first check that the package "com.tencent.mm" is
                // installed; when it is not, only a toast is shown and no Umeng callback follows.
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")){
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .withTitle(shareData.getTitle())
                            .withText(shareData.getText())
                            .withMedia(image)
                            .withTargetUrl(shareData.getTargetUrl())
                            .share();
                }else{
                    CommonToast.showToastShort(R.string.not_install_weixin);
                }

                break;
            case ShareChannel.WEIXIN:
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")){
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withText(shareData.getText())
                            .withTitle(shareData.getTitle())
                            .withMedia(image)
                            .withTargetUrl(shareData.getTargetUrl())
                            .share();
                }else{
                    CommonToast.showToastShort(R.string.not_install_weixin);
                }
                break;
            case ShareChannel.QQ:
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle(shareData.getTitle())
                        .withText(shareData.getText())
                        .withMedia(image)
                        .withTargetUrl(shareData.getTargetUrl())
                        .share();
                break;
            case ShareChannel.WEIXIN_FAVORITE:
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")){
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                            .setCallback(shareListener)
                            .withMedia(image)
                            .withTitle(shareData.getTitle())
                            .withText(shareData.getText())
                            .withTargetUrl(shareData.getTargetUrl())
                            .share();
                }else{
                    CommonToast.showToastShort(R.string.not_install_weixin);
                }
                break;
            case ShareChannel.QZONE:
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(shareData.getText())
                        .withTitle(shareData.getTitle())
                        .withMedia(image)
                        .withTargetUrl(shareData.getTargetUrl())
                        .share();
                break;
            // SINA sends the title as both the title and the text, and uses getSinaImage instead
            // of the shared image.
            case ShareChannel.SINA:
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText(shareData.getTitle())
                        .withTitle(shareData.getTitle())
                        .withMedia(new UMImage(activity, shareData.getSinaImage()))
                        .withTargetUrl(shareData.getTargetUrl())
                        .share();
                break;
        }
    }

    /**
     * True from the moment shareTo runs until reset.
     */
    private boolean isSharing() {
        return shareType != NO_SHARE_TYPE;
    }

    /**
     * Returns the manager to idle; the activity is no longer referenced after this.
     */
    private void reset() {
        shareType = -1;
        shareData = null;
        activity = null;
        recordShare = false;
    }

    @Override
    public boolean onIconSelected(int channel, ShareIcon icon) {
        shareTo(channel);
        return true;
    }

    @Override
    public void onDialogCancelled() {
        reset();
    }
}
