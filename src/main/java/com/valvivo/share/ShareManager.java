/*
 * Singleton that shares a bitmap to one social platform through the Umeng ShareAction API and
 * passes the outcome on to registered listeners. share2 stores the activity and data, then
 * shareToPlatform records the share type and starts an action whose callback is umListener. The
 * stored type doubles as an in-progress flag: each callback returns early unless isSharing is
 * true, and after notifying it calls reset, which clears type, data and activity, so a repeated
 * callback for the same share is ignored. Listeners are held weakly, and entries whose referent
 * has been collected are dropped while iterating in addListener, removeListener and every
 * callback.
 */
package com.valvivo.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.common.utils.AppUtils;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.ShareReportModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareManager {

    public final static String SHARE_TYPE_KEY = "SHARE_TYPE_KEY";
    public final static String SHARE_DATA_KEY = "SHARE_DATA_KEY";
    public final static String SHARE_UI_DATA_KEY = "SHARE_UI_DATA_KEY";

    /**
     * Marks that no share is in progress; -1 lies outside the ShareType values 104 to 109.
     */
    private final int defaultType  = -1;
    /**
     * Set by shareToPlatform and put back to defaultType by reset; isSharing reads only this
     * field.
     */
    private int shareType = defaultType;
    private ShareData shareData;
    /**
     * Held only from share2 until reset, and used as the context for ShareAction and UMImage.
     */
    private Activity activity;

    /**
     * volatile so that the double-checked locking in getInstance shows other threads a fully
     * constructed instance.
     */
    private volatile static ShareManager instance;

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the activity and data of any earlier share still waiting for a callback;
     * shareModel is matched against the ShareType constants, and a value matching none of them
     * starts no share.
     */
    public void share2(Activity activity, ShareData shareData, int shareModel,Bitmap bitmap) {
        this.activity = activity;
        this.shareData = shareData;
        shareToPlatform(shareModel,bitmap);
    }

    /**
     * Drops cleared references before adding; no duplicate check is made, so a listener added
     * twice is stored twice and notified twice per outcome.
     */
    public void addListener(ShareListener shareListener) {
        if (listeners != null) {
            Iterator<WeakReference<ShareListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ShareListener listener = iterator.next().get();
                if (listener == null) {
                    iterator.remove();
                }
            }
        }
        if (shareListener != null) {
            listeners.add(new WeakReference<ShareListener>(shareListener));
        }
    }

    /**
     * Removes every entry holding this exact instance (compared with ==), plus any cleared entries
     * met on the way.
     */
    public void removeListener(ShareListener shareListener) {
        if (listeners != null) {
            Iterator<WeakReference<ShareListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ShareListener listener = iterator.next().get();
                if (listener == null || listener == shareListener) {
                    iterator.remove();
                }
            }
        }
    }

    public interface ShareListener {
        void onShareSuccess(int shareType, ShareData shareData);
        void onShareError(int shareType, ShareData shareData);
        void onShareCancel(int shareType, ShareData shareData);
    }

    /**
     * Weak references let a listener be garbage collected without removeListener, so the caller
     * must keep its own strong reference for the listener to keep receiving callbacks.
     */
    private final List<WeakReference<ShareListener>> listeners = new ArrayList<>();

    private void shareToPlatform(int shareType,Bitmap bitmap) {
        this.shareType = shareType;
        // The same bitmap serves as both the image and its thumbnail.
        UMImage image = new UMImage(activity, bitmap);
        image.setThumb(new UMImage(activity, bitmap));
        switch (shareType) {
            case ShareType.TYPE_QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umListener).withMedia(image).share();
                break;
            case ShareType.TYPE_QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umListener).withMedia(image).share();
                break;
            // The three WEIXIN cases share only when the package is installed; otherwise a toast
            // is shown, no action starts, and shareType stays set because no callback follows.
            case ShareType.TYPE_WEIXIN:
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")){
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umListener).withMedia(image).share();
                }else {
                    CommonToast.showToastShort(R.string.not_install_weixin);
                }
                break;
            case ShareType.TYPE_WEIXIN_CIRCLE:
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")){
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umListener).withMedia(image).share();
                }else {
                    CommonToast.showToastShort(R.string.not_install_weixin);
                }
                break;
            case ShareType.TYPE_WEIXIN_FAVORITE:
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")){
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(umListener).withMedia(image).share();
                }else {
                    CommonToast.showToastShort(R.string.not_install_weixin);
                }
                break;
            // Unlike the other cases, this one also sends text, title and target URL read from
            // shareData, so shareData must be non-null, and it attaches an image with no
            // thumbnail.
            case ShareType.TYPE_SINA:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umListener).withText(shareData.getText())
                        .withTitle(shareData.getTitle())
                        .withMedia(new UMImage(activity, bitmap)).withTargetUrl(shareData.getTargetUrl()).share();
                break;
        }
    }

    /**
     * Receives the result of every action started by shareToPlatform; all three methods follow the
     * same order: guard, toast, notify listeners, reset.
     */
    private UMShareListener umListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.v("share", "分享成功");
            // Ignores a result once reset has run, or when no share was started.
            if (!isSharing()) {
                return;
            }
            // Any Throwable from showing the toast is swallowed, so the listeners are still
            // notified.
            if (activity != null) {
                try {
                    Log.v("share", "分享成功");
                    CommonToast.showToastShort("分享成功");
                } catch (Throwable e) {}
            }
            if (listeners != null) {
                Iterator<WeakReference<ShareListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ShareListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.onShareSuccess(shareType,shareData);
                }
            }
            // Only success reports the share; it reads the target URL before reset sets shareData
            // to null.
            new ShareReportModel().reportShare(false,shareData.getTargetUrl());
            // Called last so that listeners above still receive the current type and data.
            reset();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.v("share", "分享失败"+t.toString());
            if (!isSharing()) {
                return;
            }
            if (activity != null) {
                try {
                    Log.v("share", "分享失败"+t.toString());
                    CommonToast.showToastShort("分享失败");
                } catch (Throwable e) {}
            }
            if (listeners != null) {
                Iterator<WeakReference<ShareListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ShareListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.onShareError(shareType, shareData);
                }
            }
            reset();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.v("share", "分享取消");
            if (!isSharing()) {
                return;
            }
            // Unlike success and error, the toast here is not wrapped in a try block, so a
            // Throwable from it would skip the listeners and reset.
            if (activity != null) {
                Log.v("share", "分享取消");
                CommonToast.showToastShort("分享取消");
            }
            if (listeners != null) {
                Iterator<WeakReference<ShareListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ShareListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.onShareCancel(shareType, shareData);
                }
            }
            reset();
        }
    };

    /**
     * True from shareToPlatform until reset.
     */
    private boolean isSharing() {
        return shareType != defaultType;
    }

    /**
     * Releases the activity reference as well, so it is not kept alive by the singleton after the
     * share ends.
     */
    private void reset() {
        shareType = defaultType;
        shareData = null;
        activity = null;
    }

    /**
     * Codes passed to share2 as shareModel and handed back to listeners as shareType; each is
     * matched to one case in shareToPlatform.
     */
    public static class ShareType {
        public static final int TYPE_WEIXIN_CIRCLE = 104;
        public static final int TYPE_WEIXIN = 105;
        public static final int TYPE_QQ = 106;
        public static final int TYPE_WEIXIN_FAVORITE = 107;
        public static final int TYPE_SINA = 108;
        public static final int TYPE_QZONE = 109;
    }
}
