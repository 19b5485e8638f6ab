/*
 * Shows one recommended article full-screen, with its image as a screen-wide square, its
 * description and its source author. Tapping the background or the image area closes the dialog.
 * Tapping the download icon draws the image area into a bitmap on the calling thread. A worker
 * thread then saves it under a timestamp name, and the handler shows the saved path in a toast.
 * The constructor builds the views and binds data once, in initDialog, then sets the window size
 * and behaviour in configureWindow. The activity passed in is cast to CommonActivity, so any other
 * Activity type throws ClassCastException there.
 */
package com.allevo.qiyu.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.ArticlePraiseDeleteModel;
import com.allevo.qiyu.ui.model.ArticlePraiseModel;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;

public class ArticleShareDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private final String logTag = "ShareIconDialog";

    private final Activity activity;
    private Dialog dialog;


    private View contentView;

    private ImageView shareBackground;
    private View dialogContainer;

    private LinearLayout topBar;
    private RelativeLayout imageContainer;

    private TextView descriptionView;

    private TextView sourceAuthorView;

    private TextView titleView;

    private ImageView hotImage;

    private ImageView articleImage;


    private LinearLayout bottomBar;

    private ImageView downloadIcon;




    /**
     * False only when isPraise is non-null and equals "0"; a null or any other value sets it to
     * true in initViews.
     */
    private boolean praised = false; //是否已经点赞
    private String praiseCount;
    private int commentCount;



    private ArticlePraiseModel shareCountModel;
    private ArticlePraiseDeleteModel shareImageModel;

    private ImageFetcher imageFetcher;


    private final static int SAVE_APK_PIC = 51;
    private CommonActivity commonActivity;
    private RecommendPageData.InfoListBean.ObjectBean article;

    public ArticleShareDialog(Activity activity,
                              RecommendPageData.InfoListBean.ObjectBean article,
                              ImageFetcher imageFetcher) {
        this.activity = activity;
        // The cast result is passed to FileUtil.saveBitmap when an image is saved.
        commonActivity = ((CommonActivity) activity);
        this.imageFetcher = imageFetcher;
        this.article = article;
        initDialog();
        configureWindow();
    }

    private void initDialog() {
        // The null check means the views are inflated and bound only once per instance.
        if (dialog == null) {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_full_screen_article_dialog, null);
            shareBackground = (ImageView) contentView.findViewById(R.id.share_background);
            dialogContainer = contentView.findViewById(R.id.dialog_container);
            dialog.setContentView(contentView);
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            shareBackground.setOnClickListener(this);
            initViews();
            bindData();
        }
    }

    private void initViews() {

        imageContainer=(RelativeLayout)contentView.findViewById(R.id.image_container);
        imageContainer.setOnClickListener(this);


        descriptionView=(TextView)contentView.findViewById(R.id.article_description_tv);
        sourceAuthorView=(TextView)contentView.findViewById(R.id.article_source_author);
        hotImage=(ImageView)contentView.findViewById(R.id.image_hot);

        articleImage=(ImageView)contentView.findViewById(R.id.image_artcle);

        downloadIcon = (ImageView) contentView.findViewById(R.id.iv_recc_fullitem_download);
        downloadIcon.setOnClickListener(this);


        // A null isPraise is counted as praised, the same as any value other than "0".
        if (article.getIsPraise()!=null&&article.getIsPraise().equals("0")) {
            praised = false;
        }else {
            praised = true;
        }
        praiseCount = article.getPraiseCount();
        commentCount = article.getCommentCount();

        initModels();
    }

    private void initModels() {
        shareCountModel = new ArticlePraiseModel();
        shareImageModel = new ArticlePraiseDeleteModel();
    }


    /**
     * Sets both sides to the screen width, so on a 1080-pixel-wide screen the image becomes 1080
     * by 1080.
     */
    private void squareImageView(ImageView imageView){
        int width = AppUIUtils.getScreenWidth(activity);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = width;
        params.width = width;
        imageView.setLayoutParams(params);

    }

    private void bindData() {


        squareImageView(articleImage);
        imageFetcher.loadImage(activity, article.getImgUrl(),articleImage,0);

        // The description is GONE unless non-empty, while an empty author is only INVISIBLE, so it
        // keeps its space. A present author is shown with a "#" prefix, so "X" becomes "#X".
        descriptionView.setVisibility(View.GONE);
        if (!Utils.isEmpty(article.getDescription())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(article.getDescription());
        }

        if (!Utils.isEmpty(article.getSourceAuthor())) {
            sourceAuthorView.setVisibility(View.VISIBLE);
            sourceAuthorView.setText("#" + article.getSourceAuthor());
        }else {
            sourceAuthorView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * The window is made to fill the screen and can be cancelled by back or by a touch outside it.
     */
    private void configureWindow() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -1000;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
    }

    /**
     * Nothing is shown while the activity is finishing, and any Throwable from show() is logged
     * instead of thrown.
     */
    public void show() {
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Throwable e) {
                DLog.e(logTag, e.toString());
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_background:
                if (dialog != null) {
                    dialog.dismiss();
                }
                DLog.i(logTag, "cancel click");
                break;
            case R.id.iv_recc_fullitem_download:
                // The saved image is the whole image container, not just the article image.
                saveViewAsImage(imageContainer);
                break;
            case R.id.image_container:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                break;

        }
    }
    /**
     * The bitmap takes the view's current width and height, so the view must already be laid out;
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height. Drawing
     * happens on the calling thread, and only the file write runs on the new thread.
     */
    private void saveViewAsImage(final View view){
        final Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same timestamp string names the file and goes in the message, so the toast
                // can rebuild the path; for example, 12345 gives ".../12345.jpeg".
                long time = System.currentTimeMillis();
                FileUtil.saveBitmap(bitmap,time+"",commonActivity);
                Message message = Message.obtain();
                message.what = SAVE_APK_PIC;
                message.obj = time+"";
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * A Handler built without a Looper is tied to the thread that creates this dialog, so the
     * toast runs on that thread and not on the worker.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_APK_PIC:
                    String path = msg.obj.toString();
                    CommonToast.showToastShort("图片已成功下载到:"+FileUtil.getAPKPicRootDir()+"/"+path+".jpeg");

                    break;
            }
        }
    };
}
