/*
 * A header row for a comment list whose title text is set by bindData when the model is a String.
 * The view stacks its inflated layout vertically.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * z资讯详情页面的评论模块(信息源"查看更多"按钮)
 */
public class CommentTitleView extends LinearLayout implements BindableView {

    private TextView titleTv;
    public CommentTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_comment_title_layout, this);
        titleTv = (TextView) findViewById(R.id.title);
    }

    @Override
    public void bindData(Object model, int position) {
        // Null or non-String models are ignored, so a reused row keeps the title it showed before.
        if (model != null && model instanceof String)
            titleTv.setText((String) model);
    }

    @Override
    public void release() {

    }
}
