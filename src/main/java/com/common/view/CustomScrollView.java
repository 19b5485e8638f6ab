/*
 * A vertical ScrollView that passes each scroll offset change, the new and old left and top, to at
 * most one listener after the base class has handled it. Setting the listener again replaces the
 * previous one, and passing null stops the callbacks.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{

	private OnScrollChangeListener scrollListener;
	
	public CustomScrollView(Context context) {
		super(context);
	}
	
	public CustomScrollView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
	
	public void setOnScrollChangeListener(OnScrollChangeListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	public static interface OnScrollChangeListener {
		public void onScrolled(int l, int t, int oldl, int oldt);
	}
}
