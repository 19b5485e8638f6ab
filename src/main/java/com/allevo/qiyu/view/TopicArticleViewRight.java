/*
 * Renders one article row with the picture on the right. The row shows a title, the first tag as a
 * clickable source label, a relative publish time and a picture sized from the screen width.
 * bindData stores the Articlelist, fills the text views through bindArticle, then hooks a one-shot
 * pre-draw listener that calls release(), which is where the picture is fetched. The
 * imageRequested flag is reset on every bind so each bound row loads its picture once. One click
 * listener serves both the row and the source label and branches on the clicked view's id.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Articlelist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class TopicArticleViewRight extends RelativeLayout implements BindableView {
    
    private TextView sourceNameView;
    
    private TextView timeView;
    
    private TextView titleView;
    
    private ImageView imageView;
    
    private Context context;

    private Articlelist article;

    private CommonActivity activity;
    
    private TextView typeView;
    
    private int screenWidth;

    private boolean forceReload = false;
    
    /**
     * Reset to false in bindArticle and set true in release() just before the fetch, so repeated
     * pre-draws or release() calls for the same bind skip the request.
     */
    private boolean imageRequested = false;
    
    private int layoutMode = 0;
    
    public TopicArticleViewRight(Context context) {
        super(context);
        initViews(context);
    }
    
    public TopicArticleViewRight(Context context, int layoutStyle) {
        super(context);
        this.layoutMode = layoutStyle;
        initViews(context);
    }

    public TopicArticleViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicArticleViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_right, this);
        sourceNameView = (TextView) findViewById(R.id.vrlir_article_right_source_name);
        timeView = (TextView) findViewById(R.id.vrlir_article_source_time);
        titleView = (TextView) findViewById(R.id.vrlir_article_right_title);
        imageView = (ImageView) findViewById(R.id.vrlir_article_right_image);
        // The context must be a CommonActivity; any other Context throws ClassCastException here,
        // after the layout has already been inflated.
        activity = (CommonActivity)context;
        typeView = (TextView) findViewById(R.id.vrlir_article_right_type);
        adjustImageSize(imageView);
    }
    
    private void adjustImageSize(ImageView imageView) {
        screenWidth = AppUIUtils.getScreenWidth(context);
        // The width is half of the screen minus 30dp, and the height keeps a 366:290 ratio with
        // integer division. For example, 1080 px at density 3 gives w = (1080 - 90) / 2 = 495 and
        // h = 495 * 290 / 366 = 392.
        int w = (screenWidth - AppUIUtils.dpToPx(context, 30)) / 2;
        int h = w * 290 / 366;
        android.view.ViewGroup.LayoutParams p = imageView.getLayoutParams();
        p.width = w;
        p.height = h;
        imageView.setLayoutParams(p);
    }

    @Override
    public void bindData(Object data, int position) {
        if(data != null) {
            // Non-Articlelist data leaves the previous article and text in place, but the pre-draw
            // hook below is still registered.
            if(data instanceof Articlelist) {
                article = (Articlelist) data;
                bindArticle(article);
            } 
            // The listener removes itself on the first pre-draw. The imageRequested flag limits
            // the fetch to once per bind.
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    release();
                    return true;
                }
            });
        }
    }

    private void bindArticle(Articlelist item) {
        if(item != null) {
            // Cleared here so the next release() after this bind loads the new article's picture
            // instead of keeping the recycled one.
            imageRequested = false;
            setOnClickListener(itemClickListener);
            titleView.setText(item.getTitle());
            if(item.getTitle() != null) {
                titleView.setText(item.getTitle());
            }
            // Only the first tag is shown. The label's click listener is attached only in this
            // branch, and the tag-list jump in itemClickListener relies on that when it reads
            // element 0.
            if(item.getTagsList() != null && item.getTagsList().size() > 0) {
                sourceNameView.setVisibility(View.VISIBLE);
                sourceNameView.setText(item.getTagsList().get(0).getTagName());
                sourceNameView.setOnClickListener(itemClickListener);
            } else {
                sourceNameView.setVisibility(View.GONE);
                sourceNameView.setText("");
                sourceNameView.setOnClickListener(null);
            }
            // The publish date is turned into a relative description; an empty result hides the
            // time view rather than leaving stale text.
            if(!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(item.getPubDate()))) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeUtils.changeTimeToDesc(item.getPubDate()));
            } else {
                timeView.setVisibility(View.GONE);
                timeView.setText("");
            }
            typeView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Set on the row itself and on the source label; the id switch separates the two, and any
     * other id opens the article detail.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.vrlir_article_right_source_name:
                    // 开标签专题
                    SwitchPageUtils.openTagListActivity(context, article.getTagsList().get(0).getId(),article.getTagsList().get(0).getTagName());
                    break;
                default:
                    openArticleDetail();
                    break;
            }
        };
        
    };
    
    private void openArticleDetail() {
        if(article != null && article.getId() != null) {
            SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
        }
    }

    /**
     * Despite its name, this method loads the picture. bindData invokes it from the first pre-draw
     * after binding, and it reads article, so an article must be bound first.
     */
    @Override
    public void release() {
        if(!imageRequested || forceReload ) {
            imageRequested = true;
            String image = article.getImage();
            // The placeholder drawable follows the app's night mode, and the callback puts the
            // drawable it receives into imageView.
            ImageFetcher.getInstance().loadImage(context, image, imageView, CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean isSucc, Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                }
            });
        }
    }
    
}
