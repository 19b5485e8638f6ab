/*
 * Inflates logo_animation_view into itself, keeps its loading image, and starts hidden until a
 * caller shows it. The view itself moves by a slide-down/slide-up translate pair built once in
 * init, or by alpha fades created per call, while the image's background frame animation runs on
 * its own through startLoading and stopLoading. Each entry point clears the running view animation
 * first, so a new one replaces the old instead of stacking on it.
 */
package com.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevo.qiyu.R;

public class LogoAnimView extends FrameLayout {

	private ImageView loadingImage;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Context context;
	public LogoAnimView(Context context) {
		super(context);
		init(context, null);
	}

	public LogoAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LogoAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}


	private void init(Context context, AttributeSet attributeSet) {
		this.context = context;
		View logoAnimationView = LayoutInflater.from(context).inflate(R.layout.logo_animation_view, this, true);
		loadingImage = (ImageView) logoAnimationView.findViewById(R.id.lav_logo_anim_loading_img);
		// Hidden from creation; show, startLoading and fadeIn are the calls that set VISIBLE.
		setVisibility(View.INVISIBLE);
		initAnimations();
	}
	
	private void initAnimations() {
		LinearInterpolator interp = new LinearInterpolator();
		// Y goes from -1 to 0 of the view's own height: a 120px tall view starts 120px above its
		// place and slides down over 300 ms.
		showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, 
				                          TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		showAnimation.setInterpolator(interp);
		showAnimation.setDuration(300);
		// Fill-before with fill enabled puts the -1 offset in effect before the first frame, so
		// the slide starts from above and not from the final place.
		showAnimation.setFillBefore(true);
		showAnimation.setFillAfter(false);
		showAnimation.setFillEnabled(true);

		
		hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, 
		                                  TranslateAnimation.RELATIVE_TO_SELF,   0, TranslateAnimation.RELATIVE_TO_SELF, -1);
		hideAnimation.setInterpolator(interp);
		hideAnimation.setDuration(300);
		// Fill-after keeps the view shifted one height up after 300 ms, while its visibility stays
		// VISIBLE.
		hideAnimation.setFillAfter(true);
	}
	
	public void show() {	
		this.setVisibility(View.VISIBLE);
		this.clearAnimation();
		loadingImage.clearAnimation();
		this.startAnimation(showAnimation);
	}
	
	public void hide() {
		this.clearAnimation();
		this.startAnimation(hideAnimation);
	}
	
	public void startLoadingAnimation() {
		this.clearAnimation();
		// Stopping before starting restarts the frame sequence from its first frame even if it is
		// already running; a null background skips both.
		AnimationDrawable ad = (AnimationDrawable) loadingImage.getBackground();
		if (ad != null) {
			ad.stop();
			ad.start();
		}
	}
	
	public void startLoading() {
		setVisibility(View.VISIBLE);
		startLoadingAnimation();
	}

	public void stopLoading() {
		if (loadingImage.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) loadingImage.getBackground()).stop();
		}
	}

	public void fadeIn() {
		setVisibility(View.VISIBLE);
		clearAnimation();
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		startAnimation(fade);
	}

	public void fadeOut() {
		clearAnimation();
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(300);
		// Fill-after keeps the transparent end state while visibility stays VISIBLE; a later
		// fadeIn, show or hideImmediately clears it.
		fade.setFillAfter(true);
		startAnimation(fade);
	}

	public void hideImmediately() {
		clearAnimation();
		setVisibility(View.INVISIBLE);
	}

	public void cancelAnimation() {
		clearAnimation();
	}

	public void setLoadingVisable(boolean isLoadingVisable) {
		loadingImage.setVisibility(isLoadingVisable ? View.VISIBLE : View.INVISIBLE);
	}

	
	public void clearLoadingAnimation() {
		loadingImage.clearAnimation();
	}
}
