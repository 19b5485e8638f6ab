/*
 * Shows one article as a list row, taken either from a recommend-feed object or from a search
 * `Hits` entry, with title, first tag, time and a sized image. `bindData` fills the text views,
 * then registers a one-shot pre-draw listener that calls `release()`, so the image is fetched only
 * when the row is about to draw. `release()` picks the still or GIF URL from the Wi-Fi state and
 * the item's load-GIF flag, then hands it to `ImageFetcher`. The `loading` flag stops repeated
 * fetches until a new bind or a GIF tap clears it. Taps on the image either start a GIF download
 * or open the article, and taps on the tag open its tag list.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.common.utils.DateUtil;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 推荐页文章右视图
 */
public class RecommendItemViewRight extends RelativeLayout implements BindableView {

    private TextView sourceNameText;//来源
    private TextView timeText;//该文章的发表时间
    private TextView titleText;//文章标题
    private ImageView articleImage;//文章图片
    private ImageView gifIconView;//动图按钮
    private ProgressBar loadProgress;//动图下载进度
    private TextView typeText;

    private CommonActivity activity;
    private boolean forceLoad = false;//是否强制加载
    private Context context;
    /**
     * Set true when `release()` starts a fetch; `bindArticle`, `bindHits` and the GIF tap set it
     * back to false so that the next `release()` fetches again.
     */
    private boolean loading = false;
    private int screenWidth;

    private Hits hits;
    private RecommendPageData.InfoListBean.ObjectBean recommendObject;

    /**
     * While true, the load callback hides the progress bar and posts the drawable to the image
     * view instead of setting it directly; that callback clears it.
     */
    private boolean gifLoadPending;//动图是否正在加载中

    /**
     * `release()` and the image tap read `recommendObject` when this is 0 and `hits` otherwise, so
     * the matching type must be bound before either runs; only the constructor assigns it.
     */
    private int itemType = 0;//0=>RecommendItem，1=>Hits
    /**
     * When both are positive, `adjustImageSize` uses them in place of the screen-derived size;
     * only the two-int constructor sets them.
     */
    private int fixedWidth;
    private int fixedHeight;

    public RecommendItemViewRight(Context context) {
        super(context);
        init(context);
    }

    public RecommendItemViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendItemViewRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecommendItemViewRight(Context context, int itemType) {
        super(context);
        this.itemType = itemType;
        init(context);
    }

    public RecommendItemViewRight(Context context, int fixedWidth, int fixedHeight) {
        super(context);
        // Assigned before `init()` so that `adjustImageSize`, called at the end of `init`, already
        // sees them.
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        //自己进行填充控件
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_right, this);

        sourceNameText = (TextView) findViewById(R.id.vrlir_article_right_source_name);
        timeText = (TextView) findViewById(R.id.vrlir_article_source_time);
        titleText = (TextView) findViewById(R.id.vrlir_article_right_title);
        articleImage = (ImageView) findViewById(R.id.vrlir_article_right_image);

        gifIconView = (ImageView) findViewById(R.id.iv_item_recom_right_icon);
        loadProgress = (ProgressBar) findViewById(R.id.item_recom_right_iconprogress);

        articleImage.setOnClickListener(clickListener);

        // The cast requires the context to be a `CommonActivity`, otherwise it throws
        // `ClassCastException`; `release()` passes this activity to `NetworkUtils.isWifi`.
        activity = (CommonActivity) context;

