/*
 * Shows a fixed row whose only text view opens HistoryArticlesActivity when tapped. There is no
 * per-item data, so bindData and release are empty and the row behaves the same at any position.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HistoryArticlesActivity;

/**
 * 历史推荐
 */
public class RecommendItemHistoryRecommend extends RelativeLayout implements BindableView {

    private TextView historyView;
    private Context context;

    public RecommendItemHistoryRecommend(Context context) {
        super(context);
        initView(context);
    }

    public RecommendItemHistoryRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendItemHistoryRecommend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The tap listener is attached once here. It starts the activity from the context this view
     * was created with.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_history_tab, this);
        historyView = (TextView) findViewById(R.id.vrliht_tv_history_recc);
        historyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, HistoryArticlesActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Nothing is bound because the row's text comes from the layout, so the model and position are
     * ignored.
     */
    @Override
    public void bindData(Object model, int position) {

    }

    @Override
    public void release() {

    }

}
