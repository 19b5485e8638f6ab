/*
 * A HorizontalScrollView that reports scroll offset changes to one optional listener. On each
 * ACTION_DOWN that reaches its interception check, it calls TouchStateTracker.onTouchDown() and
 * then leaves the intercept decision to the base class unchanged.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView{

	private OnScrollChangedListener scrollListener = null;
	
	public CustomHorizontalScrollView(Context context) {
		super(context);
	}
	
	public CustomHorizontalScrollView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			TouchStateTracker.onTouchDown();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class is notified before the listener, and the listener gets the same new and
		// old offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener !=null){
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
	
	/**
	 * Only one listener is kept, so a later call replaces the earlier one, and null stops the
	 * callbacks.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	public static interface OnScrollChangedListener {
		public void onScrolled(int l, int t, int oldl, int oldt);
	}
}
