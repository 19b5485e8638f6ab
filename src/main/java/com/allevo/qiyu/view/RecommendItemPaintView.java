/*
 * Renders one recommended picture-article row: title, description, tag and time, a grid of picture
 * thumbnails, and a praise icon with its count. bindData refills the shared pictureUrls list from
 * the bound bean, choosing full-size URLs on Wi-Fi and smaller ones otherwise, passes them to the
 * grid adapter and then calls updateView. One click listener sends each tap to the praise toggle,
 * the tag list page, the article detail page or the bean's jump target. Praise state is kept both
 * in praiseState and in the bean. It changes when PraiseModel2 reports success through
 * onLoadFinish, or when a NotifyManager broadcast names the bound article id.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.model.base.BaseModel;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.RecommendGridImageAdapter;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Implements IModelListener to receive PraiseModel2 results, and BindableView so callers can bind
 * data through bindData and release.
 */
public class RecommendItemPaintView extends RelativeLayout implements BaseModel.IModelListener, BindableView {

    private Context context;
    /**
     * The bean currently shown; bindData compares it by reference, so rebinding the same object
     * skips the redraw.
     */
    private RecommendPageData.InfoListBean.ObjectBean articleBean;

    private TextView sourceNameView;
    private TextView titleView;
    private TextView pictureNameView;
    private TextView timeView;
    private TextView zanCountView;
    private ImageView zanImageView;
    private ImageView zanImageSpView;
    private ImageView spaceLineView;
    private TextView  subtitleView;
    private PraiseModel2 zanPresenter;
    private GridView pictureGrid;
    private TextView pictureCountView;
    private CommonActivity activity;
    private RecommendGridImageAdapter pictureAdapter;
    /**
     * Parsed from the bean's getPictorialGridCount; it is 0 when init creates the first adapter
     * and keeps its previous value when the string is not an integer.
     */
    private int gridColumnCount;

    /**
     * updateView clears this flag and release sets it.
     */
    private boolean needRefresh = false;
    private boolean forceRefresh = false;


    /**
     * "1" when the bound article is praised and "0" otherwise; onZanClick reads it to choose
     * praise or cancel, and playZanAnimation flips it.
     */
    private String praiseState = "0";

    /**
     * The article the last praise request was sent for.
     */
    private RecommendPageData.InfoListBean.ObjectBean zanBean;

    /**
     * Shared by the row and its child views and dispatched on the clicked view's id; any unmatched
     * id, such as the row itself or the description, falls through to onJumpClick.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.article_zan_image:
                case R.id.article_zan_count:
                    onZanClick();
                    break;
                case R.id.article_source_image:
                case R.id.vrlir_article_source_name:
                    // Uses only the first tag; updateView attaches this listener to the name view
                    // only when the tag list is non-empty.
                    SwitchPageUtils.openTagListActivity(context,articleBean.getTagsList().get(0).getId(),articleBean.getTagsList().get(0).getTagName());
                    Properties properties = new Properties();
                    // Reports the tag click to two analytics services, with an empty property set.
                    StatService.trackCustomKVEvent(context,"推荐_点击文章标题标签",properties);
                    MobclickAgent.onEvent(context, "recomm_articleItem");
                    break;
                case R.id.article_title:
                    if(!TextUtils.isEmpty(articleBean.getId())){
                        SwitchPageUtils.jumpArticleDetailActivity(context,articleBean.getId());
                    }

                    break;
                default:
                    onJumpClick();
                    break;
            }
        }
    };

    /**
     * A single list instance owned by this view; bindData clears and refills it rather than
     * replacing it.
     */
    private ArrayList<String> pictureUrls = new ArrayList<String>();

    public RecommendItemPaintView(Context context) {
        super(context);
        init(context);
    }

