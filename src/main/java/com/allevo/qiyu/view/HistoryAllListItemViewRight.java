/*
 * Displays one entry in a list of past articles: the title, its first tag as a clickable label,
 * and a thumbnail sized from the screen width. bindData registers a pre-draw listener that calls
 * release(), which starts the image load, and the loading flag makes later draw passes skip the
 * load. On Wi-Fi, GIF entries load the animated URL straight away. Otherwise the still image is
 * shown with a GIF badge, and a tap on the image switches to the animated URL while a progress bar
 * shows. A tap anywhere else opens the article detail and logs two analytics events.
 */
package com.allevo.qiyu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.HistoryAllListData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 往期列表item
 */
public class HistoryAllListItemViewRight extends RelativeLayout implements BindableView {
    private Context context;
    private TextView timeView;
    private TextView sourceNameView;
    private TextView titleView;
    private TextView typeView;
    private ImageView imageView;

    /**
     * Bound entry. fillItem runs only when a different object arrives.
     */
    private HistoryAllListData.InfoListBean data;

    private int screenWidth;
    private boolean forceRefresh = false;

    /**
     * True once release started a load for the current entry. fillItem and the GIF tap clear it so
     * that the next release loads again.
     */
    private boolean loading = false;
    /**
     * Marks a load of the animated image. The load callback clears it and hides the progress bar.
     */
    private boolean gifLoading;
    private CommonActivity activity;

    /**
     * gif标识
     */
    private ImageView iconView;
    private ProgressBar loadingBar;

