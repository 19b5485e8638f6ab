/*
 * Shows a bottom share bar with one button per channel, and shares the given ShareUrl through
 * ShareManager2. The constructor builds and shows the dialog at once, so callers only need new.
 * Each share button maps to a ShareManager2.ShareChannel. shareTo fills a ShareData from the
 * ShareUrl and calls share3 for that channel. Every button, including close, ends with
 * dismissDialog, which also sets the dialog reference to null.
 */
package com.allevo.qiyu.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;

public class ShareOptionsDialog implements View.OnClickListener {
    private final Activity activity;

    private AlertDialog dialog;
    private final ShareUrl shareUrl;
    private LinearLayout shareContainer;
    /**
     * Showing happens here, so the dialog is on screen as soon as the object exists.
     */
    public ShareOptionsDialog(Activity activity,ShareUrl shareUrl) {
        this.activity = activity;
        this.shareUrl = shareUrl;
        showDialog(AlertDialog.THEME_HOLO_LIGHT, R.layout.share_dialog);
    }

    private void createDialog(int theme) {
        // The size is set in onCreate, which runs after the window exists on the first show().
        // This makes the bar full width and as tall as its content.
        dialog = new AlertDialog(activity, theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lp);
            }
        };

    }


    private void shareTo(int type) {
        // A null shareUrl shares nothing, but the button still closes the dialog.
        if (shareUrl != null) {
            ShareData data = new ShareData();
            // Only the sina button (SINA) gets the content appended to the title. For example,
            // title "A" and content "B" give "A:B", and a null content gives "A:null".
            if (type == ShareManager2.ShareChannel.SINA){
                data.setTitle(shareUrl.getTitle()+":"+shareUrl.getContent());
            }else{
                data.setTitle(shareUrl.getTitle());
            }
            // Content falls back to the title when it is null or empty; for example, title "A"
            // with content "" gives content "A".
            if (shareUrl.getContent() != null && shareUrl.getContent().length() != 0) {
                data.setContent(shareUrl.getContent());
            }else {
                data.setContent(shareUrl.getTitle());
            }

            data.setUrl(shareUrl.getUrl());
            data.setImage(shareUrl.getImage());
            // The image and its source URL are passed on unchanged; any null check is up to
            // ShareManager2.
            data.setImageUrlSrc(shareUrl.getImageUrlSrc());
            ShareManager2.getInstance().share3(activity, data,type);
        }
    }


    private void showDialog(int themeId, int viewId) {
        // After dismissDialog the field is null, so a later call would create a fresh dialog.
        if (dialog == null) {
            createDialog(themeId);
        }
        Window localWindow = dialog.getWindow();
        localWindow.setGravity(Gravity.BOTTOM);
        localWindow.setWindowAnimations(R.style.film_add);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The layout is set after show(), once AlertDialog's own onCreate has installed its
        // content, so the custom layout replaces it. The findViewById calls below depend on that
        // layout being in place.
        dialog.show();
        localWindow.setContentView(viewId);
        shareContainer = (LinearLayout) localWindow.findViewById(R.id.ll_share_dialog);

        localWindow.findViewById(R.id.iv_share_dialog_sina).setOnClickListener(this);
        localWindow.findViewById(R.id.iv_share_dialog_qq).setOnClickListener(this);
        localWindow.findViewById(R.id.iv_share_dialog_qqkj).setOnClickListener(this);
        localWindow.findViewById(R.id.iv_share_dialog_weixin).setOnClickListener(this);
        localWindow.findViewById(R.id.iv_share_dialog_pyq).setOnClickListener(this);
        localWindow.findViewById(R.id.iv_share_dialog_weixinsc).setOnClickListener(this);
        localWindow.findViewById(R.id.iv_share_dialog_close).setOnClickListener(this);
    }


    public void dismissDialog(){
        dialog.dismiss();
        // Clearing the reference lets showDialog build a new dialog.
        dialog=null;
    }





    /**
     * 分享区域
     */
    @Override
    public void onClick(View v) {
        // Each share button shares and then dismisses; close only dismisses. An id not in this
        // list does nothing.
        switch (v.getId()){
            case R.id.iv_share_dialog_weixin:
                shareTo(ShareManager2.ShareChannel.WEIXIN);
                dismissDialog();
                break;
            case R.id.iv_share_dialog_pyq:
                shareTo(ShareManager2.ShareChannel.WEIXIN_CIRCLE);
                dismissDialog();
                break;

            case R.id.iv_share_dialog_sina:
                shareTo(ShareManager2.ShareChannel.SINA);
                dismissDialog();
                break;
            case R.id.iv_share_dialog_qq:
                shareTo(ShareManager2.ShareChannel.QQ);
                dismissDialog();
                break;

            case R.id.iv_share_dialog_qqkj:
                shareTo(ShareManager2.ShareChannel.QZONE);
                dismissDialog();
                break;
            case R.id.iv_share_dialog_weixinsc:
                shareTo(ShareManager2.ShareChannel.WEIXIN_FAVORITE);
                dismissDialog();
                break;

            case R.id.iv_share_dialog_close:
                dismissDialog();
                break;
        }


    }


}
