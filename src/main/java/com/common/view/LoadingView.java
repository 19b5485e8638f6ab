/*
 * A frame that inflates a loading layout into itself and starts invisible. show() slides it down
 * into place from one full height above, and hide() slides it back up; each move takes 300 ms at
 * constant speed. The image inside has a frame animation as its background, which
 * startFrameAnimation restarts, and the image's visibility and animation can be set apart from the
 * frame's.
 */
package com.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevo.qiyu.R;

public class LoadingView extends FrameLayout {

    private Context           context;

    private ImageView         loadingImage;

    private Animation         hideAnimation;

    private Animation         showAnimation;

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the returned view is this frame, so the lookup below searches
        // the newly inflated children.
        View layout = inflater.inflate(R.layout.loading_animation_view, this,
                true);

        loadingImage = (ImageView) layout.findViewById(R.id.loading_img);

        // The view starts INVISIBLE rather than GONE, so it keeps its layout space until it is
        // shown.
        setVisibility(View.INVISIBLE);

        initAnimations();
    }

    private void initAnimations() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Y runs from -1.0 times the view's own height to 0, a downward slide into its laid-out
        // position.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setInterpolator(linearInterpolator);
        showAnimation.setDuration(300);
        showAnimation.setFillBefore(true);
        showAnimation.setFillAfter(false);
        showAnimation.setFillEnabled(true);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setInterpolator(linearInterpolator);
        hideAnimation.setDuration(300);
        // Fill-after leaves the view drawn one height above its place after it hides, while its
        // visibility stays VISIBLE.
        hideAnimation.setFillAfter(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        clearAnimation();
        loadingImage.clearAnimation();
        startAnimation(showAnimation);
    }

    public void hide() {
        clearAnimation();
        startAnimation(hideAnimation);
    }

    public void startFrameAnimation() {
        clearAnimation();
        // The cast expects the image background to be an AnimationDrawable and throws for any
        // other type. Calling stop() first makes start() begin again from the first frame even if
        // the animation is already running.
        AnimationDrawable aad = (AnimationDrawable) loadingImage.getBackground();
        if (aad != null) {
            aad.stop();
            aad.start();
        }
    }

    public void setLoadingVisable(boolean visible) {
        loadingImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void clearLoadingAnimation() {
        loadingImage.clearAnimation();
    }

}
