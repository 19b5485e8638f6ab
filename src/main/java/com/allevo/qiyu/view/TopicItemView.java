/*
 * Renders one article as a full-width card with title, optional description, tag image, source
 * avatar and name, keyword tag and a praise button, and lets the user praise, unpraise, and open
 * the article or its source. bindData fills the text and sizes the main image at once, but images
 * are fetched only from the pre-draw callback through release(), where the bound flag limits
 * fetching to once per bound article unless the main image failed. Praise taps go to a
 * PraiseModel2 whose result arrives in onLoadFinish, which flips praiseState and adjusts the
 * count. Praise changes broadcast through NotifyManager update the card whose article id matches.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class TopicItemView extends RelativeLayout implements BaseModel.IModelListener, BindableView {

    private Context context;
    private CommonActivity activity;

    /**
     * Sends praise and cancel requests; this view registers itself as its listener, so results
     * come back to onLoadFinish.
     */
    private PraiseModel2 presenter;

    private ImageView articleImageView;
    private ImageView hotImageView;
    private ImageView sourceImageView;

    private ImageView zanImageView;
    private TextView praiseCountView;
    /**
     * Holds "1" when the shown article is praised and "0" otherwise; togglePraise reads it to
     * choose praise or cancel, and playZanAnimation flips it only after a request succeeds.
     */
    private String praiseState = "0";

    private View zanLayout;
    private ImageView recomSpImageView;

    private TextView titleView;
    private TextView subtitleView;
    private TextView sourceNameView;
    private TextView typeView;

    private Article article;

    /**
     * Read once in initView; every image height below is scaled against this width.
     */
    private int screenWidth;

    // 图片加载失败时，下次预绘制时重新加载
    private boolean imageLoadFailed = false;

    private int position;

    /**
     * Stays hidden until the first main-image load callback, then is shown whether that load
     * succeeded or not.
     */
    private View shadeView;

    /**
     * Reset to false when a new article is bound and set true when release() starts fetching, so
     * later pre-draw passes do not fetch the images again.
     */
    private boolean bound = false;

    public TopicItemView(Context context) {
        super(context);
        initView(context);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout into this view, looks up the children and picks the night or day
     * background once. The cast requires the context to be a CommonActivity, or a
     * ClassCastException is thrown. Last, it registers this view on a new PraiseModel2 so praise
     * results reach onLoadFinish.
     */
    private void initView(Context context) {
        this.context = context;
        screenWidth = AppUIUtils.getScreenWidth(this.context);
        LayoutInflater.from(context).inflate(R.layout.view_topic_item_view, this);
        NotifyManager.getInstance().registerListener(notifyListener);
        shadeView = findViewById(R.id.vrli_shade_view);
        sourceNameView = (TextView) findViewById(R.id.article_source_name);
        titleView = (TextView) findViewById(R.id.article_title);
        subtitleView = (TextView) findViewById(R.id.article_subtitle);
        typeView = (TextView) findViewById(R.id.item_type);
        articleImageView = (ImageView) findViewById(R.id.image_artcle);
        hotImageView = (ImageView) findViewById(R.id.image_hot);
        sourceImageView = (ImageView) findViewById(R.id.article_source_image);
        recomSpImageView = (ImageView) findViewById(R.id.iv_recom_sp);
        zanImageView = (ImageView) findViewById(R.id.iv_recom);
        praiseCountView = (TextView) findViewById(R.id.article_zan_count);
        zanLayout = findViewById(R.id.ll_zan_image);
        zanLayout.setOnClickListener(clickListener);
        activity = (CommonActivity) context;
        // Night mode is checked only here, so a mode change after construction does not recolour
        // an existing card.
        if(activity.mBaseApp.isNightMode()){
            setBackgroundColor(getResources().getColor(R.color.movie_bg_night));
            setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.movie_bg_night));
        }else {
            setBackgroundColor(getResources().getColor(R.color.white));
            setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.white));
        }

        presenter = new PraiseModel2();
        presenter.register(this);
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null && data instanceof Article) {
            if (data != article) {
                article = (Article) data;
                adjustImageSize(articleImageView, article.getImgWidth(), article.getImgHeight());
                bindArticle(article);
            }
            this.position = position;
            ViewTreeObserver observer = articleImageView.getViewTreeObserver();
            observer.removeOnPreDrawListener(preDrawListener);
            observer.addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Runs before each frame of this view tree is drawn and starts the image fetch in release();
     * returning true lets the frame proceed.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            release();
            return true;
        }
    };

    /**
     * Resets bound so the next pre-draw fetches images for this article, then fills the views. The
     * count and the article's own praise state are used only when the count is non-null and not
     * "0"; otherwise praiseState is reset to "0" and the count is blanked.
     */
    private void bindArticle(Article data) {
        if (data != null) {
            bound = false;
            setOnClickListener(clickListener);
            titleView.setText(data.getTitle());;

            if(Utils.isEmpty(data.getDescription())){
                subtitleView.setVisibility(GONE);
            }else{
                subtitleView.setText(data.getDescription());
                subtitleView.setVisibility(VISIBLE);
            }

            if (!Utils.isEmpty(data.getTagMarkList())) {
                hotImageView.setVisibility(VISIBLE);
            } else {
                hotImageView.setVisibility(GONE);
            }
            if(data.getArticleSource()!=null){
                sourceImageView.setVisibility(VISIBLE);
                sourceNameView.setVisibility(VISIBLE);
                sourceNameView.setText(data.getArticleSource().getNickname());
                sourceImageView.setOnClickListener(clickListener);
                sourceNameView.setOnClickListener(clickListener);
            }else{
                sourceImageView.setVisibility(GONE);
                sourceNameView.setVisibility(GONE);
            }

            // For example, a count of "12" with isPraise "1" shows 12 with the pressed icon, while
            // a count of "0" shows the plain icon and no number.
            if(data.getPraiseCount() != null && !data.getPraiseCount().equals("0")){
                praiseCountView.setVisibility(View.VISIBLE);
                zanImageView.setVisibility(View.VISIBLE);
                praiseCountView.setText(data.getPraiseCount());

                praiseState = data.getIsPraise();
                zanImageView.setImageResource("1".equals(data.getIsPraise()) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() == true?R.drawable.zan_new_night : R.drawable.fanmovie_zan);
            } else {
                praiseState = "0";
                zanImageView.setImageResource(activity.mBaseApp.isNightMode() == true ? R.drawable.zan_new_night:R.drawable.fanmovie_zan);
                praiseCountView.setText("");
            }
            if(!TextUtils.isEmpty(data.getKeyword())){
                typeView.setText("#"+data.getKeyword());
            }else {
                typeView.setText("");
            }

        }
    }

    /**
     * Sends a cancel when praiseState is "1" and a praise otherwise. praiseState itself changes
     * only in onLoadFinish after success, so a failed request leaves the card as it was.
     */
    private void togglePraise(){
        if (praiseState.equals("1")) {
            presenter.cancelPraise(article.getId());
            return;
        }
        presenter.praise(article.getId(), PraiseModel2.CONTENT_TYPE_ONE);
    }

    /**
     * Picks the destination from the article's jump info: type 0 opens the article detail by
     * article id, type 3 the topic detail by jump content id, and type 1 an H5 page by URL. Any
     * other type, or a missing article or jump info, does nothing.
     */
    private void openJumpTarget(){
        if (article != null) {
            Article.ArticleJumpInfo articleJumpInfo = article.getArticleJumpInfo();
            if (articleJumpInfo != null) {
                switch (articleJumpInfo.getJumpType()) {
                    case 0:
                        SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
                        break;
                    case 3:
                        SwitchPageUtils.jumpTopicDetailActivity(context, articleJumpInfo.getJumpContentId());
                        break;
                    case 1:
                        SwitchPageUtils.openH5Activity(context, articleJumpInfo.getJumpContentUrl());
                        break;
                }
            }
        }
    }

    /**
     * Opens the source detail page, or shows a short toast when the article has no source.
     */
    private void jumpToSource(){
        if(article.getArticleSource()!=null){
            SwitchPageUtils.jumpSourceDetailActivity(context,article.getArticleSource().getId());
        }else{
            CommonToast.showToast(context,"来源id为空",Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void release() {
        if (!bound || imageLoadFailed) {
            bound = true;
            if (!Utils.isEmpty(article.getTagMarkList())) {
                Article.TagMark tagMark = article.getTagMarkList().get(0);
                if (!Utils.isEmpty(tagMark.getImageUrl())) {
                    ImageFetcher.getInstance().loadImage(context, tagMark.getImageUrl(), hotImageView,activity.mBaseApp.isNightMode() == true ? R.drawable.default_image_night : R.drawable.default_image);
                }
            }
            ImageFetcher.getInstance().loadImage(context, article.getImgUrl(), articleImageView, activity.mBaseApp.isNightMode() == true ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean success, Drawable drawable) {
                    // Recorded for the check at the top of release().
                    imageLoadFailed = !success;
                    if (shadeView.getVisibility() != View.VISIBLE) {
                        shadeView.setVisibility(View.VISIBLE);
                    }
                }
            });
            if(article.getArticleSource()!=null){
                ImageFetcher.getInstance().loadImage(context, article.getArticleSource().getHeadImgUrl(), sourceImageView,activity.mBaseApp.isNightMode() == true ? R.drawable.default_image_night : R.drawable.default_image);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for praise broadcasts while attached; onDetachedFromWindow removes the
        // listener, so a detached card stops reacting.
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
    }

    /**
     * Sets the image to full screen width and a height chosen by the article's proportion. With
     * screenWidth 1080: proportion 1 gives 1080*9/16 = 607, proportion 2 gives 1080, and
     * proportion 0 or any other value with an 800x600 image gives 1080*600/800 = 810. A width of 0
     * skips the division: a URL ending in gif gets 540, anything else 270dp.
     */
    private void adjustImageSize(ImageView imageView, int imgWidth, int imgHeight) {
        int height;
        if (imgWidth != 0) {
            int imageProportion = article.getImageProportion();
            if (imageProportion == 0) {
                height = (screenWidth * imgHeight)/imgWidth;
            } else if (imageProportion == 1) {
                height = (screenWidth*9)/16;
            } else if (imageProportion == 2) {
                height = screenWidth;
            } else {
                height = (screenWidth * imgHeight)/imgWidth;
            }
        } else {
            if (article.getImgUrl().endsWith("gif")) {
                height = screenWidth/2;
            } else {
                height = AppUIUtils.convertDipToPx(context, 270);
            }
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = screenWidth;
        if (params.height != height) {
            params.height = height;
        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Shared by the whole card, the praise area and the source views. Dispatch is by view id, so
     * every other id, including the card itself, opens the jump target.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_zan_image:
                    togglePraise();
                    break;
                case R.id.article_source_name:
                case R.id.article_source_image:
                    jumpToSource();
                    break;
                default:
                    openJumpTarget();
                    break;
            }
        }
    };

    /**
     * Builds the burst on the overlay icon, which doubles in size around its centre while fading
     * out over 600 ms; both animations share the set's interpolator.
     */
    private AnimationSet createZanAnimation() {
        final AnimationSet zanAnimationSet = new AnimationSet(true);
        ScaleAnimation zanAnimation = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        zanAnimation.setDuration(600);
        zanAnimationSet.addAnimation(zanAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(600);
        zanAnimationSet.addAnimation(alphaAnimation);
        return zanAnimationSet;
    }

    /**
     * Pulses the praise icon to 1.5 times its size around its centre over 600 ms.
     */
    private AnimationSet createPressAnimation() {
        final AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation pressAnimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        pressAnimation.setDuration(600);
        animationSet.addAnimation(pressAnimation);
        return animationSet;
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorType, String errorMsg, boolean fromCache, boolean append, boolean finish) {
        if (errorType == ErrorCode.SUCCESS) {
            playZanAnimation(zanImageView, recomSpImageView);
            article.setIsPraise(praiseState);
            if(!TextUtils.isEmpty(article.getPraiseCount())){
                if (praiseState.equals("1")) {
                    article.setPraiseCount(""+(Integer.parseInt(article.getPraiseCount())+1));
                    praiseCountView.setText(article.getPraiseCount());
                } else {
                    article.setPraiseCount(""+(Integer.parseInt(article.getPraiseCount())-1));
                    if (article.getPraiseCount().equals("") || article.getPraiseCount().equals("0")) {
                        praiseCountView.setText("");
                    } else {
                        praiseCountView.setText(article.getPraiseCount());
                    }
                }
            }

        }
    }

    /**
     * Flips praiseState, redraws the icon and the overlay background for the new state, pulses the
     * icon, and shows the overlay for the fading burst; the overlay is hidden again when the burst
     * ends.
     */
    private void playZanAnimation(ImageView animationView, final ImageView originView) {
        if ("0".equals(praiseState)) {
            praiseState = "1";
        } else {
            praiseState = "0";
        }

        zanImageView.setImageResource("1".equals(praiseState) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() == true ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
        recomSpImageView.setBackgroundResource(praiseState.equals("1")?R.drawable.shape_movie_iv:R.drawable.shape_movie_iv_h);
        animationView.startAnimation(createPressAnimation());
        originView.setVisibility(VISIBLE);
        final AnimationSet animationSet = createZanAnimation();
        originView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                originView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * data is the article id as a String. Only cards whose bound article matches update the icon
     * and praiseState and adjust the count by one.
     */
    private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        private String notifiedId;
        @Override
        public void onNotify(Object data, String intentAction) {
            if (intentAction.equals("articledetail_praise") && data != null) {
                notifiedId = (String) data;

                if (notifiedId.equals(article.getId())) {
                    // The pressed icon is set directly rather than through playZanAnimation, so no
                    // animation plays and praiseState is set rather than flipped.
                    zanImageView.setImageResource(R.drawable.fanmovie_zan_press_new);
                    praiseState = "1";
                    article.setIsPraise(praiseState);
                    if(!TextUtils.isEmpty(article.getPraiseCount())){
                        article.setPraiseCount(""+(Integer.parseInt(article.getPraiseCount())+1));
                        praiseCountView.setText(article.getPraiseCount());
                    }
                }
            } else if(intentAction.equals("articledetail_unpraise")) {
                notifiedId = (String) data;

                if (notifiedId.equals(article.getId())) {
                    zanImageView.setImageResource(activity.mBaseApp.isNightMode() == true ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
                    praiseState = "0";
                    article.setIsPraise(praiseState);
                    article.setPraiseCount(""+(Integer.parseInt(article.getPraiseCount())-1));
                    praiseCountView.setText(article.getPraiseCount());
                }
            }
        }
    };
}
