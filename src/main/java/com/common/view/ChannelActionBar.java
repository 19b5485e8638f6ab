/*
 * A FrameLayout bar that slides down into place from above its own top edge and slides back up out
 * of view. Content is added through addViewWithParams or addMeasuredView. Each of these measures
 * the child and keeps its height as fitHeight, which getInSightEdge adds to the bar's top. A
 * separate integer state tracks whether the bar sits in a panel. setViewState sets it directly,
 * and updateStateFor derives it by looking up the bar's id in a given view. needsStateUpdate,
 * isAttached and isInView read that state.
 */
package com.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.common.utils.AppUIUtils;

/**
 * 从顶部滑入、滑出的信息栏
 *
 */
public class ChannelActionBar extends FrameLayout {
    public static final String TAG = "ChannelActionBar";
    /**
     * Duration in milliseconds, package-visible so that PullRefreshHeader reuses it for its arrow
     * flips.
     */
    static final int ANIMATION_DURATION = 300;

    /**
     * ActionBar的显示状态, 未添加到View中
     */
    public static final int STATE_NONE = 0;

    /**
     * ActionBar的显示状态, 已添加到View中
     */
    public static final int STATE_IN_VIEW = 1;

    /**
     * isAttached treats any state other than STATE_NONE as attached, and isInView accepts only
     * STATE_IN_VIEW, so this state counts as attached but not as in view.
     */
    public static final int STATE_ATTACHED = 2;

    private int viewState = STATE_NONE;

    private final Animation showAnimation;
    private final Animation hideAnimation;

    /**
     * Measured height in pixels of the most recently added child. It stays 0 until a child is
     * added or setFitHeight is called.
     */
    private int fitHeight;

    public ChannelActionBar(Context context) {
        super(context);

        LinearInterpolator interpolator = new LinearInterpolator();
        // Y runs from -1.0 to 0 of the bar's own height, so the bar starts fully above its top and
        // slides down. Fill-after holds the final position once the animation ends.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setInterpolator(interpolator);
        showAnimation.setDuration(ANIMATION_DURATION);
        showAnimation.setFillAfter(true);

        // The reverse move: Y runs from 0 to -1.0 of the bar's height, ending fully above its top,
        // and fill-after keeps it there.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setInterpolator(interpolator);
        hideAnimation.setDuration(ANIMATION_DURATION);
        hideAnimation.setFillAfter(true);

        viewState = STATE_NONE;
    }

    /**
     * 取消正在播放的动画
     */
    public void cancelAnimation() {
        clearAnimation();
    }

    /**
     * 显示，并带上动画效果
     */
    public void show() {
        // The bar is raised above its siblings and made visible first, and any running slide-out
        // is cleared, so its held offset does not carry over into the slide-in.
        bringToFront();
        setVisibility(VISIBLE);
        clearAnimation();
        startAnimation(showAnimation);
    }

    /**
     * 隐藏，并带上动画效果
     */
    public void hide() {
        clearAnimation();
        startAnimation(hideAnimation);
        // Visibility is set to GONE right after the slide-out starts, whereas show() makes the bar
        // visible before animating.
        setVisibility(GONE);
    }

    /**
     * 隐藏，不带动画效果
     */
    public void hideImmediately() {
        clearAnimation();
        setVisibility(GONE);
    }

    public void addViewWithParams(View actionBarView, ViewGroup.LayoutParams layoutParams) {
        if (actionBarView == null || layoutParams == null)
            return;

        // addViewInLayout inserts the child at index 0 without requesting a layout pass. The child
        // is then measured so that fitHeight is known before the bar itself has been laid out.
        addViewInLayout(actionBarView, 0, layoutParams);
        AppUIUtils.measureView(actionBarView);
        fitHeight = actionBarView.getMeasuredHeight();
    }

    public void addMeasuredView(View actionBarView) {
        if (actionBarView == null)
            return;

        // addView gives the child default FrameLayout params. The measured height is then written
        // into those params, so the child keeps that fixed height.
        addView(actionBarView);
        AppUIUtils.measureView(actionBarView);
        int height = actionBarView.getMeasuredHeight();
        actionBarView.getLayoutParams().height = height;
        fitHeight = height;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    /**
     * 根据传入的View的状态，更新自身View的状态
     */
    public void updateStateFor(View panelContent) {
        // A null panel, or a panel whose tree has no view with this bar's id, gives STATE_NONE;
        // otherwise the state is STATE_IN_VIEW. This method never sets STATE_ATTACHED.
        if (panelContent == null || panelContent.findViewById(getId()) == null)
            viewState = STATE_NONE;
        else
            viewState = STATE_IN_VIEW;
    }

    public boolean needsStateUpdate() {
        return viewState == STATE_NONE;
    }

    public boolean isAttached() {
        return viewState != STATE_NONE;
    }


    public boolean isInView() {
        return viewState == STATE_IN_VIEW;
    }

    public int getFitHeight() {
        return fitHeight;
    }

    public void setFitHeight(int fitHeight) {
        this.fitHeight = fitHeight;
    }

    /**
     * The y position where the measured content ends. For example, top 50 and fitHeight 120 give
     * 170.
     */
    public int getInSightEdge() {
        return getTop() + fitHeight;
    }

}
