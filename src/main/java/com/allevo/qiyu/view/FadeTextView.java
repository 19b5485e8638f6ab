/*
 * A text view that shows new text and fades itself out. While the view is marked as showing, each
 * new text restarts a one-second countdown, after which a fade-out animation runs and the view
 * ends up INVISIBLE. setShow arms this behaviour; without it, setTextView only replaces the text.
 * A main-thread Handler carries the delayed fade message.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.allevo.qiyu.R;

public class FadeTextView extends TextView {
	
	private Context context;
	private Animation fadeOutAnimation;
	private Animation.AnimationListener  fadeEndListener;
	/**
	 * Set through setShow; when false, setTextView changes the text without touching visibility or
	 * the fade timer.
	 */
	private boolean showing = false;
	
	private static final int MSG_START_FADE = 256;
	/**
	 * Delay in milliseconds between the last text change and the start of the fade.
	 */
	private static final int DISPLAY_DELAY_MS = 1000;
	
	public FadeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation(context);
	}
 

	public FadeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(context);
	}
 
	public FadeTextView(Context context) {
		super(context);
		initAnimation(context);
	}
	
	private void initAnimation(Context context){
		this.context = context;
		this.fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
		fadeEndListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
			}
		};
		fadeOutAnimation.setAnimationListener(fadeEndListener);
	}
	
	public void setTextView(String str){
		//先停止动画
		if(showing){
			setVisibility(View.VISIBLE);
			// The listener is detached so that stopping a running fade cannot fire the end
			// callback that would hide the view again.
			fadeOutAnimation.setAnimationListener(null);
			clearAnimation();
			// Dropping any pending fade first means rapid updates push the fade back, so it starts
			// only one second after the last call.
			handler.removeMessages(MSG_START_FADE);
			handler.sendEmptyMessageDelayed(MSG_START_FADE, DISPLAY_DELAY_MS);
		}
		
		this.setText(str);
	}
	
	
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_START_FADE:
				// The listener is reattached here because setTextView detached it to cancel the
				// previous fade.
				fadeOutAnimation.setAnimationListener(fadeEndListener);
				startAnimation(fadeOutAnimation);
				
			}
		}
		
	};
 
	public void setShow(boolean show) {
		this.showing = show;
	}
}
