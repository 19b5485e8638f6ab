/*
 * Shows a fixed "no more comments" footer row inflated from item_no_more_layout. bindData and
 * release do nothing, so the row looks the same whatever model it is given.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.allevo.qiyu.R;

/**
 * z资讯详情页面的评论模块(信息源评论无更多评论)
 */
public class CommentNoMoreView extends RelativeLayout implements BindableView {

    public CommentNoMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommentNoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentNoMoreView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_no_more_layout, this);
    }

    /**
     * Ignores the model and position, because the layout carries no data.
     */
    @Override
    public void bindData(Object model, int position) {

    }

    @Override
    public void release() {

    }
}
