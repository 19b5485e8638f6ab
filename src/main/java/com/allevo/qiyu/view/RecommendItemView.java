/*
 * A card row for an Article. setData fills in the text, the visibility and placeholder images, and
 * sizes the main image. Later, loadImage fetches the real images through ImageFetcher. A click on
 * the card opens a target chosen by the article's jump type, and a click on the source name or
 * avatar opens the source page. setData must run before loadImage, which reads article without a
 * check. imageLoaded and imageLoadFail together decide whether loadImage fetches again.
 */
package com.allevo.qiyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.dialog.FullScreenArticleDialog;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class RecommendItemView extends RelativeLayout implements ItemView {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 数据对象
     */
    private Article article;

    /**文章图片显示视图*/
    private ImageView articleImageView;
    /**
     * The thumbs-up icon is shown or hidden together with zanCount.
     */
    private ImageView articleImageView_Zan;

    /**
     * 文章热门图片显示视图
     */
    private ImageView articleHotImageView;

    /**文章标题视图*/
    private TextView articleTitle;

    /**文章子标题视图*/
    private TextView articleSubtitle;

    /**
     * 文章来源名字
     */
    private TextView articleSourceName;

    /**
     *文章点赞数
     */
    private TextView zanCount;

    /**
     * 来源图片
     */
    private ImageView sourceImageView;

    /**
     * 屏幕的宽度
     */
    private int screenWidth;

    /**
     * 宽度和高度
     */
    private int width, height;

    /**
     * 图片是否加载失败
     */
    private boolean imageLoadFail = false;

    /**标识是否已经加载图片数据*/
    private boolean imageLoaded = false;

    /**
     * Every constructor goes through initView, so all the child references are bound before use.
     */
    public RecommendItemView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendItemView(Context context,AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initView(context);
    }

    /**
    * 初始化视图
    * param context  上下文对象
    **/
    private void initView(Context context){
        mContext = context;
        // Cached once. adjustImageView stretches the main image to this width.
        screenWidth = AppUIUtils.getScreenWidth(mContext);
        // The layout is inflated into this view itself, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item, this);

        articleSourceName = (TextView) findViewById(R.id.article_source_name);
        zanCount = (TextView)findViewById(R.id.article_zan_count);
        articleTitle = (TextView) findViewById(R.id.article_title);
        articleSubtitle = (TextView) findViewById(R.id.article_subtitle);
        articleImageView = (ImageView) findViewById(R.id.image_artcle);
        articleImageView_Zan = (ImageView) findViewById(R.id.article_zan_image);
        articleHotImageView = (ImageView) findViewById(R.id.image_hot);
        sourceImageView = (ImageView) findViewById(R.id.article_source_image);

        setBackgroundColor(getResources().getColor(R.color.white));
        setDrawingCacheBackgroundColor(mContext.getResources().getColor(R.color.white));
    }

    @Override
    public void setData(Object object) {
        if(object!=null&&object instanceof Article){
            // Reference equality: passing the same Article object again skips rebinding and keeps
            // the images already loaded, while a different object is always rebound.
            if(object!=article){
                article = (Article)object;

                // Sizes the image before binding, so the fetched bitmap arrives into its final
                // bounds.
                adjustImageView(articleImageView, article.getImgWidth(), article.getImgHeight());
                fillImageDataToUi(article);
            }
        }
    }


    /**
     * 将数据填充到UI
     * @param article
     */
    private void fillImageDataToUi(Article article) {
        if(article!=null) {
            // Reset so the next loadImage fetches this article's images.
            imageLoaded = false;

            // A card click falls to the default branch of mClickListener and opens the article.
            setOnClickListener(mClickListener);
            articleImageView.setImageResource(R.drawable.default_image);
            articleTitle.setText(article.getTitle());
            if (Utils.isEmpty(article.getDescription())) {
                articleSubtitle.setVisibility(GONE);
            } else {
                articleSubtitle.setText(article.getDescription());
                articleSubtitle.setVisibility(VISIBLE);
            }

            // The badge is shown whenever the tag list has entries. Its real image comes from the
            // first tag, in loadImage.
            if (!Utils.isEmpty(article.getTagMarkList())) {
                articleHotImageView.setVisibility(VISIBLE);
                articleHotImageView.setImageResource(R.drawable.default_image);
            } else {
                articleHotImageView.setVisibility(GONE);
            }

            if (article.getArticleSource() != null) {
                sourceImageView.setVisibility(VISIBLE);
                articleSourceName.setVisibility(VISIBLE);
                sourceImageView.setImageResource(R.drawable.default_image);
                articleSourceName.setText(article.getArticleSource().getNickname());

                // The source listeners are set only when there is a source, and otherwise these
                // views are GONE.
                sourceImageView.setOnClickListener(mClickListener);
                articleSourceName.setOnClickListener(mClickListener);
            } else {
                sourceImageView.setVisibility(GONE);
                articleSourceName.setVisibility(GONE);
            }
            // The count is a string, so it is hidden when null or exactly "0". For example "12"
            // shows, while "0" hides.
            if (article.getPraiseCount() != null && !article.getPraiseCount().equals("0")) {
                zanCount.setVisibility(VISIBLE);
                articleImageView_Zan.setVisibility(VISIBLE);
                zanCount.setText(article.getPraiseCount());
            } else {
                zanCount.setVisibility(GONE);
                articleImageView_Zan.setVisibility(GONE);
            }
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The source name and avatar go to the source page, and any other view, here the card
            // itself, goes to the article.
            switch (view.getId()){
                case R.id.article_source_name:
                case R.id.article_source_image:
                    onSourceViewClick();
                    break;
                default:
                    onArticleImageClick();
                    break;
            }
        }
    };

    /**
     * 图像被点击时的操作
     */
    private void onArticleImageClick() {
        if(article!=null) {
            Article.ArticleJumpInfo articleJumpInfo = article.getArticleJumpInfo();
            if (articleJumpInfo != null) {
                // 跳转类型：0 文章详情，1 H5页面，2 全屏图片，3 话题详情
                switch (articleJumpInfo.getJumpType()) {
                    // Jump types outside 0 to 3 do nothing.
                    case 0:
                        SwitchPageUtils.jumpArticleDetailActivity(mContext, article.getId());
                        break;
                    case 1:
                        SwitchPageUtils.openH5Activity(mContext, articleJumpInfo.getJumpContentUrl());
                        break;
                    case 2:
                        // Type 2 casts mContext to Activity, so this view must be built with an
                        // Activity context.
                        FullScreenArticleDialog fullScreenArticleDialog = new FullScreenArticleDialog((Activity) mContext, article, ImageFetcher.getInstance());
                        fullScreenArticleDialog.show();
                        break;
                    case 3:
                        SwitchPageUtils.jumpTopicDetailActivity(mContext,articleJumpInfo.getJumpContentId());
                        break;
                }
            }
        }
    }

    private void onSourceViewClick() {
        // Reached only through listeners that fillImageDataToUi installs, so article is already
        // bound here.
        if(article.getArticleSource()!=null){
            SwitchPageUtils.jumpSourceDetailActivity(mContext,article.getArticleSource().getId());
        }else{
            // Shows a short toast when the article has no source.
            CommonToast.showToast(mContext,"\u6765\u6e90id\u4e3a\u7a7a",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void loadImage() {
        // Example: the first call after setData loads, because imageLoaded is false. A second call
        // skips unless the main image's last load failed, in which case it tries again.
        if(!imageLoaded||imageLoadFail) {
            imageLoaded = true;

            //标记显示
            if (!Utils.isEmpty(article.getTagMarkList())) {
                // Only the first tag's image is used for the badge.
                Article.TagMark tagMark = article.getTagMarkList().get(0);
                if (!Utils.isEmpty(tagMark.getImageUrl())) {
                    ImageFetcher.getInstance().loadImage(mContext, tagMark.getImageUrl(), articleHotImageView, R.drawable.default_image);
                }
            }

            //显示文章图片
            ImageFetcher.getInstance().loadImage(mContext, article.getImgUrl(), articleImageView, R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean success, Drawable obj) {
                    // Only the main image's result is tracked, so badge or avatar failures never
                    // cause a retry. The flag is set later, when the load finishes.
                    imageLoadFail = !success;
                }
            });

            //显示来源图片
            if (article.getArticleSource() != null) {
                ImageFetcher.getInstance().loadImage(mContext, article.getArticleSource().getHeadImgUrl(), sourceImageView, R.drawable.default_image);
            }
        }
    }

    private void adjustImageView(ImageView imageView, int width, int height) {
        int imageHeight;
        if(width != 0) {
            // Keeps the aspect ratio at full screen width. Example: a 1080 screen and a 600x400
            // image give 1080*400/600 = 720, with integer division.
            imageHeight = screenWidth * height / width;
        }else {
            String imageUrl = article.getImgUrl();
            // With no known width, a URL ending in "gif" gets half the screen width (540 on a 1080
            // screen). Any other image gets 270 dip.
            if(imageUrl.endsWith("gif")) {
                imageHeight = screenWidth/2;
            }else {
                imageHeight = AppUIUtils.convertDipToPx(mContext, 270);
            }

        }

        // This needs layout params that the inflated layout already supplied, because they are
        // changed in place.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = screenWidth;
        if(layoutParams.height != imageHeight) {
            layoutParams.height = imageHeight;
        }
        // Always reapplied, even when neither the height nor the width changed, so the view asks
        // for a new layout.
        imageView.setLayoutParams(layoutParams);
    }

}
