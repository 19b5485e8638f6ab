/*
 * Renders a compact card with an image, title and publish time for either an Article or a
 * SubscribeContent, sized to half the screen width less margins unless a fixed size was given.
 * Binding fills the text at once and resets loaded; the pre-draw callback then calls release(),
 * which picks the static or animated image URL from the network type and the item's gif flag and
 * fetches it. Tapping an image that is a gif not yet loaded starts the gif fetch with a progress
 * bar instead of navigating, and other taps open the article detail. The context must be a
 * CommonActivity.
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

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 专题列表右侧 item view
 */
public class TopicItemViewRight extends RelativeLayout implements BindableView {

    private Context context;

    private CommonActivity activity;

    private ImageView imageView;

    private TextView titleView;

    private TextView sourceNameView;

    private Article article;

    private int screenWidth;

    /**
     * Never assigned after its false initializer, so the check in release() depends only on
     * loaded.
     */
    private boolean bound = false;

    private TextView timeView;
    /**
     * Set true when release() starts a fetch; the bind methods and the gif tap reset it, so the
     * next pass fetches again.
     */
    private boolean loaded = false;

    private TextView typeView;
    private SubscribeContent subscribeContent;
    private ImageView iconView;
    /**
     * True only between a gif tap and its load callback, which then hides the progress bar and
     * defers setting the drawable.
     */
    private boolean loadingGif;



    private ProgressBar progressBar;

    public TopicItemViewRight(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both must be positive to replace the computed image size.
     */
    private int fixedWidth;
    private int fixedHeight;

    /**
     * The fixed size is stored before initView because initView calls adjustSize, which reads it.
     */
    public TopicItemViewRight(Context context, int width, int height) {
        super(context);
        this.fixedWidth = width;
        this.fixedHeight = height;
        initView(context);
    }

    public TopicItemViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicItemViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_right, this);
        findViewById(R.id.vrlir_article_source_time).setVisibility(View.GONE);
        timeView = (TextView) findViewById(R.id.vrlir_article_source_time);

        sourceNameView = (TextView) findViewById(R.id.vrlir_article_right_source_name);
        sourceNameView.setBackground(null);
        sourceNameView.setTextColor(getResources().getColor(R.color.find_itemtime_text_white));
        titleView = (TextView) findViewById(R.id.vrlir_article_right_title);
        imageView = (ImageView) findViewById(R.id.vrlir_article_right_image);
        // The image has its own click branch for gif loading; the rest of the card gets the
        // listener in the bind methods.
        imageView.setOnClickListener(clickListener);