    public RecommendItemPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendItemPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and looks up the children; the context must be a
     * CommonActivity, or the cast throws ClassCastException.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_paint, this);

        this.context = context;
        activity= (CommonActivity) this.context;

        // The listener is registered once per view instance and keeps receiving praise broadcasts
        // for whatever article is bound now. It is removed when the view leaves its window and
        // added again when it is attached.
        NotifyManager.getInstance().registerListener(notifyListener);

        sourceNameView = (TextView) findViewById(R.id.vrlir_article_source_name);
        sourceNameView.setVisibility(GONE);
        timeView = (TextView) findViewById(R.id.vrlir_article_source_time);
        titleView = (TextView) findViewById(R.id.article_title);
        zanCountView = (TextView) findViewById(R.id.article_zan_count);
        subtitleView =(TextView) findViewById(R.id.article_subtitle);
        pictureNameView = (TextView) findViewById(R.id.tv_piture_name);
        pictureCountView =(TextView) findViewById(R.id.tv_piture_count);
        zanImageView =(ImageView) findViewById(R.id.article_zan_image);
        zanImageSpView =(ImageView) findViewById(R.id.article_zan_image_sp);
        spaceLineView = (ImageView) findViewById(R.id.iv_recommend_space_line);

        pictureGrid = (GridView) findViewById(R.id.gv_image_artcle);
        // Created before any data is bound, so it starts with an empty URL list and a column count
        // of 0.
        pictureAdapter = new RecommendGridImageAdapter(context,pictureUrls,gridColumnCount);
        pictureGrid.setAdapter(pictureAdapter);



        // The view registers itself as the model's listener, so every praise or cancel response
        // arrives in onLoadFinish.
        zanPresenter = new PraiseModel2();
        zanPresenter.register(this);

    }

    @Override
    public void bindData(Object data, int position) {
        // Null data, or data that is not this bean type, is ignored entirely, including the
        // release call.
        if (data != null && data instanceof RecommendPageData.InfoListBean.ObjectBean) {
            // Reference comparison: rebinding the same bean skips all refilling and only calls
            // release.
            if(data != articleBean){
                articleBean = (RecommendPageData.InfoListBean.ObjectBean) data;

                String gridCount = articleBean.getPictorialGridCount();
                pictureUrls.clear();
                // On Wi-Fi the full picture URLs are used, otherwise the smaller set; a null list
                // leaves pictureUrls empty.
                if (NetworkUtils.isWifi(activity)) {
                    if(articleBean.getPictorialUrlsRemark()!=null){
                        pictureUrls.addAll(articleBean.getPictorialUrlsRemark());
                    }
                } else {
                    if(articleBean.getPictorialUrlsRemarkMin()!=null){
                        pictureUrls.addAll(articleBean.getPictorialUrlsRemarkMin());
                    }
                }

                // A null or non-numeric count throws here and the exception is swallowed, so
                // gridColumnCount keeps its last value, for example 3 from the previously bound
                // bean.
                try {
                    gridColumnCount = Integer.valueOf(gridCount);
                }catch (Exception e){

                }
                // Above API level 23, a new adapter is created and set on each bind that has
                // pictures; at level 23 and below, the existing adapter is kept and only updated
                // below.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){

                    if(pictureUrls.size()>0){
                        pictureAdapter = new RecommendGridImageAdapter(context,pictureUrls,gridColumnCount);
                        pictureGrid.setAdapter(pictureAdapter);
                    }

                }
                // Runs for every new bean, even one with no pictures, in which case updateImages
                // is skipped.
                pictureAdapter.setObjectBean(articleBean);
                if(pictureUrls.size()>0){
                    pictureAdapter.updateImages(pictureUrls,gridColumnCount);
                }
                updateView(articleBean);
            }
            release();
        }
    }

    /**
     * Copies bean fields into the child views and sets click listeners; the title text and its
     * listener are set only when the title is non-empty.
     */
    private void updateView(RecommendPageData.InfoListBean.ObjectBean data){//根据不同的接口数据选择性的绑定数据

        if(data != null){
            needRefresh = false;
            this.setOnClickListener(clickListener);
            if(!Utils.isEmpty(data.getTitle())){//标题
                titleView.setText(data.getTitle());
                titleView.setOnClickListener(clickListener);
            }

            // Hides the separator line when the title is non-empty and is not the literal "0".
            if(!Utils.isEmpty(data.getTitle())&& !data.getTitle().equals("0")){//文章标题
                spaceLineView.setVisibility(GONE);
            }

            // Shows the size of getPictorialUrls, not of pictureUrls; for example, 9 URLs display
            // "9".
            if(!Utils.isEmpty(data.getPictorialUrls())){//图片张数
                pictureCountView.setText(data.getPictorialUrls().size()+"");
                pictureCountView.setVisibility(VISIBLE);
            }else{
                pictureCountView.setVisibility(GONE);
            }

            if(Utils.isEmpty(data.getDescription())){//详情
                subtitleView.setVisibility(GONE);
            }else{
                subtitleView.setText(data.getDescription());
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setOnClickListener(clickListener);
            }


            // Tag name and recommend time are updated only when at least one tag exists.
            if(data.getTagsList() != null && data.getTagsList().size() > 0){
                if (data.getTagsList() != null && data.getTagsList().size() > 0) {
                    sourceNameView.setText(data.getTagsList().get(0).getTagName());
                    sourceNameView.setOnClickListener(clickListener);
                } else {
                    sourceNameView.setText("");
                    sourceNameView.setOnClickListener(null);
                }
                // changeTimeToDesc is called twice with the same input; an empty description hides
                // the time view.
                if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(data.getRecommendDate()))) {
                    timeView.setText(TimeUtils.changeTimeToDesc(data.getRecommendDate()));
                    timeView.setVisibility(VISIBLE);
                } else {
                    timeView.setVisibility(GONE);
                    timeView.setText("");
                }

            }



            // The count is shown only when it is non-null, non-empty and not "0"; the listeners on
            // the count and the icon are attached only in this branch.
            if(data.getPraiseCount()!= null && !data.getPraiseCount().equals("0") && !data.getPraiseCount().equals("")){//点赞数
                zanCountView.setVisibility(VISIBLE);
                zanCountView.setOnClickListener(clickListener);
                zanImageView.setOnClickListener(clickListener);
                zanCountView.setText(data.getPraiseCount());
            }else{
                zanCountView.setVisibility(GONE);
            }
            //zanImageView是否已经赞过
            praiseState = "1".equals(data.getIsPraise()) ? "1" : "0";
            // Pressed icon when praised; otherwise the night or day outline, depending on the
            // app's night mode.
            zanImageView.setImageResource("1".equals(data.getIsPraise()) ? R.drawable.fanmovie_zan_press_new : activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
        }
    }

    /**
     * With forceRefresh false, this only turns needRefresh on when it was off.
     */
    @Override
    public void release() {
        if(!needRefresh || forceRefresh) {
            needRefresh = true;

        }
    }

    /**
     * Pairs with onDetachedFromWindow, so a detached row stops receiving praise broadcasts and an
     * attached one receives them again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
    }

    /**
     * Remembers which bean the request was for, because the row may be rebound before onLoadFinish
     * runs; praiseState chooses between cancel and praise.
     */
    private void onZanClick() {
        zanBean = articleBean;
        if ("1".equals(praiseState)) {
            zanPresenter.cancelPraise(articleBean.getId());
        } else {
            zanPresenter.praise(articleBean.getId(), PraiseModel2.CONTENT_TYPE_ONE);
        }
    }

    /**
     * Opens the article source's page, or shows a short toast when the bean has no source.
     */
    private void onSourceClick() {
        if (articleBean.getArticleSource() != null) {
            SwitchPageUtils.jumpSourceDetailActivity(context,articleBean.getArticleSource().getId());
        } else {
            CommonToast.showToast(context, "来源id为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only jump type 1 acts, opening the H5 page at the jump URL; other types and null jump info
     * do nothing.
     */
    private void onJumpClick() {
        if (articleBean == null){
            return;
        }

        Article.ArticleJumpInfo jumpInfo = articleBean.getArticleJumpInfo();
        if(jumpInfo != null) {
            switch (jumpInfo.getJumpType()) {
                case 1://跳转h5
                    SwitchPageUtils.openH5Activity(context, jumpInfo.getJumpContentUrl());

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors praise changes made elsewhere, keyed by article id, into the bound bean, the icon
     * and the count, without any network request.
     */
    private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        private String notifiedId;

        @Override
        public void onNotify(Object params, String action) {
            if (action.equals("articledetail_praise") && params != null) {
                notifiedId = (String) params;
                // A notification whose id differs from the bound article's id is ignored.
                if (notifiedId.equals(articleBean.getId())) {
                    zanImageView.setImageResource(R.drawable.fanmovie_zan_press_new);
                    praiseState = "1";
                    articleBean.setIsPraise("1");
                    // An empty count becomes "1"; otherwise the count must be a numeric string.
                    // For example "5" becomes "6".
                    articleBean.setPraiseCount(TextUtils.isEmpty(articleBean.getPraiseCount()) ? "1" : Integer.parseInt(articleBean.getPraiseCount()) + 1 +"");
                    zanCountView.setText(articleBean.getPraiseCount());
                    zanCountView.setVisibility(TextUtils.isEmpty(zanCountView.getText()) || "0".contentEquals(zanCountView.getText()) ? GONE : VISIBLE);
                }
            } else if (action.equals("articledetail_unpraise")) {
                notifiedId = (String) params;
                if (notifiedId.equals(articleBean.getId())) {
                    zanImageView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
                    praiseState = "0";
                    articleBean.setIsPraise("0");
                    // An empty count becomes 0; otherwise it is decremented, so "1" becomes "0",
                    // which hides the count view.
                    articleBean.setPraiseCount((TextUtils.isEmpty(articleBean.getPraiseCount()) ? 0 : Integer.parseInt(articleBean.getPraiseCount())  - 1) + "");
                    zanCountView.setText(articleBean.getPraiseCount());
                    zanCountView.setVisibility(TextUtils.isEmpty(zanCountView.getText()) || "0".contentEquals(zanCountView.getText()) ? GONE : VISIBLE);
                }
            }
        }
    };

    //--------------------------------------------动画部分---------------------------------------------//
    private AnimationSet createZoomOutAnimation() {
        // Grows from 1x to 2x around the centre while fading from opaque to clear over 600 ms; it
        // is played on the overlay so the overlay bursts outward and vanishes.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Grows from 1x to 1.5x around the centre over 600 ms with no fade; fillAfter is not set, so
     * the icon returns to normal size when the animation ends.
     */
    private AnimationSet createZoomInAnimation() {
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
        // Only a SUCCESS status changes anything; on failure, praiseState and the bean stay as
        // they were.
        if (statusCode == ErrorCode.SUCCESS) {
            // A response for an article that is no longer bound updates only that article.
            RecommendPageData.InfoListBean.ObjectBean bean = zanBean != null ? zanBean : articleBean;
            String state;
            // For the bound article, playZanAnimation flips praiseState and the flipped value is
            // stored; for example, "0" before the click becomes "1" and adds one to the count.
            if (bean == articleBean) {
                playZanAnimation(zanImageView, zanImageSpView);
                state = praiseState;
            } else {
                // For a bean bound earlier, its stored flag is inverted instead, because
                // praiseState now belongs to the newly bound article.
                state = "1".equals(bean.getIsPraise()) ? "0" : "1";
            }
            bean.setIsPraise(state);
            //获取赞的个数
            if (state.equals("1")) {
                if (!TextUtils.isEmpty(bean.getPraiseCount())) {
                    bean.setPraiseCount(Integer.parseInt(bean.getPraiseCount()) + 1 + "");
                } else {
                    bean.setPraiseCount("1");
                }
            } else {
                // Cancelling on an empty count yields "0", not "-1"; for example, "5" becomes "4".
                bean.setPraiseCount((TextUtils.isEmpty(bean.getPraiseCount()) ? 0 : Integer.parseInt(bean.getPraiseCount()) - 1) + "");
            }
            // The count view is touched only when the response belongs to the article still bound.
            if (bean == articleBean) {
                zanCountView.setText(bean.getPraiseCount());
                zanCountView.setVisibility(TextUtils.isEmpty(zanCountView.getText()) || "0".contentEquals(zanCountView.getText()) ? GONE : VISIBLE);
            }
        }
    }

    /**
     * Flips praiseState, then swaps the icon and the overlay background and runs the grow
     * animation on the icon and the fade-out on the overlay; the overlay is made visible for the
     * animation and hidden again in onAnimationEnd.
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
        // Attaching the listener after startAnimation still catches the end, because the animation
        // runs on later frames.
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
