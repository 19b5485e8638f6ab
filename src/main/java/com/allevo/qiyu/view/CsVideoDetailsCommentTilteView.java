/*
 * A comment header for a video detail list that shows the comment count in parentheses. bindData
 * expects the model to be a String or null.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * 秒售视频详情界面(评论标题)
 */
public class CsVideoDetailsCommentTilteView extends LinearLayout implements BindableView {

	private Context context;

	private String countText;
	private TextView titleTv;

	public CsVideoDetailsCommentTilteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CsVideoDetailsCommentTilteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CsVideoDetailsCommentTilteView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_csvideo_title, this);
		titleTv = (TextView) findViewById(R.id.tv_csvideo_comment_title);
	}

	@Override
	public void bindData(Object model, int position) {
		// A non-String model throws ClassCastException here, and null leaves the previous title
		// unchanged.
		countText = (String) model;
		// For example, the model "12" shows "评论(12)".
		if (countText != null)
			titleTv.setText("评论" + "(" + countText + ")");
	}

	@Override
	public void release() {

	}

}
