/*
 * A FrameLayout that takes one of two roles, fixed by the mode given at construction. For mode 33
 * or 36 it inflates a pull-to-refresh footer with text, an arrow, a progress bar and an
 * update-time row. For any other mode it hosts a LogoAnimView. Each state method applies the same
 * mode test and drives the views of that role. The constructor has to match the mode: with a
 * mismatched pair, neither set of child views is built.
 */
package com.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevo.qiyu.R;

public class LoadingLayout extends FrameLayout {
	private TextView mHeaderText,mTimeText;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
    private View mTimelayout;
	private Animation mRotateAnimation, mResetRotateAnimation;
	/**
	 * mIsLastPage holds the text that resetOver shows, loaded from a string resource; it is not a
	 * flag.
	 */
	private String mPullLabel, mRefreshingLabel, mReleaseLabel, mIsLastPage, mPullFailedLabel;
	/**
	 * Fixed at construction; 33 and 36 select the pull-to-refresh role, and every other value
	 * selects the logo role.
	 */
	private final int mode;
	
	/*上面是上拉刷新控件所需参数，下面是加载页所需参数，两个同时存在*/
    private LogoAnimView mLogoAnimView;
    /**
     * Built only in the pull-to-refresh role; setVisibility forwards to it when it is present.
     */
    private View loadingView;
    private Context context;
	
	public LoadingLayout(Context context, int mode) {
		super(context);		
		this.mode = mode;
		if(!isPullUpToRefresh()){
		   this.context = context;
		   mLogoAnimView = new LogoAnimView(context);
		   this.addView(mLogoAnimView);
		   
		   FrameLayout.LayoutParams p =  (FrameLayout.LayoutParams) mLogoAnimView.getLayoutParams();
		   if(p != null){
			   // These margins are set in raw pixels, so their on-screen size varies with screen
			   // density.
			   p.topMargin = 40;
			   p.bottomMargin = 20;
		   }
		}
	}

	/**
	 * In the logo role this returns the logo view, which carries the margins set above. In the
	 * pull-to-refresh role, or when no logo view exists, it returns this layout.
	 */
	public View getMeasureView() {
		if(isPullUpToRefresh() || mLogoAnimView == null)
			return this;
		else
			return mLogoAnimView;
	}
	
    private boolean isPullUpToRefresh() {
        return mode == 33 || mode == 36;
    }
	
	public LoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		super(context);
		this.mode = mode;
		if(isPullUpToRefresh()){
			this.context = context;
			// Because attachToRoot is true, the inflated children go into this layout, and the
			// returned view is this layout itself.
			View footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);

			loadingView = footer.findViewById(R.id.pull_to_refresh_area);
			mHeaderText = (TextView) footer.findViewById(R.id.pull_to_refresh_text);
			mHeaderImage = (ImageView) footer.findViewById(R.id.pull_to_refresh_image);
			mHeaderProgress = (ProgressBar) footer.findViewById(R.id.pull_to_refresh_progress);
			mTimelayout = footer.findViewById(R.id.refreshTime_layout);
			mTimeText = (TextView)footer.findViewById(R.id.update_lasttime);
			//旋转动画，绕自身中心翻转180度，用时300ms
			final Interpolator interpolator = new LinearInterpolator();
			// fillAfter keeps the arrow flipped after the run ends; mResetRotateAnimation turns it
			// back from -180 to 0.
			mRotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setInterpolator(interpolator);
			mRotateAnimation.setDuration(300);
			mRotateAnimation.setFillAfter(true);

			mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mResetRotateAnimation.setInterpolator(interpolator);
			mResetRotateAnimation.setDuration(300);
			mResetRotateAnimation.setFillAfter(true);

			mReleaseLabel = releaseLabel;
			mPullLabel = pullLabel;
			mRefreshingLabel = refreshingLabel;
			// Unlike the three caller-supplied labels above, the last-page and retry labels come
			// from resources.
			mIsLastPage = context.getResources().getString(R.string.at_last_page);
	        mPullFailedLabel = context.getResources().getString(R.string.click_retry);
				
