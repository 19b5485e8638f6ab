/*
 * Inflates a topic item layout with image, title and article-count views into a vertical
 * LinearLayout with a white background. bindData and release do nothing, so the child views show
 * what the layout defines. Every constructor needs a CommonActivity context, because initView
 * casts the context to that type.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

public class TopicUpdateItemView extends LinearLayout implements BindableView{
    private Context      context;
    private TextView     titleView;
    private TextView     articleNumView;
    private ImageView    imageView;
    private FrameLayout imageContainer;
    private CommonActivity activity;
    private boolean    enabled = false;
    private boolean    checked = false;

    public TopicUpdateItemView(Context context) {
        super(context);
        initView(context);
    }

    public TopicUpdateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicUpdateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void bindData(Object data, int index) {
    }


    @Override
    public void release() {

    }

    private void initView(Context context) {
        this.context = context;
        // A context that is not a CommonActivity makes this cast throw ClassCastException, so the
        // view cannot be built from an application context.
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.view_topic_update_list_item, this);
        imageView = (ImageView) findViewById(R.id.image_topic);
        titleView = (TextView) findViewById(R.id.topic_title);
        articleNumView = (TextView) findViewById(R.id.topic_article_num);
        imageContainer = (FrameLayout) findViewById(R.id.image_container);

        this.setOrientation(LinearLayout.VERTICAL);

        // 设置背景色和绘制缓存背景色
        this.setBackgroundColor(getResources().getColor(
                R.color.white));
        // The drawing cache background matches the view's white background, so cached bitmaps of
        // the view look the same as the view itself.
        this.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.white));

    }
}
