/*
 * Shows a topic card built from intent extras in a large and a small layout, then shares or saves
 * a picture of the large one. A share button draws big_img_container into a bitmap on the main
 * thread and posts it to mHandler, using the share type as the message code. The handler then
 * calls ShareManager.share2 with that bitmap and the data from getShareDate. Saving draws the same
 * container on a worker thread, writes it through FileUtil under the current time in milliseconds,
 * and posts that name back so the handler can toast the path. Each action has an icon id and a
 * label id, and both map to the same case in onClick.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.utils.VolleyLoadPicture;
import com.allevo.qiyu.view.roundedimageview.RoundCornerImageView;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager;
import com.umeng.socialize.UMShareAPI;

/**
 * 
 * 全屏专题插卡分享页面
 *
 */
public class TopicFullScreenShareActivity extends SlideActivity implements View.OnClickListener {

    /**
     * The only view drawn into shared or saved bitmaps; the small layout is never captured.
     */
    private RelativeLayout big_img_container;
    private String url;
    private String content,author;    // 专题插卡描述、标题
    private String articleTitle; // 文章标题
    private TextView big_title, big_type, small_title, small_type;
    private TextView big_img_dec, small_img_dec;
    private RoundCornerImageView big_img_iv, small_img_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_full_share_layout);
        // Any of these extras may be null: initData skips the views tied to a null value, and
        // getShareDate applies its own fallbacks.
        this.url = getIntent().getStringExtra("share_topic_full_url");
        this.author = getIntent().getStringExtra("share_topic_full_author");
        this.content = getIntent().getStringExtra("share_topic_full_content");
        articleTitle = getIntent().getStringExtra("share_topic_full_title");
        initView();
        initData();
    }

    private void initData() {

        if (this.url != null) {

            // Both images load from the same URL, the small one through the image loader's
            // listener and the large one through ImageFetcher; with a null URL, neither is
            // requested.
            VolleyLoadPicture volleyPic =new VolleyLoadPicture(this,small_img_iv);
            volleyPic.getmImageLoader().get(this.url, volleyPic.getOne_listener());
            // 通过ImageFetcher加载图片
            ImageFetcher.getInstance().loadImage(this, url, big_img_iv, mBaseApp.isNightMode() ? R.drawable.default_image_night:R.drawable.default_image);
        }

        if(this.content != null) {
            big_img_dec.setText(content);
            small_img_dec.setText(content);
        }

        if(author != null) {
            big_title.setText(author);
            // The small title wraps the author in 《》 marks, so an author X becomes 《X》, while the
            // large title shows it bare.
            small_title.setText("《" + author + "》");
        }
        // small_type gets this fixed label on every load, whatever the extras hold.
        small_type.setText("星河影视·台词金句");
    }

    private void initView() {
        big_img_container = (RelativeLayout) findViewById(R.id.rl_iv_big_container);
        big_img_iv = (RoundCornerImageView) findViewById(R.id.image_artcle_big);
        big_img_dec = (TextView) findViewById(R.id.article_description_tv_big);
        big_title = (TextView) findViewById(R.id.article_title_tv_big);
        big_type = (TextView) findViewById(R.id.article_type_tv_big);
        small_img_iv = (RoundCornerImageView) findViewById(R.id.image_artcle_small);
        small_img_dec = (TextView) findViewById(R.id.article_description_tv_small);
        small_title = (TextView) findViewById(R.id.article_title_tv_small);
        small_type = (TextView) findViewById(R.id.article_type_tv_small);
        findViewById(R.id.ltfs_iv_share_dialog_close).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_sina).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_qq).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_save).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_weixin).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_pyq).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_weixinsc).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_sina).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_qq).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_save).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_weixin).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_pyq).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_weixinsc).setOnClickListener(this);
    }
    /**
     * The title falls back to an empty string, and the text falls back to the article title. For
     * example, with content null and articleTitle "A", both title and text are "A"; with both
     * null, the title is "" and the text is null. The three URL fields always get the same fixed
     * address.
     */
    private ShareData getShareDate() {
        ShareData data = new ShareData();
        if (articleTitle != null) {
            data.setTitle(articleTitle);
        } else {
            data.setTitle("");
        }
        if (content != null) {
            data.setText(content);
        } else {
            data.setText(articleTitle);
        }
        data.setTargetUrl("http://www.film-app.example");
        data.setLinkUrl("http://www.film-app.example");
        data.setUrl("http://www.film-app.example");
        return data;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltfs_iv_share_dialog_sina:
            case R.id.ltfs_tv_share_dialog_sina:
                // TYPE_SINA is also the case the handler matches, so the two must stay equal.
                viewToBitmap(big_img_container, ShareManager.ShareType.TYPE_SINA);
                break;
            case R.id.ltfs_iv_share_dialog_qq:
            case R.id.ltfs_tv_share_dialog_qq:
                viewToBitmap(big_img_container, ShareManager.ShareType.TYPE_QQ);
                break;
            // Saving goes through saveViewToBitmap rather than viewToBitmap and ends in a toast
            // instead of a share.
            case R.id.ltfs_iv_share_dialog_save:
            case R.id.ltfs_tv_share_dialog_save:
                saveViewToBitmap(big_img_container);
                break;
            case R.id.ltfs_iv_share_dialog_weixin:
            case R.id.ltfs_tv_share_dialog_weixin:
                viewToBitmap(big_img_container, ShareManager.ShareType.TYPE_WEIXIN);
                break;
            case R.id.ltfs_iv_share_dialog_pyq:
            case R.id.ltfs_tv_share_dialog_pyq:
                viewToBitmap(big_img_container, ShareManager.ShareType.TYPE_WEIXIN_CIRCLE);
                break;
            case R.id.ltfs_iv_share_dialog_weixinsc:
            case R.id.ltfs_tv_share_dialog_weixinsc:
                viewToBitmap(big_img_container, ShareManager.ShareType.TYPE_WEIXIN_FAVORITE);
                break;
            case R.id.ltfs_iv_share_dialog_close:
                 finish();
                break;
            default:
                break;
        }
    }
    private void saveViewToBitmap(final View view) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                // createBitmap throws for a width or height of 0, so the container must already be
                // laid out when the save button is tapped.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                // The millisecond timestamp serves as the file name and is sent back, so the toast
                // shows the same name; for example, 12345 is reported as the root folder followed
                // by "/12345.jpeg".
                long curTime = System.currentTimeMillis();
                FileUtil.saveBitmap(bitmap, "" + curTime, TopicFullScreenShareActivity.this);
                Message msg = Message.obtain();
                // 50 marks a finished save. It cannot equal any share type constant used as a case
                // label, because duplicate case labels in mHandler's switch would not compile.
                msg.what = 50;
                msg.obj = "" + curTime;
                mHandler.sendMessage(msg);
            }

        }).start();

    }
    private void viewToBitmap(final View view,final int flag) {
        // Posting defers the capture to a later main-thread pass after the click returns. The
        // bitmap then comes back in a second message whose code is flag, so flag must be one of
        // the share types the handler matches, or the bitmap is dropped.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);

                Message msg = Message.obtain();
                msg.what = flag;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            }

        });

    }
    /**
     * This Handler is created with the activity on the main thread, so handleMessage runs there.
     * The save worker thread and the capture pass file names and bitmaps here because the toast
     * and the share call need the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    // msg.obj holds the timestamp string from saveViewToBitmap; the toast joins
                    // getAPKPicRootDir, that name and ".jpeg".
                    String  str = msg.obj.toString();
                    CommonToast.showToastShort("图片已成功下载到:"+FileUtil.getAPKPicRootDir()+"/"+str+".jpeg");
                    break;
                // Each share case checks the bitmap for null, rebuilds the ShareData from the
                // current fields and passes the same share type the message was keyed on.
                case ShareManager.ShareType.TYPE_WEIXIN_CIRCLE:
                    Bitmap bitmap104 = (Bitmap) msg.obj;
                    if (bitmap104 != null) {
                        ShareManager.getInstance().share2(TopicFullScreenShareActivity.this, getShareDate(), ShareManager.ShareType.TYPE_WEIXIN_CIRCLE,bitmap104);
                    }
                    break;
                case ShareManager.ShareType.TYPE_WEIXIN:
                    Bitmap bitmap105 = (Bitmap) msg.obj;
                    if (bitmap105 != null) {
                        ShareManager.getInstance().share2(TopicFullScreenShareActivity.this, getShareDate(), ShareManager.ShareType.TYPE_WEIXIN,bitmap105);
                    }
                    break;
                case ShareManager.ShareType.TYPE_QQ:
                    Bitmap bitmap106 = (Bitmap) msg.obj;
                    if (bitmap106 != null) {
                        ShareManager.getInstance().share2(TopicFullScreenShareActivity.this, getShareDate(), ShareManager.ShareType.TYPE_QQ,bitmap106);
                    }
                    break;
                case ShareManager.ShareType.TYPE_WEIXIN_FAVORITE:

                    Bitmap bitmap107 = (Bitmap) msg.obj;
                    if (bitmap107 != null) {
                        ShareManager.getInstance().share2(TopicFullScreenShareActivity.this, getShareDate(), ShareManager.ShareType.TYPE_WEIXIN_FAVORITE,bitmap107);
                    }
                    break;
                case ShareManager.ShareType.TYPE_SINA:

                    Bitmap bitmap108 = (Bitmap) msg.obj;
                    if (bitmap108 != null) {
                        ShareManager.getInstance().share2(TopicFullScreenShareActivity.this, getShareDate(), ShareManager.ShareType.TYPE_SINA,bitmap108);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void overrideEnterAnimation() {
        this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
    }

    @Override
    protected void overrideExitAnimation() {
        this.overridePendingTransition(R.anim.push_top_in,R.anim.push_top_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance obtained for this activity after the base destroy has
        // run.
        UMShareAPI.get(this).release();
    }
}