        iconView=(ImageView)findViewById(R.id.iv_item_recom_right_icon);
        progressBar= (ProgressBar) this.findViewById(R.id.item_recom_right_iconprogress);
        activity = (CommonActivity) context;
        typeView= (TextView) findViewById(R.id.vrlir_article_right_type);
        adjustSize(imageView);
    }

    /**
     * In the computed case, two columns share the width after 30dp of margin, with an image aspect
     * of 366:290. For example, screenWidth 1080 at density 3 gives (1080-90)/2 = 495 wide and
     * 495*290/366 = 392 high.
     */
    private void adjustSize(ImageView imageView) {
        int width;
        int height;
        if (this.fixedWidth > 0 && this.fixedHeight > 0) {
            width = fixedWidth;
            height = fixedHeight;
        } else {
            screenWidth = AppUIUtils.getScreenWidth(this.context);
			width = (screenWidth-AppUIUtils.dpToPx(this.context, 30))/2;
			height = width*290/366;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    @Override
    public void bindData(Object data, int position) {
        // Binding an Article clears any SubscribeContent and the reverse, so only the bound item
        // is held. release() and jumpToArticle prefer the article; the image tap checks
        // subscribeContent first.
        if (data != null) {
            if(data instanceof Article){
                article = (Article) data;
                subscribeContent = null;
                bindArticle(article);
            }
            if(data instanceof SubscribeContent){
                subscribeContent= (SubscribeContent) data;
                article = null;
                bindSubscribeContent(subscribeContent);
            }
            imageView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Fires before each draw and calls release(); returning true lets the frame draw.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            release();
            return true;
        }
    };
    /**
     * Clears loaded so the new image is fetched on the next pre-draw. It hides the type and
     * source-name views, clears the source click listener, and shows the publish time only when
     * TimeUtils turns it into non-empty text.
     */
    private void bindArticle(Article data) {
        if (data != null) {
            loaded = false;
            setOnClickListener(clickListener);
            titleView.setText(data.getTitle());
            typeView.setVisibility(View.GONE);
            if (data.getTitle() != null) {
                titleView.setText(data.getTitle());
            }
            sourceNameView.setVisibility(View.GONE);
            sourceNameView.setText("");
            sourceNameView.setOnClickListener(null);
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(data.getPubDate()))){
                timeView.setVisibility(VISIBLE);
                timeView.setText(TimeUtils.changeTimeToDesc(data.getPubDate()));
            }else{
                timeView.setVisibility(GONE);
                timeView.setText("");
            }
        }
    }

    /**
     * Same steps as bindArticle, read from a SubscribeContent.
     */
    private void bindSubscribeContent(SubscribeContent data) {
        if(data!=null){
            loaded=false;
            setOnClickListener(clickListener);
            titleView.setText(data.getTitle());
            typeView.setVisibility(View.GONE);
            if (data.getTitle() != null) {
                titleView.setText(data.getTitle());
            }
            sourceNameView.setVisibility(View.GONE);
            sourceNameView.setText("");
            sourceNameView.setOnClickListener(null);
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(data.getPubDate()))){
                timeView.setVisibility(VISIBLE);
                timeView.setText(TimeUtils.changeTimeToDesc(data.getPubDate()));
            }else{
                timeView.setVisibility(GONE);
                timeView.setText("");
            }
        }
    }

    /**
     * Only articles carry a source, so with subscription content bound this does nothing.
     */
    private void jumpToSource() {
        if (article != null && article.getArticleSource() != null) {
            SwitchPageUtils.jumpSourceDetailActivity(context, article.getArticleSource().getId());
        }
    }

    /**
     * Uses the article id first, then the subscription id; when neither is present nothing
     * happens.
     */
    private void jumpToArticle() {
        if(article != null && article.getId() != null){
            SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
        }else if(subscribeContent!= null && subscribeContent.getId() != null){
            SwitchPageUtils.jumpArticleDetailActivity(context, subscribeContent.getId());
        }
    }

    @Override
    public void release() {
        //仅在该项显示在屏幕内的时候再加载图片
        if (!loaded || bound) {
            loaded = true;
            String imgUrl = "";
            if(article!=null){
                if(NetworkUtils.isWifiConnected(activity)){
                    // WIFI条件下，默认使用gif图
                    String originalUrl = article.getImgUrl();
                    if(originalUrl != null && originalUrl.contains(".gif@")){
                        imgUrl = article.getGifImgUrl();
                    }else{
                        imgUrl = article.getImgUrl();
                    }
                    iconView.setVisibility(View.GONE);
                }else{
                    if(!article.isLoadGif()){
                        imgUrl = article.getImgUrl();
                        if(imgUrl != null && imgUrl.contains(".gif@")){
                            iconView.setVisibility(View.VISIBLE);
                        }else{
                            iconView.setVisibility(View.GONE);
                        }
                    }else{
                        imgUrl = article.getGifImgUrl();
                        iconView.setVisibility(View.GONE);
                    }
                }
            }
            else if(subscribeContent!=null) {
                if(NetworkUtils.isWifiConnected(activity)){
                    // WIFI条件下，默认使用gif图
                    String originalUrl = subscribeContent.getImgUrl();
                    if(originalUrl != null && originalUrl.contains(".gif@")){
                        imgUrl = subscribeContent.getGifImgUrl();
                    }else{
                        imgUrl = subscribeContent.getImgUrl();
                    }
                    iconView.setVisibility(View.GONE);
                }else{
                    if(!subscribeContent.isLoadGif()){
                        imgUrl = subscribeContent.getImgUrl();
                        if(imgUrl != null && imgUrl.contains(".gif@")){
                            iconView.setVisibility(View.VISIBLE);
                        }else{
                            iconView.setVisibility(View.GONE);
                        }
                    }else{
                        imgUrl = subscribeContent.getGifImgUrl();
                        iconView.setVisibility(View.GONE);
                    }
                }
            }

            // The listener sets the drawable itself. After a gif tap it hides the progress bar and
            // posts the set to the image's message queue instead of doing it inline.
            ImageFetcher.getInstance().loadImage(context, imgUrl, imageView, activity.mBaseApp.isNightMode() ? R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean success, Drawable drawable) {
                    if(loadingGif){
                        loadingGif = false;
                        progressBar.setVisibility(View.GONE);
                        // 只在加载gif时，延迟设置drawable
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageDrawable(drawable);
                            }
                        });
                    }else{
                        imageView.setImageDrawable(drawable);
                    }

                }
            });
        }
    }
	 /**
	  * The gif path runs only when the item's gif flag is unset and its static URL contains
	  * ".gif@". It sets the flag, shows progress, clears loaded and calls release() directly
	  * instead of waiting for a pre-draw. Every other image tap, and any tap on the card outside
	  * the source name, opens the article detail.
	  */
	 private OnClickListener clickListener = new OnClickListener() {
	
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.vrlir_article_right_image:
                    // subscribeContent is checked first. Once its gif flag is set, a tap falls to
                    // the else branch, where article is null after a SubscribeContent bind, so the
                    // tap navigates.
                    if(subscribeContent != null && !subscribeContent.isLoadGif()){
                        if (subscribeContent.getImgUrl() != null && subscribeContent.getImgUrl().contains(".gif@")) {
                            subscribeContent.setIsLoadGif(true);
                            progressBar.setVisibility(View.VISIBLE);
                            loaded = false;
                            loadingGif = true;
                            release();
                        } else {
                            jumpToArticle();
                        }
                    }else{
                        if(article != null && !article.isLoadGif()){
                            if(article.getImgUrl() != null && article.getImgUrl().contains(".gif@")){
                                article.setIsLoadGif(true);
                                progressBar.setVisibility(View.VISIBLE);
                                loaded = false;
                                loadingGif = true;
                                release();
                            }else{
                                jumpToArticle();
                            }
                        }else{
                            jumpToArticle();
                        }
                    }
	                break;
	            case R.id.vrlir_article_right_source_name:
	                jumpToSource();
	                break;
	            default:
	                jumpToArticle();
	                break;
	        }
	    }
	};
}
