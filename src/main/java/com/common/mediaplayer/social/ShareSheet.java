/*
 * A bottom share sheet for an article, built on an AlertDialog and shown directly from the
 * constructor. The constructor builds and shows the sheet with theme 3 and a fixed layout, then
 * registers with ShareManager2 as a callback. Platform buttons notify the optional listener and
 * share the article's ShareUrl through ShareManager2. Unlike the close button, they leave the
 * sheet open. Share results arrive through the ShareCallback methods and reach the listener by
 * platform number only.
 */
package com.common.mediaplayer.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;

public class ShareSheet implements View.OnClickListener, ShareManager2.ShareCallback {

    private Article article;
    private Activity activity;
    /**
     * Uses ShareDialog's listener type, so one implementation can receive events from both share
     * UIs. It stays null until setListener is called; clicks before that still share but notify
     * nobody.
     */
    public ShareDialog.ShareListener listener;
    private AlertDialog dialog;
    private LinearLayout container;
    private TextView titleView;
    private String flag = "0";

    public ShareSheet(Activity context, Article article) {
        this.activity = context;
        this.article = article;
        // The sheet is already visible when the constructor returns.
        showDialog(3, R.layout.reccommend_share_dialog);
        ShareManager2.getInstance().addCallback(this);
    }

    /**
     * The anonymous subclass sets the window to full width and content height inside onCreate.
     * onCreate runs during the first show(), so this sizing is applied before the sheet appears.
     */
    private void createDialog(int theme) {
        dialog = new AlertDialog(activity, theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lp);
            }
        };
    }

    // platform: 分享平台编号
    private void shareTo(int platform) {
        if (article != null) {
            ShareUrl shareUrl = article.getShareUrl();
            if (shareUrl != null) {
                ShareData shareData = new ShareData();
                shareData.setTitle(shareUrl.getTitle());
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
     * dialog is rebuilt only when it is null, which is the case before the first build and after
     * dismissDialog. The theme argument is used only in that case.
     */
    private void showDialog(int theme, int layoutId) {
        if (dialog == null) {
            createDialog(theme);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(com.allevo.qiyu.R.style.film_add);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // The content is set after show() because AlertDialog installs its own content during
        // onCreate on the first show. A layout set before that would be replaced.
        dialogWindow.setContentView(layoutId);
        container = (LinearLayout) dialogWindow
                .findViewById(R.id.ll_recc_share_dialog);
        titleView = (TextView) dialogWindow
                .findViewById(R.id.tv_recc_share_dialog_title);

        dialogWindow.findViewById(R.id.iv_recc_share_dialog_sina)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.iv_recc_share_dialog_qq)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.iv_recc_share_dialog_qqkj)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.iv_recc_share_dialog_weixin)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.iv_recc_share_dialog_pyq)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.iv_recc_share_dialog_weixinsc)
                .setOnClickListener(this);
        dialogWindow.findViewById(R.id.iv_recc_share_dialog_close)
                .setOnClickListener(this);
    }

    /**
     * Needs a live dialog. After one call dialog is null, so a second call without a new
     * showDialog throws NullPointerException.
     */
    public void dismissDialog() {
        dialog.dismiss();
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses the sheet. Platform buttons notify the listener and
        // share, but keep the sheet open.
        switch (v.getId()) {
            case R.id.iv_recc_share_dialog_close:
                ShareSheet.this.dismissDialog();
                break;
            case R.id.iv_recc_share_dialog_sina:// 微博
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.SINA);
                }
                shareTo(ShareManager2.ShareChannel.SINA);
                break;
            case R.id.iv_recc_share_dialog_qq:// qq
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.QQ);
                }
                shareTo(ShareManager2.ShareChannel.QQ);
                break;
            case R.id.iv_recc_share_dialog_qqkj:// qqkj
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.QZONE);
                }
                shareTo(ShareManager2.ShareChannel.QZONE);
                break;
            case R.id.iv_recc_share_dialog_weixin:// weixin
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.WEIXIN);
                }

                shareTo(ShareManager2.ShareChannel.WEIXIN);
                break;
            case R.id.iv_recc_share_dialog_pyq:// 朋友圈
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.WEIXIN_CIRCLE);
                }
                shareTo(ShareManager2.ShareChannel.WEIXIN_CIRCLE);
                break;
            case R.id.iv_recc_share_dialog_weixinsc:// 微信收藏
                if (listener != null) {
                    listener.onPlatformClick(ShareManager2.ShareChannel.WEIXIN_FAVORITE);
                }
                shareTo(ShareManager2.ShareChannel.WEIXIN_FAVORITE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareSuccess(int platform, ShareData shareData) {
        if (listener != null) {
            listener.onShareSuccess2(platform);
        }
    }

    @Override
    public void onShareFailed(int platform, ShareData shareData) {
        if (listener != null) {
            listener.onShareFailed2(platform);
        }
    }

    @Override
    public void onShareCanceled(int platform, ShareData shareData) {
        if (listener != null) {
            listener.onShareCanceled2(platform);
        }
    }

    public void setListener(ShareDialog.ShareListener listener) {
        this.listener = listener;
    }

}
