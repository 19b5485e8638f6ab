/*
 * Renders one recommendation entry as a full-width square image with a description, an author in
 * 《》 and a praise count. The entry can be an article bean, a subscription item or a source item.
 * bindData stores the model and runs the matching bind method, which resets imageRequested, fills
 * the text views and wires clicks. It then calls release(), which starts the image load; the load
 * callback fills imageUrls for the photo preview. Clicks on the download icon open the share
 * screen. Clicks on the praise controls send a praise or a cancel through PraiseModel2, whose
 * result comes back in onLoadFinish to flip praiseState, animate and adjust the stored count.
 * Every handler reads the first non-null of articleBean, subscribeContent and sourceContent, in
 * that order.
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
import android.widget.FrameLayout;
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
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 推荐列表长图view
 */
public class RecommendItemFullView extends RelativeLayout implements BaseModel.IModelListener, BindableView {
    private TextView descriptionView;
    private TextView authorView;
    /**
     * Hidden in initView, yet every bind method writes the same 《author》 text into it as into
     * authorView.
     */
    private TextView authorsView;
    private TextView zanCountView;
    private ImageView articleImage;
    private RelativeLayout imageContainer;
    private RelativeLayout rootLayout;
    private ImageView downloadButton;
    private ImageView zanBackgroundView;
    private ImageView zanImage;
    private FrameLayout zanLayout;
    private ImageView rightQuotes;
    private ImageView leftQuotes;

    private Context context;
    private CommonActivity activity;

    /**
     * One of three possible models for this row; every click, praise and image branch checks this
     * first, then subscribeContent, then sourceContent.
     */
    private RecommendPageData.InfoListBean.ObjectBean articleBean;   //文章
    /**
     * Written by the image load callback; when true, the next release() reloads even though
     * imageRequested is already set.
     */
    private boolean imageLoadFailed = false;
    /**
     * Reset to false by each bind method and set to true by release(), so the image is requested
     * once per bind unless the last load failed.
     */
    private boolean imageRequested = false;
    private PraiseModel2 praiseModel;

    /**
     * Holds at most the one URL of the current image once its load finishes, and is empty before
     * that; it is handed to the photo preview at index 0.
     */
    private ArrayList<String> imageUrls;

    private SubscribeContent subscribeContent;  //订阅
    private SourceContentlist sourceContent;    //来源

    /**
     * "1" means the user has praised this item and anything else means not praised; it decides
     * praise versus cancel, and flips only after a successful request.
     */
    private String praiseState = "0";
    /**
     * Cached once at construction and passed as both width and height to setAspectHeight, which
     * makes the image area square.
     */
    private int screenWidth;