			// Mode 33 starts with the pull label and an up arrow, with the time row hidden. Mode
			// 36 shows only the progress bar.
			switch (mode) {
				case 33:
					mHeaderText.setText(mPullLabel);
					mHeaderImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
					mTimelayout.setVisibility(View.GONE);
					break;
				case 36:
					mHeaderText.setVisibility(View.GONE);
					mHeaderImage.setVisibility(View.GONE);
					mTimelayout.setVisibility(View.GONE);
					mTimeText.setVisibility(View.GONE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					break;
				default:
					mHeaderImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
					break;
			}
		}
	}
	
	/**
	 * Returns the footer to its idle pull label, with the arrow shown and the spinner hidden. In
	 * the logo role it stops the animation and fades the logo out.
	 */
	public void reset() {
	    if(isPullUpToRefresh()){
    		mHeaderText.setVisibility(View.VISIBLE);
    		mHeaderText.setText(mPullLabel);
    		mHeaderImage.setVisibility(View.VISIBLE);
    		mHeaderProgress.setVisibility(View.GONE);
		}else{
		    mLogoAnimView.stopLoading();
		    mLogoAnimView.fadeOut();
		}
	}

	/**
	 * Shows the retry text with no arrow or spinner; it does nothing in the logo role.
	 */
	public void resetFailed() {
		if(isPullUpToRefresh()){
			mHeaderText.setVisibility(View.VISIBLE);
			mHeaderText.setText(mPullFailedLabel);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.GONE);
		}
	}

	public void pullToRefresh() {
		if(isPullUpToRefresh()){
			mHeaderText.setText(mPullLabel);
			// clearAnimation comes first so that the new rotation replaces any flip still running
			// instead of stacking on it.
			mHeaderImage.clearAnimation();
			mHeaderImage.startAnimation(mResetRotateAnimation);
		}else{
		    mLogoAnimView.fadeOut();
		}
	}

	/**
	 * The mirror of pullToRefresh: it flips the arrow and shows the release label, or fades the
	 * logo in.
	 */
	public void releaseToRefresh() {
		if(isPullUpToRefresh()){
			mHeaderText.setText(mReleaseLabel);
			mHeaderImage.clearAnimation();
			mHeaderImage.startAnimation(mRotateAnimation);
		}else{
		    mLogoAnimView.fadeIn();
		}
	}

	/**
	 * Swaps the text and arrow for the progress bar; in the logo role it starts the logo
	 * animation.
	 */
	public void refreshing() {
		if(isPullUpToRefresh()){
			mHeaderText.setVisibility(View.GONE);
			mHeaderImage.clearAnimation();
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		}else{
		    mLogoAnimView.startLoading();
		}
	}
	
	/**
	 * Hides the arrow and spinner but leaves the text's own visibility unchanged, so text hidden
	 * by refreshing stays hidden.
	 */
	public void setInternalText(String lable){
		if(isPullUpToRefresh()){
			mHeaderText.setText(lable);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the last-page label. After setInvisible that label is empty, so the footer shows blank
	 * text.
	 */
	public void resetOver() {
		if(isPullUpToRefresh()){
			mHeaderText.setVisibility(View.VISIBLE);
			mHeaderText.setText(mIsLastPage);
			mHeaderImage.clearAnimation();
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Blanks the footer instead of hiding it, and empties mIsLastPage for good, so later resetOver
	 * calls also show nothing. It has no mode check, so the pull-to-refresh views must exist.
	 */
	public void setInvisible() {
		mIsLastPage = "";
		mHeaderText.setVisibility(View.VISIBLE);
		mHeaderText.setText("");
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	/**
	 * The label setters take effect on the next state change that shows the label, not on the
	 * current text.
	 */
	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	/**
	 * Replaces the arrow drawable; later rotations then turn the new image.
	 */
	public void setReleaseImg(int rid){
		if(isPullUpToRefresh()){
			mHeaderImage.setImageResource(rid);
		}
	}
	
	public void setTextColor(int color){
		if(isPullUpToRefresh()){
			mHeaderText.setTextColor(color);
		}
	}

	public void setTextSize(float textSize){
		if(isPullUpToRefresh()){
			mHeaderText.setTextSize(textSize);
		}

	}

	/**
	 * Null or empty text hides the time row. There is no mode check, so the time views must exist.
	 */
	public void setUpdateTime(String text){
		if(TextUtils.isEmpty(text)){
            mTimelayout.setVisibility(View.GONE);
		}else{
            mTimelayout.setVisibility(View.VISIBLE);
            mTimeText.setText(text);
		}
	}
	 /**
	  * Passes the visibility to whichever inner view this role built, as well as to this layout.
	  */
	 @Override
	 public void setVisibility(int visibility) {
		 if(loadingView != null){
			 loadingView.setVisibility(visibility); 
		 }
		 if(mLogoAnimView != null){
			 mLogoAnimView.setVisibility(visibility);
		 }
		 super.setVisibility(visibility);
	    }
	
	/**
	 * 重新设置加载页的宽度.
	 */
	public void setWidth(int width){
		// Needs layout params to exist already, which means the view has been added to a parent;
		// requestLayout applies the new size.
		ViewGroup.LayoutParams p = getLayoutParams();
        p.width = width;
        requestLayout();
	}
	
	public void setHeight(int height){
		ViewGroup.LayoutParams p = getLayoutParams();
        p.height = height;
        requestLayout();
	}

}
