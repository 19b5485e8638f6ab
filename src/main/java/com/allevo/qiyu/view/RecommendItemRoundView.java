/*
 * Renders one recommended article row: cover image, title, description, source avatar and name,
 * keyword tag, and a praise icon with its count. bindData fills the text through updateView and
 * then calls release, which starts the image loads; imageLoaded and imageLoadFailed stop those
 * loads from repeating unless the last cover load failed. A tap on the praise area sends a praise
 * or cancel request through PraiseModel2, and praiseRequesting blocks further taps until
 * onLoadFinish arrives and flips praiseState. A tap on the row follows the bean's jump type.
 */
package com.allevo.qiyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.dialog.ArticleShareDialog;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class RecommendItemRoundView extends RelativeLayout implements BaseModel.IModelListener, BindableView {

    private Context context;
    private RecommendPageData.InfoListBean.ObjectBean articleBean;
    private TextView sourceNameView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView coverImageView;
    private TextView zanCountView;
    private View zanLayout;
    private ImageView sourceImageView;
    private ImageView zanImageView;
    private ImageView zanImageSpView;
    private TextView typeView;
    private PraiseModel2 zanPresenter;
    private CommonActivity activity;


    /**
     * Set from the cover load callback; a failed load lets the next release retry it.
     */
    private boolean imageLoadFailed = false;
    /**
     * Cleared by updateView for each new bean and set by release when it starts loading.
     */
    private boolean imageLoaded = false;
    private String praiseState = "0";
    /**
     * True from a praise tap until onLoadFinish, which resets it on success and on failure.
     */
    private boolean praiseRequesting = false;


    /**
     * Dispatches on view id; the row itself falls through to onItemClick.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_zan_image:
                    onZanClick();
                    break;
                case R.id.vrlir_article_round_source_image:
                case R.id.vrlir_article_round_source_name:
                    onSourceClick();
                    break;
                default:
                    onItemClick();
                    break;
            }
        }
    };

    public RecommendItemRoundView(Context context) {
        super(context);
        init(context);
    }

    public RecommendItemRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendItemRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be a CommonActivity, or the cast throws ClassCastException.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_round, this);

        this.context = context;

        sourceNameView = (TextView) findViewById(R.id.vrlir_article_round_source_name);
        titleView = (TextView) findViewById(R.id.vrlir_article_round_title);
        descriptionView = (TextView) findViewById(R.id.vrlir_article_round_description);
        coverImageView = (ImageView) findViewById(R.id.vrlir_article_round_image);
        sourceImageView = (ImageView) findViewById(R.id.vrlir_article_round_source_image);
        zanImageSpView = (ImageView) findViewById(R.id.iv_recom_sp);
        zanImageView = (ImageView) findViewById(R.id.iv_recom);
        activity = (CommonActivity) context;
        typeView = (TextView) findViewById(R.id.vrlir_article_round_type);
        zanCountView = (TextView) findViewById(R.id.article_zan_count);
        zanLayout = findViewById(R.id.ll_zan_image);
        // The praise listener goes on the surrounding layout, so ll_zan_image is the id that
        // clickListener matches, not the icon's id.
        zanLayout.setOnClickListener(clickListener);

        // Registers this view for every praise or cancel response, which arrives in onLoadFinish.
        zanPresenter = new PraiseModel2();
        zanPresenter.register(this);

    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null && data instanceof Article) {
            // Rebinding the same object skips updateView but still calls release, which reloads
            // images only if the last cover load failed.
            if(data != articleBean){
                articleBean = (RecommendPageData.InfoListBean.ObjectBean) data;
                updateView(articleBean);
            }
            release();
        }
    }

    private void updateView(RecommendPageData.InfoListBean.ObjectBean data) {
        if(data != null){
            // Resetting this flag makes the following release load the images for this bean.
            imageLoaded = false;
                this.setOnClickListener(clickListener);
            titleView.setText(data.getTitle());

            if(TextUtils.isEmpty(data.getDescription())){
                descriptionView.setVisibility(GONE);
            }else{
                descriptionView.setText(data.getDescription());
                descriptionView.setVisibility(VISIBLE);
            }
            // The source avatar and name are shown and clickable only when the source has a
            // non-null nickname.
            if (data.getArticleSource() != null && data.getArticleSource().getNickname() != null) {
                sourceImageView.setVisibility(VISIBLE);
                sourceNameView.setVisibility(VISIBLE);
                sourceNameView.setText(data.getArticleSource().getNickname());
                sourceImageView.setOnClickListener(clickListener);
                sourceNameView.setOnClickListener(clickListener);
            } else {
                sourceImageView.setVisibility(GONE);
                sourceNameView.setVisibility(GONE);
            }

            // A null or "0" count shows empty text; both branches set praiseState and the icon
            // from getIsPraise.
            if(data.getPraiseCount()!= null && !data.getPraiseCount().equals("0")){
                zanCountView.setVisibility(VISIBLE);
                zanImageView.setVisibility(VISIBLE);
                zanCountView.setText(data.getPraiseCount());
                //zanImageView是否已经赞过
                praiseState = "1".equals(data.getIsPraise()) ? "1" : "0";
                zanImageView.setImageResource("1".equals(data.getIsPraise())? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);

            } else {
                zanCountView.setText("");
                praiseState = "1".equals(data.getIsPraise()) ? "1" : "0";
                zanImageView.setImageResource("1".equals(praiseState) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
            }
            // The keyword is shown with a leading "#"; for example, "travel" becomes "#travel".
            if(!TextUtils.isEmpty(data.getKeyword())){
                typeView.setText("#" + data.getKeyword());


            }else{
                typeView.setText("");
            }
        }
    }

    /**
     * Ignores taps while a request is pending; onLoadFinish clears the flag whatever the status.
     */
    private void onZanClick() {
        if (praiseRequesting) {
            return;
        }
        praiseRequesting = true;
        if (praiseState.equals("1")) {
            zanPresenter.cancelPraise(articleBean.getId());
        } else {
            zanPresenter.praise(articleBean.getId(), PraiseModel2.CONTENT_TYPE_ONE);
        }
    }

    /**
     * Jump type 0 opens the article detail, 1 an H5 page, 2 a share dialog and 3 a topic page;
     * other types and null jump info do nothing.
     */
    private void onItemClick() {
        if (articleBean == null){
            return;
        }

        Article.ArticleJumpInfo jumpInfo = articleBean.getArticleJumpInfo();
        if(jumpInfo != null) {
            switch (jumpInfo.getJumpType()) {
                case 0://跳转文章
                    SwitchPageUtils.jumpArticleDetailActivity(context,articleBean.getId());
                    break;
                case 1://跳转h5
                    SwitchPageUtils.openH5Activity(context,jumpInfo.getJumpContentUrl());
                    break;
                case 2:
                    ArticleShareDialog dialog = new ArticleShareDialog((Activity) context, articleBean, ImageFetcher.getInstance());
                    dialog.show();
                    break;
                case 3://跳转专题
                    SwitchPageUtils.jumpTopicDetailActivity(context,jumpInfo.getJumpContentId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the source page by source id; updateView makes the source views clickable only when a
     * source exists.
     */
    private void onSourceClick() {
        if (articleBean.getArticleSource() != null) {
            SwitchPageUtils.jumpSourceDetailActivity(context,articleBean.getArticleSource().getId());
        } else {
            CommonToast.showToast(context, "来源id为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Loads the cover, with a day or night placeholder, and the source avatar once per bound bean,
     * or again if the last cover load failed; imageLoaded is set before loading begins, so
     * repeated calls do not start another load.
     */
    @Override
    public void release() {
        if (!imageLoaded || imageLoadFailed) {
            imageLoaded = true;

            ImageFetcher.getInstance().loadImage(context, articleBean.getImgUrl(), coverImageView, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean success, Drawable drawable) {
                    // Only the cover result is tracked; a failed avatar load does not trigger a
                    // retry.
                    imageLoadFailed = !success;
                }
            });
            if (articleBean.getArticleSource() != null) {
                ImageFetcher.getInstance().loadImage(context, articleBean.getArticleSource().getHeadImgUrl(), sourceImageView,!activity.mBaseApp.isNightMode() ? R.drawable.default_image : R.drawable.default_image_night);
            }
        }
    }

    //--------------------------------------------动画部分---------------------------------------------//
    private AnimationSet createZoomOutAnimation() {
        // Grows from 1x to 2x around the centre while fading out over 600 ms; it is played on the
        // overlay.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    private AnimationSet createZoomInAnimation() {
        // Grows from 1x to 1.5x around the centre over 600 ms; without fillAfter, the icon snaps
        // back when the animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }
    //-------------------------------------------------------------------------------------------------------//

    @Override
    public void onLoadFinish(BaseModel model, int statusCode, String message,
                             boolean isSuccess, boolean isEmpty, boolean isReLogin) {
        // Cleared first, so a failed request still lets the user tap again.
        praiseRequesting = false;
        if (statusCode == ErrorCode.SUCCESS) {
            // The animation flips praiseState, so the value saved next is the new state.
            playZanAnimation(zanImageView, zanImageSpView);
            articleBean.setIsPraise(praiseState);
            //获取赞的个数
            if (!TextUtils.isEmpty(articleBean.getPraiseCount())) {
                if (praiseState.equals("1")) { //赞一个
                    articleBean.setPraiseCount((Integer.parseInt(articleBean.getPraiseCount()) + 1 ) + "");
                    zanCountView.setText(articleBean.getPraiseCount());
                } else {//取消赞一个
                    articleBean.setPraiseCount((Integer.parseInt(articleBean.getPraiseCount()) - 1) + "");
                    zanCountView.setText(articleBean.getPraiseCount());
                }

            }
        }
    }

    /**
     * Flips praiseState, updates the icon and the overlay background, runs the grow animation on
     * the icon and the fade-out on the overlay, and hides the overlay again when that animation
     * ends.
     */
    private void playZanAnimation(final ImageView imageView, final ImageView spCover) {
        if ("0".equals(praiseState)) {
            praiseState = "1";
        } else {
            praiseState = "0";
        }
        zanImageView.setImageResource("1".equals(praiseState) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
        zanImageSpView.setBackgroundResource("1".equals(praiseState) ? R.drawable.shape_movie_iv : R.drawable.shape_movie_iv_h);
        imageView.startAnimation(createZoomInAnimation());
        spCover.setVisibility(View.VISIBLE);
        AnimationSet spSet = createZoomOutAnimation();
        spCover.startAnimation(spSet);
        spSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
