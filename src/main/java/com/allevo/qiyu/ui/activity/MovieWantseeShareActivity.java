/*
 * Builds a shareable card for a movie from intent extras (the recommend entity, a type and the
 * user's text), the logged-in owner's avatar and nickname, and static rating and count values set
 * before launch. The poster loads into the card. Once it loads, it is turned into a bitmap and
 * blurred on a worker thread, and handler posts the blurred drawable back as the root view's
 * background. Each share button renders the root view into a bitmap and hands it through mHandler
 * to ShareManager, together with ShareData from getShareDate. The save button writes the same
 * rendering to a file and toasts the path. onDestroy resets the static values so a later launch
 * does not reuse them.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonTextView;
import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.GaussianBlurUtil;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.BitmapUtils;
import com.allevo.qiyu.utils.NumberFromatUtil;
import com.allevo.qiyu.view.StarRatingView;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager;

/**
 * @goal 分享想看内容
 */
public class MovieWantseeShareActivity extends CommonActivity implements
        android.view.View.OnClickListener {
    /**
     * Root of the card: it receives the blurred background and is the view rendered into bitmaps
     * for sharing and saving.
     */
    private View rootview_moviewantsee;
    /**
     * Slide-down animation built in onCreate; it moves the view from its place down by one full
     * parent height over 500 ms.
     */
    private TranslateAnimation mHiddenAction;
    /**
     * 分享类型，"0" 为想看
     */
    private String type = "";

    /**
     * User text from the "content" extra. It is shown on the card and used as the share content,
     * with articleTitle used instead when it is null.
     */
    private String content = "";

    /**
     * Movie data from the "moviewantshare" extra. When it is null, onCreate skips the title,
     * poster, rating and count steps, so those views keep their layout defaults.
     */
    private MoviedetailRecommendEntity mMoviedetailRecommendEntity;
    private ImageView iv_movie_wantsee_share_bg, movieshare_avatar_iv;

    /**
     * 用户名、刷的次数
     */
    private TextView tv_movieshare_name, tv_movie_count;
    /**
     * 电影标题
     */
    private TextView tv_moviewant_title;
    /**
     * 想看的内容
     */
    private EmoticonTextView tv_moviewant_content;
    private RelativeLayout rl_iv_movieshare_container;
    /***
     * 评分
     */
    private RelativeLayout rl_star_movie;
    /***
     * 评分星星控件
     */
    private StarRatingView star_movie;
    /**
     * 由调用方在启动前设置，onDestroy 时重置
     */
    public static int raing = 0;
    /**
     * Count string the caller sets before launch. onCreate parses it as an int and shows 0 as 1,
     * and onDestroy resets it to empty.
     */
    public static String wcount = "";

    /**
     * Title exactly as shown on the card, for example 想看《X》 for type "0"; it becomes the share
     * title.
     */
    private String articleTitle;
    /**
     * Share link taken from the entity in onCreate.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moviewantsee_share);
        // All three extras are read before any view is set up; a missing "type" leaves null, which
        // counts as not "0" below.
        mMoviedetailRecommendEntity = (MoviedetailRecommendEntity) getIntent()
                .getSerializableExtra("moviewantshare");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        rl_iv_movieshare_container = (RelativeLayout) findViewById(R.id.rl_iv_movieshare_container);
        rootview_moviewantsee = findViewById(R.id.rootview_moviewantsee);
        tv_movie_count = (TextView) findViewById(R.id.tv_movie_count);
        rl_star_movie = (RelativeLayout) findViewById(R.id.rl_star_movie);
        // The rating view is created in code with 15 and 6 as constructor arguments, made
        // read-only, and added to its container.
        star_movie = new StarRatingView(this, 15, 6);
        star_movie.setRatable(false);
        rl_star_movie.addView(star_movie);
        movieshare_avatar_iv = (ImageView) findViewById(R.id.movieshare_avatar_iv);
        iv_movie_wantsee_share_bg = (ImageView) findViewById(R.id.iv_movie_wantsee_share_bg);

        tv_movieshare_name = (TextView) findViewById(R.id.tv_movieshare_name);
        tv_moviewant_title = (TextView) findViewById(R.id.tv_moviewant_title);
        tv_moviewant_content = (EmoticonTextView) findViewById(R.id.tv_moviewant_content);
        // The icon and the text label of each target register the same listener, and onClick maps
        // each pair to one action. The close icon has no text twin.
        findViewById(R.id.ltfs_iv_share_dialog_close).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_sina).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_qq).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_save).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_weixin).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_pyq).setOnClickListener(this);
        findViewById(R.id.ltfs_iv_share_dialog_weixinsc)
                .setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_sina).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_qq).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_save).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_weixin).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_pyq).setOnClickListener(this);
        findViewById(R.id.ltfs_tv_share_dialog_weixinsc)
                .setOnClickListener(this);
        mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);

        mHiddenAction.setDuration(500);

        // The avatar loads only when a URL exists; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getOwnerInfo()
                .getHeadImgUrl()))
            ImageFetcher.getInstance().loadImage(this,
                    LoginManager.getInstance().getOwnerInfo().getHeadImgUrl(),
                    movieshare_avatar_iv, R.drawable.default_circle_avatar);
        if (!TextUtils.isEmpty(LoginManager.getInstance().getOwnerInfo()
                .getNickname()))
            tv_movieshare_name.setText(LoginManager.getInstance().getOwnerInfo()
                    .getNickname());
        else
            tv_movieshare_name.setText("");

        if (mMoviedetailRecommendEntity != null) {
            // Type "0" hides the stars and the count here, but the wcount and raing checks below
            // set both visibilities again, so those checks decide the final state.
            if ("0".equals(type)) {
                star_movie.setVisibility(View.INVISIBLE);
                tv_movie_count.setVisibility(View.INVISIBLE);
            } else {
                star_movie.setVisibility(View.VISIBLE);
                tv_movie_count.setVisibility(View.VISIBLE);
            }
            // Example: wcount "0" parses to 0, is raised to 1, and shows as
            // NumberFromatUtil.numberToChinese(1) followed by 刷. An empty wcount hides the count.
            if (!TextUtils.isEmpty(wcount)) {
                int reportNum = Integer.parseInt(wcount);
                if (reportNum == 0) {
                    reportNum++;
                }
                tv_movie_count.setVisibility(View.VISIBLE);
                tv_movie_count.setText(NumberFromatUtil
                        .numberToChinese(reportNum) + "刷");
            } else {
                tv_movie_count.setVisibility(View.INVISIBLE);
            }

            // Only a positive static rating shows stars; 0, the reset value, hides them.
            if (raing > 0) {
                star_movie.setVisibility(View.VISIBLE);
                star_movie.setRate(raing);
            } else {
                star_movie.setVisibility(View.INVISIBLE);
            }

            if (mMoviedetailRecommendEntity.getMovieInfo().get_source()
                    .getTitle() != null) {
                // The title is wrapped in 《》, with 想看 in front for type "0". A title X gives 想看《X》
                // or 《X》.
                tv_moviewant_title.setText("0".equals(type) ? "想看《"
                        + mMoviedetailRecommendEntity.getMovieInfo()
                                .get_source().getTitle() + "》"
                        : "《"
                                + mMoviedetailRecommendEntity.getMovieInfo()
                                        .get_source().getTitle() + "》");
            } else {
                tv_moviewant_title.setText("");
            }
            // The title is read back from the view so the share title matches the card text, and
            // it is empty when the movie has no title.
            articleTitle = tv_moviewant_title.getText().toString();
            url = mMoviedetailRecommendEntity.getShareUrl().getUrl();

            if (mMoviedetailRecommendEntity.getMovieInfo().get_source()
                    .getPosters().getLarge() != null) {
                // The ImageView shows the poster, or the day or night default while loading. The
                // listener below turns the loaded drawable into a bitmap and passes it to
                // gaoSiMoHu for the blurred root background.
                ImageFetcher.getInstance().loadImage(
                        this,
                        mMoviedetailRecommendEntity.getMovieInfo()
                                .get_source().getPosters().getLarge(),
                        iv_movie_wantsee_share_bg,

                        mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night
                                : R.drawable.iv_moive_default_white,
                        new ImageFetcher.ImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(boolean isSuccess,
                                    Drawable drawable) {
                                // A null drawable leaves the root background unchanged.
                                if (drawable != null) {
                                    mDrawableToBitmap = ImageUtils
                                            .drawableToBitmap(drawable);
                                    gaoSiMoHu(mDrawableToBitmap);
                                }
                            }
                        });
            } else {
                iv_movie_wantsee_share_bg
                        .setImageResource(mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night
                                : R.drawable.iv_moive_default_white);
            }
        }

        // A null content extra shows empty text on the card, while getShareDate falls back to the
        // title.
        if (content != null) {
            tv_moviewant_content.setText(content);
        } else {
            tv_moviewant_content.setText("");
        }
    }

    /**
     * Poster bitmap made in the load callback and used as the blur input.
     */
    private Bitmap mDrawableToBitmap;
    /**
     * Main-thread receiver for the blur result. Message 2 carries the drawable that becomes the
     * root background, because the worker thread must not touch views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Drawable drawable = (Drawable) msg.obj;
                    rootview_moviewantsee.setBackgroundDrawable(drawable);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Clears the static launch values so that a later launch without them set shows no stars
        // and no count.
        raing = 0;
        wcount = "";
        super.onDestroy();
    }

    /**
     * 在后台线程对海报做高斯模糊，结果作为背景
     */
    private void gaoSiMoHu(final Bitmap bitmap) {
        // Crops the poster to a centered square scaled to 150, blurs it with radius 15, and posts
        // the result as message 2 to handler.
        new Thread() {

            public void run() {

                Bitmap squareBitmap = BitmapUtils.centerSquareScaleBitmap(bitmap, 150);
                Bitmap blurBitmap = GaussianBlurUtil.fastblur(squareBitmap, 15);
                BitmapDrawable blurDrawable = new BitmapDrawable(blurBitmap);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = blurDrawable;
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // The icon and text ids of a target fall through to the same action. Share targets pass
        // their ShareManager type, and that type later serves as the message code in mHandler.
        switch (v.getId()) {
            case R.id.ltfs_iv_share_dialog_sina:
            case R.id.ltfs_tv_share_dialog_sina:
                viewToBitmap(rootview_moviewantsee, ShareManager.ShareType.TYPE_SINA);
                break;
            case R.id.ltfs_iv_share_dialog_qq:
            case R.id.ltfs_tv_share_dialog_qq:
                viewToBitmap(rootview_moviewantsee, ShareManager.ShareType.TYPE_QQ);
                break;
            case R.id.ltfs_iv_share_dialog_save:
            case R.id.ltfs_tv_share_dialog_save:
                saveViewToBitmap(rootview_moviewantsee);
                break;
            case R.id.ltfs_iv_share_dialog_weixin:
            case R.id.ltfs_tv_share_dialog_weixin:
                viewToBitmap(rootview_moviewantsee, ShareManager.ShareType.TYPE_WEIXIN);
                break;
            case R.id.ltfs_iv_share_dialog_pyq:
            case R.id.ltfs_tv_share_dialog_pyq:
                viewToBitmap(rootview_moviewantsee, ShareManager.ShareType.TYPE_WEIXIN_CIRCLE);
                break;
            case R.id.ltfs_iv_share_dialog_weixinsc:
            case R.id.ltfs_tv_share_dialog_weixinsc:
                viewToBitmap(rootview_moviewantsee, ShareManager.ShareType.TYPE_WEIXIN_FAVORITE);
                break;
            case R.id.ltfs_iv_share_dialog_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @goal 保存当前布局转换为bitmap，保存为图片
     */
    private void saveViewToBitmap(final View view) {

        // Draws the root view into an ARGB_8888 bitmap on a worker thread and saves it with the
        // current millisecond time as its name. It then posts message 50 with that name so
        // mHandler can toast the saved path. The view's width and height size the bitmap, so the
        // card must already be laid out.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap image = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                view.draw(canvas);

                long time = System.currentTimeMillis();
                FileUtil.saveBitmap(image, "" + time,
                        MovieWantseeShareActivity.this);

                Message msg = Message.obtain();
                msg.what = 50;
                msg.obj = "" + time;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * @goal 当前布局转换为bitmap传递出去分享图片
     */
    private void viewToBitmap(final View view, final int type) {

        // Rendering happens on the calling UI thread. The thread only forwards the bitmap to
        // mHandler, with the share type as msg.what, so the share call runs back on the main
        // thread.
        final Bitmap image = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        view.draw(canvas);

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = type;
                msg.obj = image;
                mHandler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * @goal 分享数据
     */
    private ShareData getShareDate() {
        // A null title becomes empty, and null content falls back to articleTitle. All three URLs
        // are set to the same fixed address, not to url.
        ShareData shareData = new ShareData();
        if (articleTitle != null) {
            shareData.setTitle(articleTitle);
        } else {
            shareData.setTitle("");
        }

        if (content != null) {
            shareData.setContent(content);
        } else {
            shareData.setContent(articleTitle);
        }
        shareData.setTargetUrl("http://www.film-share.example");
        shareData.setSiteUrl("http://www.film-share.example");
        shareData.setTitleUrl("http://www.film-share.example");
        return shareData;
    }

    /**
     * Handles worker-thread results on the main thread. Message 50 toasts the saved path as root
     * dir/name.jpeg. Each share type passes its bitmap and a fresh ShareData to
     * ShareManager.share2 and skips a null bitmap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 50:
                    CommonToast.showToastShort("图片已成功下载到:"
                            + FileUtil.getAPKPicRootDir() + "/"
                            + msg.obj.toString() + ".jpeg");
                    break;
                case ShareManager.ShareType.TYPE_WEIXIN_CIRCLE:
                    Bitmap image2 = (Bitmap) msg.obj;
                    if (image2 != null) {
                        ShareManager.getInstance().share2(
                                MovieWantseeShareActivity.this, getShareDate(),
                                ShareManager.ShareType.TYPE_WEIXIN_CIRCLE, image2);
                    }
                    break;
                case ShareManager.ShareType.TYPE_WEIXIN:
                    Bitmap image = (Bitmap) msg.obj;
                    if (image != null) {
                        ShareManager.getInstance().share2(
                                MovieWantseeShareActivity.this, getShareDate(),
                                ShareManager.ShareType.TYPE_WEIXIN, image);
                    }
                    break;
                case ShareManager.ShareType.TYPE_QQ:
                    Bitmap image3 = (Bitmap) msg.obj;
                    if (image3 != null) {
                        ShareManager.getInstance().share2(
                                MovieWantseeShareActivity.this, getShareDate(),
                                ShareManager.ShareType.TYPE_QQ, image3);
                    }
                    break;
                case ShareManager.ShareType.TYPE_SINA:
                    Bitmap image5 = (Bitmap) msg.obj;
                    if (image5 != null) {
                        ShareManager.getInstance().share2(
                                MovieWantseeShareActivity.this, getShareDate(),
                                ShareManager.ShareType.TYPE_SINA, image5);
                    }
                    break;
                case ShareManager.ShareType.TYPE_WEIXIN_FAVORITE:
                    Bitmap image6 = (Bitmap) msg.obj;
                    if (image6 != null) {
                        ShareManager.getInstance().share2(
                                MovieWantseeShareActivity.this, getShareDate(),
                                ShareManager.ShareType.TYPE_WEIXIN_FAVORITE, image6);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * @goal 进出的动画
     */
    @Override
    protected void overrideEnterAnimation() {
        // Enter and exit use the push-down and push-top transition pairs.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    @Override
    protected void overrideExitAnimation() {
        overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
    }
}
