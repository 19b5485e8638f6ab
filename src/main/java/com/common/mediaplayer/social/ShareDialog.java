/*
 * A full-screen dialog of share-platform buttons that passes a video's ShareUrl to ShareManager2
 * for the chosen platform. The constructor registers the dialog as a ShareManager2 callback.
 * configure must run before the dialog is shown, because requestWindowFeature has to come before
 * setContentView. A button click first notifies the optional ShareListener, then starts the share,
 * then dismisses the dialog. The share result comes back later through the ShareCallback methods,
 * which forward only the platform number to the same listener.
 */
package com.common.mediaplayer.social;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.VideoBase;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;

public class ShareDialog extends Dialog implements View.OnClickListener,
        ShareManager2.ShareCallback {

    private Activity activity;
    private int layoutId;
    private int theme;
    private ViewGroup container;
    private TextView titleView;
    /**
     * May be null, in which case shareTo starts no share.
     */
    private VideoBase video;

    public ShareDialog(Activity context, int layoutId, int theme, VideoBase video) {
        super(context, theme);
        this.video = video;
        this.layoutId = layoutId;
        this.theme = theme;
        this.activity = context;
        // Registering here means ShareManager2 results reach this dialog, and through it the
        // listener, from construction on.
        ShareManager2.getInstance().addCallback(this);
    }

    /**
     * Returns this so the call can be chained into show(). width and height are written into the
     * window's layout params, and gravity positions the window. Each button id must exist in
     * layoutId, because every findViewById result is dereferenced immediately.
     */
    public ShareDialog configure(int width, int height, int gravity) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        // The Android framework throws if a window feature is requested after content is set, so
        // the order of the two calls above matters.
        setContentView(layoutId);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        setCanceledOnTouchOutside(true);
        params.width = width;
        params.height = height;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(gravity);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        container = (ViewGroup) dialogWindow
                .findViewById(R.id.ll_recc_share_dialog);
        titleView = (TextView) dialogWindow
                .findViewById(R.id.tv_recc_share_dialog_title);

        dialogWindow.findViewById(R.id.dsfv_iv_sina)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.dsfv_iv_tencent_qq)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.dsfv_iv_tencent_qq_zone)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.dsfv_iv_wechat)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.dsfv_iv_wechat_moments)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.dsfv_iv_wechat_collection)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.dsfv_iv_cancel_bt)
                .setOnClickListener(this);
        return this;
    }

    // platform: 分享平台编号
    private void shareTo(int platform) {
        if (video != null) {
            ShareUrl shareUrl = video.getShareUrl();
            if (shareUrl != null) {
                ShareData shareData = new ShareData();
                shareData.setTitle(shareUrl.getTitle());
                // Empty or null content falls back to the title. For example, title "A" with
                // content "" is shared with content "A".
                if (shareUrl.getContent() != null && shareUrl.getContent().length() != 0) {
                    shareData.setContent(shareUrl.getContent());
                } else {
                    shareData.setContent(shareUrl.getTitle());
                }
                shareData.setUrl(shareUrl.getUrl());
                shareData.setImage(shareUrl.getImage());

                shareData.setImageUrlSrc(shareUrl.getImageUrlSrc());
                ShareManager2.getInstance().share3(activity,
                        shareData, platform);
            }
        }

    }

    /**
     * Dialog.onTouchEvent sees only touches that no view in the window consumed. Such a touch
     * closes the dialog, and the default handling still runs afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
// 触摸后消失
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Each platform case tells the listener before starting the share. The cancel button has
        // no case of its own, so it falls to default and only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.dsfv_iv_sina:// 微博
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.SINA);
                }
                shareTo(ShareManager2.ShareChannel.SINA);
                break;
            case R.id.dsfv_iv_tencent_qq:// qq
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.QQ);
                }
                shareTo(ShareManager2.ShareChannel.QQ);
                break;
            case R.id.dsfv_iv_tencent_qq_zone:// qqkj
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.QZONE);
                }
                shareTo(ShareManager2.ShareChannel.QZONE);
                break;
            case R.id.dsfv_iv_wechat:// weixin
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.WEIXIN);
                }

                shareTo(ShareManager2.ShareChannel.WEIXIN);
                break;
            case R.id.dsfv_iv_wechat_moments:// 朋友圈
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.WEIXIN_CIRCLE);
                }
                shareTo(ShareManager2.ShareChannel.WEIXIN_CIRCLE);
                break;
            case R.id.dsfv_iv_wechat_collection:// 微信收藏
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.WEIXIN_FAVORITE);
                }
                shareTo(ShareManager2.ShareChannel.WEIXIN_FAVORITE);
                break;
            default:
                break;
        }
        // Runs for every click, including cancel and unknown ids, so the dialog closes as soon as
        // a share is started.
        dismiss();
    }

    @Override
    public void onShareSuccess(int platform, ShareData shareData) {
        Log.i("sharetest", "onShareSuccess: ");
        if (listener != null) {
            listener.onShareSuccess2(platform);
        }
    }

    @Override
    public void onShareFailed(int platform, ShareData shareData) {
        Log.i("sharetest", "onShareFailed: ");
        if (listener != null) {
            listener.onShareFailed2(platform);
        }
    }

    @Override
    public void onShareCanceled(int platform, ShareData shareData) {
        Log.i("sharetest", "onShareCanceled: ");
        if (listener != null) {
            listener.onShareCanceled2(platform);
        }
    }

    /**
     * Public and possibly null. Every use in this class checks it for null first, so callbacks
     * without a listener are simply ignored.
     */
    public ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * 分享平台点击及分享结果回调。
     */
    public interface ShareListener {
        /**
         * Called when a platform button is tapped, before the share is started.
         */
        void onPlatformClick(int platform);


        /**
         * This and the next two methods relay ShareManager2's success, failure and cancel results
         * by platform number.
         */
        void onShareSuccess2(int platform);

        void onShareFailed2(int platform);

        void onShareCanceled2(int platform);
    }

}
