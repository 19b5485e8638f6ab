/*
 * Shows one content entry at full width: an image, a description, the author in book-title
 * brackets, and a praise button with its count. bindData stores the entry, fills the texts and
 * praise state, then release() starts the image load whose URL later feeds the photo preview.
 * Clicking the praise icon sends a praise or cancel request through a PraiseModel2 registered to
 * this view; on success onLoadFinish flips isPraise via playZanAnimation and adjusts the stored
 * count. The view must be built from a CommonActivity context, which also supplies the night mode
 * flag used to pick backgrounds and icons.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.TopicFullScreenShareActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class SourceMainItemFullView extends RelativeLayout implements BaseModel.IModelListener, BindableView {

    private Context context;
    private CommonActivity activity;
    private TextView descView;
    private ImageView imageView;
    private TextView authorView;
    private ImageView shareIcon;
    private ImageView zanIconSp;
    private ImageView zanIcon;
    private TextView zanCount;
    private RelativeLayout containerLayout;
    /**
     * URLs handed to the photo preview; refilled only when an image load finishes, so before that
     * the preview click does nothing.
     */
    private ArrayList<String> imageUrls;
    /**
     * Set from the load result as !success, so it is true after a failed load; release() combines
     * it with loading to decide whether to start a load.
     */
    private boolean imageLoaded = false;
    /**
     * True once release() has started a load; each content bind resets it to false so the new
     * entry's image is fetched.
     */
    private boolean loading = false;
    private int screenWidth;
    /**
     * Praise state as the string "1" (praised) or "0"; togglePraise reads it to choose praise or
     * cancel, and playZanAnimation flips it after a successful request.
     */
    private String isPraise = "0";
    private SourceContentlist content;
    private PraiseModel2 presenter;


    public SourceMainItemFullView(Context context) {
        super(context);
        initView(context);
    }

    public SourceMainItemFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SourceMainItemFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化布局样式
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        imageUrls = new ArrayList<String>();
        // This cast throws ClassCastException unless the view is created with a CommonActivity as
        // its context.
        this.activity = (CommonActivity) SourceMainItemFullView.this.context;
        LayoutInflater.from(context).inflate(R.layout.view_topic_list_full_item_new, this);
        screenWidth = AppUIUtils.getScreenWidth(this.context);
        descView = (TextView) findViewById(R.id.article_description_tv);
        authorView = (TextView) findViewById(R.id.article_source_author);
        imageView = (ImageView) findViewById(R.id.image_artcle);
        shareIcon = (ImageView) findViewById(R.id.iv_full_screen_share);
        zanIconSp = (ImageView) findViewById(R.id.iv_recc_fullitem_zan_image_sp);
        zanIcon = (ImageView) findViewById(R.id.iv_recc_fullitem_zan_image);
        zanCount = (TextView) findViewById(R.id.iv_recc_fullitem_zan_count);


        if (activity.mBaseApp.isNightMode()) {
            setBackgroundColor(getResources().getColor(R.color.movie_bg_night));
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Registering this view makes onLoadFinish the callback for the praise requests sent by
        // togglePraise.
        presenter = new PraiseModel2();
        presenter.register(this);

    }


    /**
     * 绑定数据
     *
     * @param object
     * @param position
     */
    @Override
    public void bindData(Object object, int position) {
        if (object == null) {
            return;
        }

        // Other object types are ignored, but release() below still runs and loads the image of
        // the previously stored content, or an empty URL if none was bound.
        if (object instanceof SourceContentlist) {
            content = (SourceContentlist) object;
            bindContent(content);
        }
        // Starts the image load only after the text and praise state are filled for the new
        // content.
        release();
    }


    /**
     * 绑定内容
     *
     * @param object
     */
    private void bindContent(SourceContentlist object) {
        loading = false;
        setOnClickListener(clickListener);

        // Passing the screen width as both sides makes the image square: on a 1080 px screen, 1080
        // * 1080 / 1080 gives a height of 1080.
        adjustViewHeight(imageView, screenWidth, screenWidth);

        shareIcon.setOnClickListener(clickListener);
        zanIcon.setOnClickListener(clickListener);


        if (!TextUtils.isEmpty(object.getObject().getDescription())) {
            descView.setText(object.getObject().getDescription());
        } else {
            descView.setText("");
        }

        if (!TextUtils.isEmpty(object.getObject().getSourceAuthor())) {
            authorView.setText("《" + object.getObject().getSourceAuthor() + "》");
        } else {
            authorView.setText("");
        }


        // A null, empty or "0" count shows no number and forces the unpraised icon whatever the
        // praise flag says; otherwise the flag picks the icon, with an empty flag treated as "0".
        if (object.getObject().getPraiseCount() == null || object.getObject().getPraiseCount().equals("0") || object.getObject().getPraiseCount().equals("")) {
            isPraise = "0";
            zanIcon.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
            zanCount.setText("");
        } else {
            zanCount.setVisibility(VISIBLE);
            zanCount.setText(object.getObject().getPraiseCount());
            isPraise = object.getObject().getIsPraise();
            if (TextUtils.isEmpty(isPraise)) {
                isPraise = "0";
            }
            zanIcon.setImageResource("1".equals(object.getObject().getIsPraise()) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);

        }


    }


    /**
     * 绑定内容
     *
     * @param object
     */
    private void bindSubscribeContent(SubscribeContent object) {
        // Same filling as bindContent but reading fields straight from a SubscribeContent; it does
        // not set content, so sharing, praising and image loading use whatever bindContent stored
        // last.
        loading = false;
        setOnClickListener(clickListener);

        adjustViewHeight(imageView, screenWidth, screenWidth);

        shareIcon.setOnClickListener(clickListener);
        zanIcon.setOnClickListener(clickListener);


        if (!TextUtils.isEmpty(object.getDescription())) {
            descView.setText(object.getDescription());
        } else {
            descView.setText("");
        }

        if (!TextUtils.isEmpty(object.getSourceAuthor())) {
            authorView.setText("《" + object.getSourceAuthor() + "》");
        } else {
            authorView.setText("");
        }


        if (object.getPraiseCount() == null || object.getPraiseCount().equals("0") || object.getPraiseCount().equals("")) {
            isPraise = "0";
            zanIcon.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
            zanCount.setText("");
        } else {
            zanCount.setVisibility(VISIBLE);
            zanCount.setText(object.getPraiseCount());
            isPraise = object.getIsPraise();
            if (TextUtils.isEmpty(isPraise)) {
                isPraise = "0";
            }
            zanIcon.setImageResource("1".equals(object.getIsPraise()) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);

        }


    }

    /**
     * 按屏幕宽度和宽高比调整视图高度
     */
    private void adjustViewHeight(ImageView view, int w, int h) {
        int maxWidth = AppUIUtils.getScreenWidth(context);
        if (w > 0 && h > 0) {
            // Scales the w:h ratio to the current screen width; layout params are reset only when
            // the height changes, and non-positive sizes leave the view as it is.
            int scaleHeight = maxWidth * h / w;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp.height != scaleHeight) {
                lp.height = scaleHeight;
                view.setLayoutParams(lp);
            }
        }
    }


    /**
     * 按屏幕宽度和宽高比调整布局高度
     */
    private void adjustLayoutHeight(RelativeLayout view, int w, int h) {
        int maxWidth = AppUIUtils.getScreenWidth(context);
        if (w > 0 && h > 0) {
            // Same computation as adjustViewHeight for a RelativeLayout; for example w 16 and h 9
            // on a 1080 px screen give 1080 * 9 / 16 = 607 after integer division.
            int scaleHeight = maxWidth * h / w;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp.height != scaleHeight) {
                lp.height = scaleHeight;
                view.setLayoutParams(lp);
            }
        }
    }


    /**
     * 点击分享
     */
    private void shareContent() {
        // Does nothing until content is bound; the share screen receives image URL, author,
        // description and title as intent extras.
        if (content != null) {
            Intent intentn = new Intent(SourceMainItemFullView.this.context, TopicFullScreenShareActivity.class);
            intentn.putExtra("share_topic_full_url", content.getObject().getImgUrl());
            intentn.putExtra("share_topic_full_author", content.getObject().getSourceAuthor());
            intentn.putExtra("share_topic_full_content", content.getObject().getDescription());
            intentn.putExtra("share_topic_full_title", content.getObject().getTitle());
            context.startActivity(intentn);
        }
    }


    /**
     * 打开预览页面
     */
    private void openPreview() {
        if (imageUrls != null && imageUrls.size() > 0) {
            SwitchPageUtils.openPhotoPreviewActivity(context, 0, imageUrls);
        }
    }

    /**
     * 保存视图为图片
     *
     * @param imageView
     */
    private void saveScreenshot(final View imageView) {
        // Drawing and saving run on a new thread; the file is named by the current time in
        // milliseconds, and that same name travels in message 50 so the handler can report the
        // path.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
                imageView.draw(new Canvas(bitmap));

                long currentTimeMillis = System.currentTimeMillis();
                FileUtil.saveBitmap(bitmap, currentTimeMillis + "", SourceMainItemFullView.this.context);

                Message msg = Message.obtain();
                msg.what = 50;
                msg.obj = currentTimeMillis + "";
                handler.sendMessage(msg);

            }
        });
        thread.start();
    }

    /**
     * 切换点赞
     */
    private void togglePraise() {
        String sourceId = "";
        if (content != null && content.getObject() != null) {
            sourceId = content.getObject().getId();
        }
        // Any value other than "1" sends a new praise; an unbound view sends an empty id.
        if (isPraise.equals("1")) {
            presenter.cancelPraise(sourceId);
        } else {
            presenter.praise(sourceId, PraiseModel2.CONTENT_TYPE_SIX);
        }
    }

    /**
     * 加载图片
     */
    @Override
    public void release() {
        // Skips only while a load has been started and imageLoaded is false; because bindContent
        // resets loading, every content bind starts a fresh load.
        if (loading && !imageLoaded)
            return;
        loading = true;

        String imgUrl = "";
        if (content != null && content.getObject() != null) {
            imgUrl = content.getObject().getImgUrl();
        }

        ImageFetcher.getInstance().loadImage(context, imgUrl, imageView,
                activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {

                    @Override
                    public void onImageLoadFinish(boolean success, Drawable drawable) {
                        // The preview list is rebuilt from the bound content when the load
                        // completes, whether it succeeded or not.
                        imageUrls.clear();
                        if (content != null) {
                            imageUrls.add(content.getObject().getImgUrl());
                        }
                        imageLoaded = !success;
                    }
                });

    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds this view; message 50 from saveScreenshot shows the saved file path.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    Object res = msg.obj;
                    CommonToast.showToastShort("图片已成功下载到:" + FileUtil.getAPKPicRootDir() + "/" + res.toString() + ".jpeg");
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 点击视图
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Any click not on the share or praise ids, such as one on the item root, opens the
            // image preview.
            switch (v.getId()) {
                case R.id.iv_full_screen_share:
                    //点击分享
                    shareContent();
                    break;
                case R.id.iv_recc_fullitem_zan_image://点赞
                case R.id.iv_recc_fullitem_zan_count:
                    togglePraise();
                    break;
                default:
                    openPreview();
                    break;
            }

        }
    };


    /**
     * 创建缩放动画
     *
     * @return
     */
    private AnimationSet createZoomOutAnimation() {
        // Doubles the size about the center while fading to transparent over 600 ms; the true
        // argument makes both parts share one interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        set.addAnimation(animation);

        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(600);
        set.addAnimation(animation);

        return set;
    }

    /**
     * 创建缩放动画
     *
     * @return
     */
    private AnimationSet createZoomInAnimation() {
        // Grows to 1.5 times about the center over 600 ms without fading; applied to the visible
        // praise icon.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        set.addAnimation(animation);

        return set;
    }


    /**
     * 点赞模型2回调
     */
    @Override
    public void onLoadFinish(BaseModel model, int code, String msg, boolean isSucc, boolean result, boolean isError) {
        Log.d("a", "-----" + code);
        // Only a SUCCESS code changes anything; other codes leave the icon, count and isPraise as
        // they were.
        if (code == ErrorCode.SUCCESS) {//请求成功
            // The animation flips isPraise first, so the checks below see the new state: with
            // count "5" and isPraise "0", a successful praise gives "1" and count "6"; cancelling
            // from "6" gives "5".
            playZanAnimation(zanIcon, zanIconSp);
            if (content != null && content.getObject() != null) {
                content.getObject().setIsPraise(isPraise);
            }
            if (isPraise.equals("1")) {
                if (content.getObject() != null)
                    if (!TextUtils.isEmpty(content.getObject().getPraiseCount())) {
                        content.getObject().setPraiseCount(Integer.parseInt(content.getObject().getPraiseCount()) + 1 + "");//点赞数+1
                    } else {
                        content.getObject().setPraiseCount("1");
                    }

            } else {//取消点赞
                if (content.getObject() != null)
                    content.getObject().setPraiseCount(Integer.parseInt(content.getObject().getPraiseCount()) - 1 + "");//点赞数-1
            }
            if (content.getObject() != null) {
                // A count that drops to "0" is shown blank, matching how binding shows zero.
                if (!content.getObject().getPraiseCount().equals("") && !content.getObject().getPraiseCount().equals("0")) {
                    zanCount.setText(content.getObject().getPraiseCount());
                } else {
                    zanCount.setText("");
                }
            }
        }

    }


    /**
     * 点赞动画
     */
    private void playZanAnimation(final ImageView iv, final ImageView hiddenIv) {
        Log.d("", "--------------setani=iswanttowatch" + isPraise);
        // Any value other than "0" flips to "0", so an unexpected value ends as unpraised.
        if ("0".equals(isPraise)) {
            isPraise = "1";
        } else {
            isPraise = "0";
        }
        zanIcon.setImageResource("1".equals(isPraise) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
        // The hidden copy gets the background for the new state, zooms and fades out over the
        // icon, and is hidden again when its animation ends.
        zanIconSp.setBackgroundResource("1".equals(isPraise) ? R.drawable.shape_movie_iv : R.drawable.shape_movie_iv_h);
        iv.startAnimation(createZoomInAnimation());
        hiddenIv.setVisibility(View.VISIBLE);

        Animation ani = createZoomOutAnimation();
        hiddenIv.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hiddenIv.setVisibility(View.GONE);
            }
        });

    }

}