    public RecommendItemFullView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendItemFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendItemFullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors, so each constructor inflates the layout and registers with
     * the praise model.
     */
    private void initView(Context context) {
        this.context = context;
        // The cast requires this view to be created with a CommonActivity context; any other
        // context throws ClassCastException here.
        activity = (CommonActivity) this.context;
        imageUrls = new ArrayList<>();
        // Inflates into this layout, so the findViewById calls below find the child views.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_full_item, this);
        screenWidth = AppUIUtils.getScreenWidth(this.context);
        descriptionView = (TextView) findViewById(R.id.article_description_tv);
        imageContainer = (RelativeLayout) findViewById(R.id.rl_full_item_include);
        authorView = (TextView) findViewById(R.id.article_source_author);
        authorsView = (TextView) findViewById(R.id.article_source_authors);
        authorsView.setVisibility(View.GONE);
        articleImage = (ImageView) findViewById(R.id.image_artcle_full);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_full_rootview);
        downloadButton = (ImageView) findViewById(R.id.iv_recc_fullitem_download);
        zanBackgroundView = (ImageView) findViewById(R.id.iv_recc_fullitem_zan_image_sp);
        zanImage = (ImageView) findViewById(R.id.iv_recc_fullitem_zan_image);
        zanLayout = (FrameLayout) findViewById(R.id.fl_recom_full_zan);
        rightQuotes = (ImageView) findViewById(R.id.iv_right_quotes);
        leftQuotes = (ImageView) findViewById(R.id.iv_left_quotes);
        zanCountView = (TextView) findViewById(R.id.iv_recc_fullitem_zan_count);
        praiseModel = new PraiseModel2();
        // Registering this view routes both praise and cancel results to onLoadFinish.
        praiseModel.register(this);
    }

    @Override
    public void bindData(Object model, int position) {
        if (model != null) {
            /**
             * 文章
             */
            if (model instanceof RecommendPageData.InfoListBean.ObjectBean) {
                articleBean = (RecommendPageData.InfoListBean.ObjectBean) model;
                bindArticle(articleBean);
            }

            /**
             * 订阅
             */
            if (model instanceof SubscribeContent) {
                subscribeContent = (SubscribeContent) model;
                bindSubscribe(subscribeContent);
            }

            /**
             * 来源
             */
            if (model instanceof SourceContentlist) {
                sourceContent = (SourceContentlist) model;
                // A source item whose inner object is null is stored but not bound, so the views
                // keep the previous item's text.
                if (sourceContent.getObject() != null) {
                    bindSource(sourceContent);
                }
            }
            // Must run after the bind call, because the bind reset imageRequested and that reset
            // is what lets release() start a new load.
            release();
        }
    }

    /**
     * 绑来源
     *
     * @param sourceContent
     */
    private void bindSource(SourceContentlist sourceContent) {
        imageRequested = false;
        // The row itself uses the shared listener; its id falls to the default branch, which opens
        // the photo preview.
        setOnClickListener(clickListener);
        setAspectHeight(articleImage, screenWidth, screenWidth);
        setAspectHeight(imageContainer, screenWidth, screenWidth);
        downloadButton.setOnClickListener(clickListener);
        zanImage.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        // Both branches hide the quote marks, so the description alone decides the text, with an
        // empty string when there is none.
        if (!TextUtils.isEmpty(sourceContent.getObject().getDescription())) {
            leftQuotes.setVisibility(GONE);
            rightQuotes.setVisibility(GONE);
            descriptionView.setText(sourceContent.getObject().getDescription());
        } else {
            leftQuotes.setVisibility(GONE);
            rightQuotes.setVisibility(GONE);
            descriptionView.setText("");
        }

        if (!TextUtils.isEmpty(sourceContent.getObject().getSourceAuthor())) {
            String sourceAuthor = sourceContent.getObject().getSourceAuthor();
            authorView.setText("《" + sourceAuthor + "》");
            authorsView.setText("《" + sourceAuthor + "》");
        } else {
            authorView.setText("");
            authorsView.setText("");
        }
        // The count shows only for a non-null value that is neither "0" nor "", so a stored count
        // of "0" hides the badge.
        if (sourceContent.getObject().getPraiseCount() != null && !sourceContent.getObject().getPraiseCount().equals("0") && !sourceContent.getObject().getPraiseCount().equals("")) {
            zanCountView.setVisibility(VISIBLE);
            zanCountView.setText(sourceContent.getObject().getPraiseCount());
        } else {
            zanCountView.setVisibility(GONE);
        }
        // When isPraise is null or empty, praiseState falls back to "0" but the praise icon keeps
        // whatever drawable it last had.
        if (sourceContent.getObject().getIsPraise() != null && !"".equals(sourceContent.getObject().getIsPraise())) {
            praiseState = sourceContent.getObject().getIsPraise();
            zanImage.setImageResource("1".equals(sourceContent.getObject().getIsPraise()) ? R.drawable.iv_full_zan_y : R.drawable.iv_full_zan_n);
        } else {
            praiseState = "0";
        }
    }

    /**
     * 绑订阅
     *
     * @param content
     */
    private void bindSubscribe(SubscribeContent content) {
        imageRequested = false;
        setOnClickListener(clickListener);
        setAspectHeight(articleImage, screenWidth, screenWidth);
        setAspectHeight(imageContainer, screenWidth, screenWidth);
        downloadButton.setOnClickListener(clickListener);
        zanImage.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(content.getDescription())) {
            leftQuotes.setVisibility(GONE);
            rightQuotes.setVisibility(GONE);
            descriptionView.setText(content.getDescription());
        } else {
            leftQuotes.setVisibility(GONE);
            rightQuotes.setVisibility(GONE);
            descriptionView.setText("");
        }
        if (!TextUtils.isEmpty(content.getSourceAuthor())) {
            String sourceAuthor = content.getSourceAuthor();
            authorView.setText("《" + sourceAuthor + "》");
            authorsView.setText("《" + sourceAuthor + "》");
        } else {
            authorView.setText("");
            authorsView.setText("");
        }
        if (content.getPraiseCount() != null && !content.getPraiseCount().equals("0") && !content.getPraiseCount().equals("")) {
            zanCountView.setVisibility(VISIBLE);
            zanCountView.setText(content.getPraiseCount());
        } else {
            zanCountView.setVisibility(GONE);
        }
        if (content.getIsPraise() != null && !"".equals(content.getIsPraise())) {
            praiseState = content.getIsPraise();
            zanImage.setImageResource("1".equals(content.getIsPraise()) ? R.drawable.iv_full_zan_y : R.drawable.iv_full_zan_n);
        } else {
            praiseState = "0";
        }
    }

    /**
     * 绑文章
     *
     * @param bean
     */
    private void bindArticle(RecommendPageData.InfoListBean.ObjectBean bean) {
        imageRequested = false;
        setOnClickListener(clickListener);
        setAspectHeight(articleImage, screenWidth, screenWidth);
        setAspectHeight(imageContainer, screenWidth, screenWidth);
        downloadButton.setOnClickListener(clickListener);
        zanImage.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(bean.getDescription())) {
            leftQuotes.setVisibility(GONE);
            rightQuotes.setVisibility(GONE);
            descriptionView.setText(bean.getDescription());
        } else {
            leftQuotes.setVisibility(GONE);
            rightQuotes.setVisibility(GONE);
            descriptionView.setText("");
        }
        if (!TextUtils.isEmpty(bean.getSourceAuthor())) {
            authorView.setText("《" + bean.getSourceAuthor() + "》");
            authorsView.setText("《" + bean.getSourceAuthor() + "》");
        } else {
            authorView.setText("");
            authorsView.setText("");
        }
        if (bean.getPraiseCount() != null && !bean.getPraiseCount().equals("0") && !bean.getPraiseCount().equals("")) {
            zanCountView.setVisibility(VISIBLE);
            zanCountView.setText(bean.getPraiseCount());
        } else {
            zanCountView.setVisibility(GONE);
        }
        if (bean.getIsPraise() != null && !"".equals(bean.getIsPraise())) {
            praiseState = bean.getIsPraise();
            zanImage.setImageResource("1".equals(bean.getIsPraise()) ? R.drawable.iv_full_zan_y : R.drawable.iv_full_zan_n);
        } else {
            praiseState = "0";
        }
    }

    /**
     * newHeight = screenWidth * height / width. For example, a 1080 px screen with width 720 and
     * height 1280 gives 1920; with width equal to height, as the bind methods pass, it equals the
     * screen width. A non-positive width or height leaves the view untouched. An unchanged height
     * skips setLayoutParams, which avoids a needless layout pass.
     */
    private void setAspectHeight(ImageView imageView, int width, int height) {
        int layoutWidth = AppUIUtils.getScreenWidth(context);

        if (width <= 0 || height <= 0) {
            return;
        }

        int newHeight = layoutWidth * height / width;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params.height == newHeight) {
            return;
        }
        params.height = newHeight;
        imageView.setLayoutParams(params);
    }

    /**
     * Same calculation as the ImageView overload, applied to the container so it matches the image
     * height.
     */
    private void setAspectHeight(RelativeLayout imageviews, int width, int height) {
        int layoutWidth = AppUIUtils.getScreenWidth(context);
        if (width <= 0 || height <= 0) {
            return;
        }
        int newHeight = layoutWidth * height / width;
        ViewGroup.LayoutParams params = imageviews.getLayoutParams();
        if (params.height == newHeight) {
            return;
        }
        params.height = newHeight;
        imageviews.setLayoutParams(params);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The views are told apart only by id, because one listener instance is shared by the
            // row, the download icon and both praise views.
            switch (v.getId()) {
                case R.id.iv_recc_fullitem_download:
                    // The intent carries the image URL, author, description and title of the
                    // current model. If no model is set, it is built but never started.
                    Intent intent = new Intent(context, TopicFullScreenShareActivity.class);
                    if (articleBean != null) {
                        intent.putExtra("share_topic_full_url", articleBean.getImgUrl());
                        intent.putExtra("share_topic_full_author", articleBean.getSourceAuthor());
                        intent.putExtra("share_topic_full_content", articleBean.getDescription());
                        intent.putExtra("share_topic_full_title", articleBean.getTitle());
                        context.startActivity(intent);
                    } else if (subscribeContent != null) {
                        intent.putExtra("share_topic_full_url", subscribeContent.getImgUrl());
                        intent.putExtra("share_topic_full_author", subscribeContent.getSourceAuthor());
                        intent.putExtra("share_topic_full_content", subscribeContent.getDescription());
                        intent.putExtra("share_topic_full_title", subscribeContent.getTitle());
                        context.startActivity(intent);
                    } else if (sourceContent != null && sourceContent.getObject() != null) {
                        intent.putExtra("share_topic_full_url", sourceContent.getObject().getImgUrl());
                        intent.putExtra("share_topic_full_author", sourceContent.getObject().getSourceAuthor());
                        intent.putExtra("share_topic_full_content", sourceContent.getObject().getDescription());
                        intent.putExtra("share_topic_full_title", sourceContent.getObject().getTitle());
                        context.startActivity(intent);
                    }
                    break;
                case R.id.iv_recc_fullitem_zan_image:
                case R.id.fl_recom_full_zan:
                // Tapping any of these ids gives the same praise toggle; whether it becomes praise
                // or cancel depends on praiseState.
                case R.id.iv_recc_fullitem_zan_count:
                    requestPraise();   //点赞
                    break;
                default:
                    // Reached by taps on the row itself. Before the image callback has run,
                    // imageUrls is empty when it is passed with index 0.
                    if (articleBean != null) {
                        SwitchPageUtils.openPhotoPreviewActivity(context, 0, imageUrls, rootLayout, articleBean, true);
                    } else if (subscribeContent != null) {
                        SwitchPageUtils.openPhotoPreviewActivity(context, 0, imageUrls, rootLayout, subscribeContent, true);
                    } else if (sourceContent != null) {
                        SwitchPageUtils.openPhotoPreviewActivity(context, 0, imageUrls, rootLayout, sourceContent, true);
                    }
                    break;
            }

        }
    };

    /**
     * 请求点赞
     */
    private void requestPraise() {
        Log.d("a", "iswanttowatch=" + praiseState);
        String id = "";
        if (articleBean != null) {
            id = articleBean.getId();
        } else if (subscribeContent != null) {
            id = subscribeContent.getId();
        } else if (sourceContent != null && sourceContent.getObject() != null) {
            id = sourceContent.getObject().getId();
        }
        if (praiseState.equals("1")) {// 已点赞--取消
            praiseModel.cancelPraise(id);
        } else {//点赞
            praiseModel.praise(id, PraiseModel2.CONTENT_TYPE_SIX);
        }
    }

    @Override
    public void release() {
        if (!imageRequested || imageLoadFailed) {
            imageRequested = true;
            String url = "";
            if (articleBean != null) {
                url = articleBean.getImgUrl();
            } else if (subscribeContent != null) {
                url = subscribeContent.getImgUrl();
            } else if (sourceContent != null && sourceContent.getObject() != null) {
                url = sourceContent.getObject().getImgUrl();
            }
            // A final copy is kept so the callback records the URL this request used.
            final String requestUrl = url;
            ImageFetcher.getInstance().loadImage(context, url, articleImage,
                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean success, Drawable drawable) {
                            // The list is replaced with the requested URL even when loading
                            // failed; only imageLoadFailed records the outcome.
                            imageUrls.clear();
                            imageUrls.add(requestUrl);
                            imageLoadFailed = !success;
                        }
                    });
        }
    }

    /**
     * Builds the background burst: it scales from 1x to 2x around the view centre while fading
     * from opaque to transparent, both over 600 ms with one shared interpolator.
     */
    private AnimationSet createPraiseAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(600);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Builds the icon pulse: it scales from 1x to 1.5x around the centre over 600 ms. Fill-after
     * is not set, so the icon snaps back to its size when the pulse ends.
     */
    private AnimationSet createScaleAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    @Override
    public void onLoadFinish(BaseModel model, int errCode, String errMsg, boolean isResultStandard, boolean result, boolean isCache) {
        Log.d("a", "iswanttowatch=" + praiseState + ",errCode=" + errCode);
        if (errCode == ErrorCode.SUCCESS) {
            // 设置点赞数量 和 图标状态
            playPraiseAnimation(zanImage, zanBackgroundView);
            if (articleBean != null) {
                articleBean.setIsPraise(praiseState);
            } else if (subscribeContent != null) {
                subscribeContent.setIsPraise(praiseState);
            } else if (sourceContent != null && sourceContent.getObject() != null) {
                sourceContent.getObject().setIsPraise(praiseState);
            }

            // The new state is praised, so one is added: "5" becomes "6", and an empty count
            // becomes "1".
            if (praiseState.equals("1")) {
                if (articleBean != null) {
                    if (!TextUtils.isEmpty(articleBean.getPraiseCount())) {
                        articleBean.setPraiseCount((Integer.parseInt(articleBean.getPraiseCount()) + 1) + "");
                    } else {
                        articleBean.setPraiseCount("1");
                    }
                } else if (subscribeContent != null) {
                    if (!TextUtils.isEmpty(subscribeContent.getPraiseCount())) {
                        subscribeContent.setPraiseCount((Integer.parseInt(subscribeContent.getPraiseCount()) + 1) + "");
                    } else {
                        subscribeContent.setPraiseCount("1");
                    }

                } else if (sourceContent != null && sourceContent.getObject() != null) {
                    if (!TextUtils.isEmpty(sourceContent.getObject().getPraiseCount())) {
                        sourceContent.getObject().setPraiseCount((Integer.parseInt(sourceContent.getObject().getPraiseCount()) + 1) + "");
                    } else {
                        sourceContent.getObject().setPraiseCount("1");
                    }
                }
            } else {
                // The new state is not praised, so one is subtracted: "6" becomes "5", while an
                // empty count is written as "0" without subtracting.
                if (articleBean != null) {
                    articleBean.setPraiseCount((TextUtils.isEmpty(articleBean.getPraiseCount()) ? 0 : Integer.parseInt(articleBean.getPraiseCount()) - 1) + "");
                } else if (subscribeContent != null) {
                    subscribeContent.setPraiseCount((TextUtils.isEmpty(subscribeContent.getPraiseCount()) ? 0 : Integer.parseInt(subscribeContent.getPraiseCount()) - 1) + "");
                } else if (sourceContent != null && sourceContent.getObject() != null) {
                    sourceContent.getObject().setPraiseCount((TextUtils.isEmpty(sourceContent.getObject().getPraiseCount()) ? 0 : Integer.parseInt(sourceContent.getObject().getPraiseCount()) - 1) + "");
                }
            }
            // The text changes, and the count is hidden again when it is empty or "0".
            if (articleBean != null) {
                zanCountView.setText(articleBean.getPraiseCount());
            } else if (subscribeContent != null) {
                zanCountView.setText(subscribeContent.getPraiseCount());
            } else if (sourceContent != null && sourceContent.getObject() != null) {
                zanCountView.setText(sourceContent.getObject().getPraiseCount());
            }
            // Applies the same rule as the bind methods: an empty or "0" count hides the badge.
            zanCountView.setVisibility(TextUtils.isEmpty(zanCountView.getText()) || "0".contentEquals(zanCountView.getText()) ? GONE : VISIBLE);
        }
    }

    /**
     * 点赞动画
     */
    private void playPraiseAnimation(ImageView praiseImage, ImageView praiseBackground) {
        Log.d("", "--------------setani=iswanttowatch" + praiseState);
        if ("0".equals(praiseState)) {
            praiseState = "1";
        } else {
            praiseState = "0";
        }
        zanImage.setImageResource("1".equals(praiseState) ? R.drawable.iv_full_zan_y : R.drawable.iv_full_zan_n);
        zanBackgroundView.setBackgroundResource("1".equals(praiseState) ? R.drawable.shape_movie_iv : R.drawable.shape_movie_iv_h);
        praiseImage.startAnimation(createScaleAnimation());
        praiseBackground.setVisibility(View.VISIBLE);
        final AnimationSet animationSet = createPraiseAnimation();
        praiseBackground.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                praiseBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Draws the given view into an ARGB_8888 bitmap on a new thread and saves it through FileUtil
     * under the current millisecond timestamp. It then posts message 50, carrying that timestamp,
     * to saveHandler so the toast and analytics run on the handler's looper.
     */
    private void saveScreenshot(final View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap screenBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canv = new Canvas(screenBitmap);
                view.draw(canv);
                long timestamp = System.currentTimeMillis();
                FileUtil.saveBitmap(screenBitmap, timestamp + "", context);
                Message message = Message.obtain();
                message.what = 50;
                message.obj = timestamp + "";
                saveHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * handleMessage runs there and not on the saving thread.
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 50 is the what value that saveScreenshot sends; any other message is ignored.
                case 50:
                    Object obj = msg.obj;
                    // The path shown is assembled from the picture root directory, the timestamp
                    // carried in msg.obj and a .jpeg suffix.
                    CommonToast.showToastShort("图片已成功下载到:" + FileUtil.getAPKPicRootDir() + "/" + obj.toString() + ".jpeg");

                    Properties properties = new Properties();
                    StatService.trackCustomKVEvent(context, "推荐_保存台词海报", properties);
                    MobclickAgent.onEvent(context, "recomm_full_Item");
                    break;
                default:
                    break;
            }
        }
    };

}