    /**
     * Runs before each draw of the image's view tree, so the load starts only after layout.
     * Returning true lets every frame proceed.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            release();
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vrlir_article_right_image:
                    //gif已加载时直接打开文章
                    if (data.getObject().isLoadGif()) {
                        openArticle();
                        return;
                    }

                    //判断是否是gif图片
                    if (data.getObject().getImgUrl() != null && data.getObject().getImgUrl().contains(".gif@")) {
                        //数据源点击加载gif动画
                        data.getObject().setIsLoadGif(true);
                        loadingBar.setVisibility(View.VISIBLE);
                        loading = false;
                        gifLoading = true;
                        release();//重新加载
                        return;
                    }
                    openArticle();

                    break;
                case R.id.vrlir_article_right_source_name:
                    // fillItem attaches this listener only when the tag list is non-empty, so
                    // get(0) has an entry. The tag list page opens for the first tag.
                    if (data.getObject() != null && data.getObject().getTagsList() != null) {
                        SwitchPageUtils.openTagListActivity(context, data.getObject().getTagsList().get(0).getId(), data.getObject().getTagsList().get(0).getTagName());
                    }
                    break;
                // Covers the whole row, which fillItem registers with this listener.
                default:
                    openArticle();
                    break;
            }
        }
    };

    public HistoryAllListItemViewRight(Context context) {
        super(context);
        init(context);
    }

    public HistoryAllListItemViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryAllListItemViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Hides the time layout, wires the image tap and sizes the image once. The context must be a
     * CommonActivity for the cast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_recommend_list_item_right, this);
        View timeLayout = findViewById(R.id.vrlir_article_source_time);
        timeLayout.setVisibility(View.GONE);
        loadingBar = (ProgressBar) findViewById(R.id.item_recom_right_iconprogress);
        timeView = (TextView) findViewById(R.id.vrlir_article_source_time);
        sourceNameView = (TextView) findViewById(R.id.vrlir_article_right_source_name);
        titleView = (TextView) findViewById(R.id.vrlir_article_right_title);
        imageView = (ImageView) findViewById(R.id.vrlir_article_right_image);
        imageView.setOnClickListener(clickListener);
        iconView = (ImageView) findViewById(R.id.iv_item_recom_right_icon);
        activity = (CommonActivity) context;

        typeView = (TextView) findViewById(R.id.vrlir_article_right_type);
        fitImageSize(imageView);
    }

    /**
     * 按比例设置图片大小
     */
    private void fitImageSize(ImageView imageView) {
        screenWidth = AppUIUtils.getScreenWidth(context);
        int imageLayoutWidth = (screenWidth - AppUIUtils.dpToPx(context, 30)) / 2;
        int imageLayoutHeight = imageLayoutWidth * 290 / 366;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageLayoutWidth;
        layoutParams.height = imageLayoutHeight;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(Object obj,
                         int position) {
        if (obj != null && obj instanceof HistoryAllListData.InfoListBean) {
            if (obj != data) {
                data = (HistoryAllListData.InfoListBean) obj;
                // fillItem clears loading, so the image of a newly bound entry loads on the next
                // draw.
                fillItem(data);
            }
            // release() loads the image on pre-draw, and the loading flag turns repeat passes into
            // no-ops. Returning true lets the frame draw. One shared listener is registered per view.
            imageView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void fillItem(HistoryAllListData.InfoListBean data) {
        if (data != null) {
            loading = false;
            // Row taps go to the default case of clickListener, which opens the article.
            setOnClickListener(clickListener);
            titleView.setText(data.getObject().getTitle());
            if (data.getObject().getTitle() != null) {
                titleView.setText(data.getObject().getTitle());
            }
            //标签可点击
            if (data.getObject().getTagsList() != null && data.getObject().getTagsList().size() > 0) {
                sourceNameView.setVisibility(VISIBLE);
                sourceNameView.setText(data.getObject().getTagsList().get(0).getTagName());
                sourceNameView.setOnClickListener(clickListener);
            } else {
                sourceNameView.setVisibility(GONE);
                sourceNameView.setText("");
                sourceNameView.setOnClickListener(null);
            }
            //时间
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(data.getCreateDay()))) {
                timeView.setVisibility(GONE);
                timeView.setText(TimeUtils.changeTimeToDesc(data.getCreateDay()));
            } else {
                timeView.setVisibility(GONE);
                timeView.setText("");
            }
            //文章类型
            typeView.setVisibility(View.GONE);
        }
    }

    private void openSource() {
        if (data.getObject().getArticleSource() != null) {
            SwitchPageUtils.jumpSourceDetailActivity(context, data.getObject().getArticleSource().getId());
        } else {
            CommonToast.showToast(context, "来源id为空", Toast.LENGTH_SHORT);
        }
    }

    private void openArticle() {
        // Needs a bound entry with an article id. Two analytics events follow the navigation, the
        // first with empty properties.
        if (data != null && data.getObject().getId() != null) {
            SwitchPageUtils.jumpArticleDetailActivity(context, data.getObject().getId());
            Properties properties = new Properties();
            StatService.trackCustomKVEvent(context, "往期精选_点击文章标题", properties);
            MobclickAgent.onEvent(context, "history_article");
        }
    }

    @Override
    public void release() {
        // The URL is chosen in three cases. On Wi-Fi, a GIF still URL (containing ".gif@")
        // switches to the animated URL and marks the entry as loaded. Off Wi-Fi, an entry not yet
        // marked gets the still URL and shows the badge if it is a GIF. An entry already marked
        // gets the animated URL. The placeholder follows night mode.
        if (!loading || forceRefresh) {
            String imgUrl;
            loading = true;
            //根据网络状态决定是否直接加载gif
            if (NetworkUtils.isWifiConnected(activity)) {
                if (data.getObject().getImgUrl() != null && data.getObject().getImgUrl().contains(".gif@")) {
                    gifLoading = true;
                    data.getObject().setIsLoadGif(true);
                    imgUrl = data.getObject().getGifImgUrl();
                } else {
                    imgUrl = data.getObject().getImgUrl();
                }
                iconView.setVisibility(GONE);
            } else if (!data.getObject().isLoadGif()) {
                imgUrl = data.getObject().getImgUrl();
                if (imgUrl != null && imgUrl.contains(".gif@")) {
                    iconView.setVisibility(VISIBLE);
                } else {
                    iconView.setVisibility(GONE);
                }
            } else {
                imgUrl = data.getObject().getGifImgUrl();
                iconView.setVisibility(GONE);
            }
            ImageFetcher.getInstance().loadImage(context, imgUrl, imageView,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white,
                    new ImageFetcher.ImageLoadListener() {

                        @Override
                        public void onImageLoadFinish(final boolean success,
                                                      final Drawable drawable) {
                            // For an animated load, the bar is hidden and the drawable is applied
                            // in a runnable posted to the image view, after the callback returns.
                            // Other loads set the drawable directly.
                            if (gifLoading) {
                                gifLoading = false;
                                loadingBar.setVisibility(GONE);

                                imageView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(drawable);
                                    }
                                });
                            } else {
                                imageView.setImageDrawable(drawable);
                            }

                        }
                    });
        }
    }

}
