/*
 * A fixed empty-state row for a video's comment list, inflated from view_csvideo_comment_nodata.
 * bindData and release do nothing, so every model shows the same content.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;

/**
 * 秒售视频详情界面(暂无评论)
 */
public class CsVideoDetailsCommentNodataView extends LinearLayout implements BindableView {
	private Context context;

	public CsVideoDetailsCommentNodataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CsVideoDetailsCommentNodataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CsVideoDetailsCommentNodataView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_csvideo_comment_nodata, this);
	}

	/**
	 * Nothing to bind, because the layout is fixed.
	 */
	@Override
	public void bindData(Object model, int position) {

	}

	@Override
	public void release() {

	}

}
