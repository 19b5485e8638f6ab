/*
 * Shows one related-article card with a cover image, a title and a publish-time line. bindData
 * chooses between the article's static and GIF image URLs from the Wi-Fi state and the article's
 * load-GIF flag, and shows a GIF badge when a GIF cover is shown still. Tapping the cover either
 * opens the article detail screen or, for a GIF not yet loaded, fetches the animated image in
 * place. The flag set there is read again by later bindData calls.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class ArticleItemView extends LinearLayout implements BindableView {

    private TextView titleView;
    private TextView authorView;
    private TextView subtitleView;
    private LinearLayout authorLayout;
    private ImageView coverView;
    private ProgressBar loadingView;
    private RelativeLayout sourceLayout;
    private ImageView gifIconView;

    private Context context;
    private CommonActivity activity;

    private int screenWidth;

    /**
     * Last article passed to bindData. The click handler reads this field when tapped, so after a
     * rebind a tap acts on the new article.
     */
    private MoviedetailRecommendEntity.RelationArticleBean article;

    public ArticleItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The cast makes a CommonActivity context a precondition, and any other Context throws
        // ClassCastException. The activity supplies mBaseApp's night-mode flag and starts the
        // detail screen.
        this.activity = (CommonActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_taglist_detail_item, this);

        titleView = (TextView) findViewById(R.id.article_name);
        gifIconView = (ImageView) findViewById(R.id.iv_item_taglist_right_icon);
        loadingView = (ProgressBar) findViewById(R.id.item_taglist_right_iconprogress);

        authorView = (TextView) findViewById(R.id.article_author);
        subtitleView = (TextView) findViewById(R.id.article_author_s);
        coverView = (ImageView) findViewById(R.id.article_image);

        authorLayout = (LinearLayout) findViewById(R.id.article_author_layout);
        sourceLayout = (RelativeLayout) findViewById(R.id.source_item);

        // Must run after sourceLayout is looked up, because adjustImageSize resizes that layout
        // too.
        adjustImageSize(coverView);

        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GIF URL is recognised by ".gif@" in imgUrl. Such an article, not yet loaded,
                // starts the animated load; any other article, or a GIF already flagged as loaded,
                // opens the article.
                if (!article.isLoadGif()) {
                    if (article.getImgUrl() == null || !article.getImgUrl().contains(".gif@")) {
                        //文章详情
                        SwitchPageUtils.jumpArticleDetailActivity(activity, article.getId());
                    } else {
                        // Set before the load starts, so a second tap opens the article even while
                        // loading. Unless the load fails, the flag stays on the article, so a later
                        // bindData picks the GIF URL.
                        article.setIsLoadGif(true);
                        // Captured so that a failure clears the flag on the article that started
                        // the load, even if bindData has replaced the field before the callback
                        // runs.
                        final MoviedetailRecommendEntity.RelationArticleBean loadingArticle = article;
                        loadingView.setVisibility(View.VISIBLE);
                        ImageFetcher.getInstance().loadImage(ArticleItemView.this.context, article.getGifImgUrl(), coverView,
                                activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
                                    @Override
                                    public void onImageLoadFinish(final boolean success, final Drawable drawable) {
                                        loadingView.setVisibility(View.GONE);
                                        ArticleItemView.this.coverView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On failure the flag is cleared and the badge is
                                                // left as it was, so the next tap retries the load.
                                                if (!success) {
                                                    loadingArticle.setIsLoadGif(false);
                                                    return;
                                                }
                                                gifIconView.setVisibility(GONE);
                                                coverView.setImageDrawable(drawable);
                                            }
                                        });
                                    }
                                });
                    }
                } else {
                    //文章详情
                    SwitchPageUtils.jumpArticleDetailActivity(activity, article.getId());
                }
            }
        });
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            this.article = (MoviedetailRecommendEntity.RelationArticleBean) data;
            titleView.setText(article.getTitle());

            // An empty time description clears the line so a reused view shows no old date.
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(article.getPubDate()))) {
                subtitleView.setText(TimeUtils.changeTimeToDesc(article.getPubDate()));
            } else {
                subtitleView.setText("");
            }

            String url = "";
            // Example with an article whose imgUrl contains ".gif@": on Wi-Fi it gets the GIF URL
            // and no badge. Off Wi-Fi with isLoadGif false it gets imgUrl and a visible badge.
            // After a successful tap load, isLoadGif is true, so a rebind picks the GIF URL and
            // hides the badge.
            if (NetworkUtils.isWifiConnected(this.activity)) {
                if (article.getImgUrl() != null && article.getImgUrl().contains(".gif@")) {
                    url = article.getGifImgUrl();
                } else {
                    url = article.getImgUrl();
                }
                gifIconView.setVisibility(GONE);
            } else {
                if (!article.isLoadGif()) {
                    url = article.getImgUrl();
                    if (url != null && url.contains(".gif@")) {
                        gifIconView.setVisibility(VISIBLE);
                    } else {
                        gifIconView.setVisibility(GONE);
                    }
                } else {
                    url = article.getGifImgUrl();
                    gifIconView.setVisibility(GONE);
                }
            }
            ImageFetcher.getInstance().loadImage(context, url,
                    coverView, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Makes the cover half of the screen width less a 30 dp allowance, with a 366:290
     * width-to-height ratio, and gives sourceLayout the same height. Example: on a 1080 px screen
     * where dpToPx(30) returns 90, the width is (1080 - 90) / 2 = 495 and the height is 495 * 290
     * / 366 = 392.
     */
    private void adjustImageSize(ImageView imageView) {
        screenWidth = AppUIUtils.getScreenWidth(this.context);
        int screenItemWidth = (screenWidth - AppUIUtils.dpToPx(context, 30)) / 2;
        int imageWidth = screenItemWidth;
        // Multiplying before dividing keeps the integer result near the exact ratio; dividing
        // first would truncate 290 / 366 to 0.
        int imageHeight = (imageWidth * 290) / 366;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        imageView.setLayoutParams(params);

        ViewGroup.LayoutParams infoParams = sourceLayout.getLayoutParams();
        infoParams.width = LayoutParams.MATCH_PARENT;
        infoParams.height = imageHeight;
        sourceLayout.setLayoutParams(infoParams);
    }

}
