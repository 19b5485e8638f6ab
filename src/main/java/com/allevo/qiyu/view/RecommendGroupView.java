/*
 * Shows a group heading in a recommendation list; bindData writes the bound object's toString
 * text, or empty text for null.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * 推荐列表中的分组标题（推荐日期）
 */
public class RecommendGroupView extends LinearLayout implements BindableView {

    private TextView groupName;

    public RecommendGroupView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_group_item, this);
        groupName = (TextView) findViewById(R.id.group_name);
    }

    @Override
    public void bindData(Object obj, int position) {
        groupName.setText(obj == null ? "" : obj.toString());
    }

    /**
     * No image or other resource is held, so there is nothing to release.
     */
    @Override
    public void release() {
    }
}