        typeText = (TextView) findViewById(R.id.vrlir_article_right_type);
        adjustImageSize(articleImage);
    }

    /**
     * 调整文章图片的大小
     *
     * @param imageView 文章图片控件
     */
    private void adjustImageSize(ImageView imageView) {
        int width;
        int height;
        if (fixedWidth > 0 && fixedHeight > 0) {
            width = fixedWidth;
            height = fixedHeight;
        } else {
            screenWidth = AppUIUtils.getScreenWidth(context);
            // Half the screen less 30dp, kept at a 366:290 ratio with integer math: on a 1080px
            // screen at 3x density, 30dp is 90px, so width = (1080-90)/2 = 495 and height =
            // 495*290/366 = 392.
            width = (screenWidth - AppUIUtils.dpToPx(context, 30)) / 2;
            height = width * 290 / 366;
            Log.d("aadjustImageView", "width=" + width + " ,height=" + height + " ,screenWidth=" + screenWidth);
        }

        // The layout params come from the inflated layout; they are changed and then set back so
        // that the new size is applied.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    @Override
    public void bindData(Object object, int position) {
        // Null input changes nothing, while an object of neither type binds no text but still
        // schedules a `release()`.
        if (object != null) {
            if (object instanceof RecommendPageData.InfoListBean.ObjectBean) {
                recommendObject = (RecommendPageData.InfoListBean.ObjectBean) object;
                bindArticle(recommendObject);
            }

            if (object instanceof Hits) {
                hits = (Hits) object;
                bindHits(hits);
            }
            //添加绘制前的监听器，绘制前开始加载图片
            articleImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    articleImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    //图片开始加载
                    release();
                    return true;
                }
            });
        }
    }

    /**
     * 绑定一般文章的数据
     *
     * @param data 文章数据对象
     */
    private void bindArticle(RecommendPageData.InfoListBean.ObjectBean data) {
        if (data != null) {
            // Resetting `loading` lets the `release()` scheduled by `bindData` fetch this item's
            // image even when the row is recycled.
            loading = false;
            setOnClickListener(clickListener);

            if (data.getTitle() != null) {
                titleText.setText(data.getTitle());
            } else {
                titleText.setText("");
            }

            // Only the first tag is shown, and the tag click handler reads the same index 0.
            if (data.getTagsList() != null && data.getTagsList().size() > 0) {
                sourceNameText.setVisibility(VISIBLE);
                sourceNameText.setText(data.getTagsList().get(0).getTagName());
                sourceNameText.setOnClickListener(clickListener);
            } else {
                sourceNameText.setVisibility(GONE);
                sourceNameText.setText("");
                sourceNameText.setOnClickListener(null);
            }

            // An empty time description hides the time view rather than leaving a blank gap.
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(data.getRecommendDate()))) {
                timeText.setVisibility(VISIBLE);
                timeText.setText(TimeUtils.changeTimeToDesc(data.getRecommendDate()));
            } else {
                timeText.setVisibility(GONE);
                timeText.setText("");
            }

            typeText.setVisibility(GONE);
        }
    }

    private void bindHits(Hits hits) {
        // Tests the field, which `bindData` has just set to the same object as the parameter.
        if (this.hits != null) {
            loading = false;
            setOnClickListener(clickListener);

            if (this.hits.get_source().getTitle() != null) {
                titleText.setText(this.hits.get_source().getTitle());
            } else {
                titleText.setText("");
            }
            // The tag view is always hidden for hits and its listener cleared, so a recycled row
            // cannot open a previous item's tag list.
            sourceNameText.setVisibility(GONE);
            sourceNameText.setText("");
            sourceNameText.setOnClickListener(null);

            // The publish date is formatted with `DateUtil.getDate`, not the relative description
            // used for recommend items.
            if (!TextUtils.isEmpty(this.hits.get_source().getPubDate())) {
                timeText.setVisibility(VISIBLE);
                timeText.setText(DateUtil.getDate(this.hits.get_source().getPubDate()));
            } else {
                timeText.setVisibility(GONE);
                timeText.setText("");
            }

            typeText.setVisibility(GONE);
        }
    }

    /**
     * 来源点击方法
     */
    private void openSource() {
        if (recommendObject.getArticleSource() != null) {
            SwitchPageUtils.jumpSourceDetailActivity(context, recommendObject.getArticleSource().getId());
        } else {
            CommonToast.showToast(context, "来源id为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 文章详细按钮点击方法
     */
    private void openArticle() {
        // Prefers the recommend object's id and otherwise falls back to the hit, which must then
        // be bound.
        if (recommendObject != null && recommendObject.getId() != null) {
            SwitchPageUtils.jumpArticleDetailActivity(context, recommendObject.getId());
        } else {
            SwitchPageUtils.jumpArticleDetailActivity(context, hits.get_source().getId());
        }
    }

    /**
     * 点击事件
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The first tap on a `.gif@` item whose GIF is not yet loaded starts the GIF
                // download with a progress bar; any other image tap opens the article.
                case R.id.vrlir_article_right_image://文章图片
                    // 显示动图并请求下载
                    if (itemType == 0) {
                        // recommendObject must be bound here.
                        if (!recommendObject.isLoadGif()) {
                            // 判断是否是gif图
                            if (recommendObject.getImgUrl() != null && recommendObject.getImgUrl().contains(".gif@")) {
                                // Setting the item's flag makes `release()` choose the GIF URL off
                                // Wi-Fi and makes the next tap open the article.
                                recommendObject.setIsLoadGif(true);
                                loadProgress.setVisibility(VISIBLE);
                                // `loading` must be cleared here because `release()` skips once a
                                // fetch has already run for this bind.
                                loading = false;
                                gifLoadPending = true;
                                release();
                            } else {
                                openArticle();
                            }
                        } else {
                            openArticle();
                        }
                    } else {
                        // Same flow as the branch above, applied to the hit's source.
                        if (!hits.get_source().isLoadGif()) {
                            // 判断是否是gif图
                            if (hits.get_source().getImgUrl() != null && hits.get_source().getImgUrl().contains(".gif@")) {
                                hits.get_source().setIsLoadGif(true);
                                loadProgress.setVisibility(VISIBLE);
                                loading = false;
                                gifLoadPending = true;
                                release();
                            } else {
                                openArticle();
                            }
                        } else {
                            openArticle();
                        }
                    }

                    break;

                case R.id.vrlir_article_right_source_name://来源
                    // Reachable only while the tag view has this listener, which `bindArticle`
                    // sets only for a non-empty tag list; the handler opens the first tag and logs
                    // the tap to two analytics services.
                    SwitchPageUtils.openTagListActivity(context,recommendObject.getTagsList().get(0).getId(), recommendObject.getTagsList().get(0).getTagName());
                    Properties event = new Properties();
                    StatService.trackCustomKVEvent(context, "推荐_点击文章标题标签", event);
                    MobclickAgent.onEvent(context, "recomm_articleItem");
                    break;
                // Taps on the whole row and any other child land here.
                default:
                    openArticle();
                    break;
            }
        }
    };

    @Override
    public void release() {
        // Runs at most once per bind unless `forceLoad` is set; `loading` is set first so that a
        // second call does nothing.
        if (!loading || forceLoad) {
            loading = true;

            // 加载图片或gif
            String imgUrl;

            // 首页图片处理
            if (itemType == 0) {
                // On Wi-Fi a `.gif@` item loads its GIF URL straight away and marks itself loaded,
                // so the GIF badge stays hidden.
                if (NetworkUtils.isWifi(activity)) {
                    if (recommendObject.getImgUrl() != null && recommendObject.getImgUrl().contains(".gif@")) {
                        gifLoadPending = true;
                        recommendObject.setIsLoadGif(true);
                        imgUrl = recommendObject.getGifImgUrl();
                    } else {
                        imgUrl = recommendObject.getImgUrl();
                    }
                    gifIconView.setVisibility(GONE);
                } else {
                    // Off Wi-Fi the still URL is used and the badge shows for `.gif@` URLs until a
                    // tap sets the flag; after that the GIF URL is used.
                    if (!recommendObject.isLoadGif()) {
                        imgUrl = recommendObject.getImgUrl();
                        if (imgUrl != null && imgUrl.contains(".gif@")) {
                            gifIconView.setVisibility(VISIBLE);
                        } else {
                            gifIconView.setVisibility(GONE);
                        }
                    } else {
                        imgUrl = recommendObject.getGifImgUrl();
                        gifIconView.setVisibility(GONE);
                    }
                }
            } else {
                // Same URL choice as above, applied to the hit's source.
                if (NetworkUtils.isWifi(activity)) {
                    if (hits.get_source().getImgUrl() != null && hits.get_source().getImgUrl().contains(".gif@")) {
                        gifLoadPending = true;
                        hits.get_source().setIsLoadGif(true);
                        imgUrl = hits.get_source().getGifImgUrl();
                    } else {
                        imgUrl = hits.get_source().getImgUrl();
                    }
                    gifIconView.setVisibility(GONE);
                } else {
                    if (!hits.get_source().isLoadGif()) {
                        imgUrl = hits.get_source().getImgUrl();
                        if (imgUrl != null && imgUrl.contains(".gif@")) {
                            gifIconView.setVisibility(VISIBLE);
                        } else {
                            gifIconView.setVisibility(GONE);
                        }
                    } else {
                        imgUrl = hits.get_source().getGifImgUrl();
                        gifIconView.setVisibility(GONE);
                    }
                }
            }

            // 加载图片
            ImageFetcher.getInstance().loadImage(
                    context,
                    imgUrl,
                    articleImage,
                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white,
                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean success, final Drawable drawable) {
                            // A GIF load also hides the progress bar and posts the drawable to the
                            // image view's queue; plain loads set it directly. In both cases the
                            // drawable is set whatever `success` is.
                            if (gifLoadPending) {
                                gifLoadPending = false;
                                loadProgress.setVisibility(GONE);
                                articleImage.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        articleImage.setImageDrawable(drawable);
                                    }
                                });
                            } else {
                                articleImage.setImageDrawable(drawable);
                            }
                        }
                    }
            );
        }
    }
}
