/*
 * A pull-to-refresh indicator whose build depends on the mode. FOOTER_MODE_NORMAL and
 * FOOTER_MODE_MANUAL inflate a layout with text, an arrow, a footer image, a progress bar and a
 * time row. Any other mode holds only a LogoAnimView. The caller moves the indicator between its
 * states (pull, release, refreshing, retry, end, reset) by calling the matching methods. Each of
 * those methods branches on isHeaderMode() to drive either the layout views or the logo. The arrow
 * flips reuse ChannelActionBar's 300 ms duration. Each constructor builds only its own branch, so
 * the mode passed must match the constructor used.
 */
package com.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * 下拉刷新的视图
 *
 */
public class PullRefreshHeader extends FrameLayout {

    /**
     * FOOTER_MODE_NORMAL and FOOTER_MODE_MANUAL use the inflated header layout. Any other mode uses
     * a LogoAnimView. The views of the other branch stay null, so methods test isHeaderMode()
     * before touching them.
     */
    private final int mode;
    /**
     * Set only inside the branch that the constructor builds; otherwise it stays null.
     */
    private Context context;

    private View refreshArea;
    private LogoAnimView logoView;
    private TextView refreshText;
    private ImageView arrowImage;
    private ImageView footerImage;
    private ProgressBar progressBar;

    private View timeLayout;
    private TextView lastUpdateText;

    private Animation flipUpAnimation;
    private Animation flipDownAnimation;

    private String releaseLabel;// 提示”释放以立即刷新“之类的文字
    private String pullLabel;// 提示”下拉以刷新“的文字
    private String refreshingLabel; // 提示”正在加载“的文字
    private String endLabel; // 提示”已经到最后一份“的文字
    private String retryLabel; // 提示”点击重试“的文字

    /**
     * Builds views only for FOOTER_MODE_NORMAL and FOOTER_MODE_MANUAL. For any other mode this
     * leaves the header empty.
     */
    public PullRefreshHeader(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);

        this.mode = mode;
        if (isHeaderMode()) {
            this.context = context;
            // Because attachToRoot is true, the layout's children are added to this FrameLayout,
            // and the returned body is this header itself.
            View body = LayoutInflater.from(context).inflate(
                    R.layout.pull_to_refresh_header, this, true);
            refreshArea = body.findViewById(R.id.pull_to_refresh_area);
            refreshText = (TextView) body
                    .findViewById(R.id.pull_to_refresh_text);
            arrowImage = (ImageView) body
                    .findViewById(R.id.pull_to_refresh_image);
            footerImage = (ImageView) body.findViewById(R.id.iv_pull_footer_img);
            progressBar = (ProgressBar) body
                    .findViewById(R.id.pull_to_refresh_progress);
            timeLayout = body.findViewById(R.id.refreshTime_layout);
            lastUpdateText = (TextView) body
                    .findViewById(R.id.update_lasttime);

            LinearInterpolator interpolatorL = new LinearInterpolator();
            // The arrow turns 0 to -180 degrees about its centre to point the other way, and
            // flipDownAnimation turns it back from -180 to 0. Fill-after keeps the arrow turned
            // once the animation ends.
            flipUpAnimation = new RotateAnimation(0.0f, -180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            flipUpAnimation.setInterpolator(interpolatorL);
            flipUpAnimation.setDuration(ChannelActionBar.ANIMATION_DURATION);
            flipUpAnimation.setFillAfter(true);

            flipDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            flipDownAnimation.setInterpolator(interpolatorL);
            flipDownAnimation.setDuration(ChannelActionBar.ANIMATION_DURATION);
            flipDownAnimation.setFillAfter(true);

            this.releaseLabel = releaseLabel;
            this.pullLabel = pullLabel;
            this.refreshingLabel = refreshingLabel;
            // endLabel and retryLabel always come from resources. Only the pull, release and
            // refreshing labels come from the caller, and only those three have setters.
            endLabel = context.getResources()
                    .getString(R.string.at_last_page);
            retryLabel = context.getResources().getString(R.string.click_retry);

            // NORMAL shows the pull text with an up arrow and no time row. MANUAL hides the text,
            // arrow and time views and shows only the progress bar, so its text is never set here.
            switch (mode) {
                case PullToRefreshBase.FOOTER_MODE_NORMAL:
                    refreshText.setText(pullLabel);
                    arrowImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
                    timeLayout.setVisibility(View.GONE);
                    break;
                case PullToRefreshBase.FOOTER_MODE_MANUAL:// 隐藏所有文本，只显示进度条
                    refreshText.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    lastUpdateText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    arrowImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
                    break;
            }
        }
    }

    /**
     * Builds the logo only for modes other than FOOTER_MODE_NORMAL and FOOTER_MODE_MANUAL. For those
     * two modes the header stays empty.
     */
    public PullRefreshHeader(Context context, int mode) {
        super(context);
        this.mode = mode;
        if (!isHeaderMode()) {
            this.context = context;
            logoView = new LogoAnimView(context);
            addView(logoView);
            // Once addView has run, the logo holds default FrameLayout params. The margins are raw
            // pixel values: 40 above and 20 below.
            LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 40;
                lp.bottomMargin = 20;
            }
        }
    }

    /**
     * 返回用于测量的视图
     */
    public View getMeasureView() {
        // In logo mode only the logo is measured, so the reported height is the logo's own height
        // and excludes its margins.
        return (isHeaderMode() || logoView == null) ? this : logoView;
    }

    private boolean isHeaderMode() {
        return mode == PullToRefreshBase.FOOTER_MODE_NORMAL || mode == PullToRefreshBase.FOOTER_MODE_MANUAL;
    }

    /**
     * 重置为下拉刷新状态
     */
    public void resetPullState() {
        if (isHeaderMode()) {
            refreshText.setVisibility(View.VISIBLE);
            refreshText.setText(pullLabel);
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // In logo mode the logo is hidden at once and then shown again.
            logoView.hideImmediately();
            logoView.show();
        }
    }

    /**
     * 加载失败状态
     */
    public void showRetryState(){
        // Shows the retry text with no arrow or progress bar. Logo mode has no retry view, so this
        // call does nothing there.
        if(isHeaderMode()) {
            refreshText.setVisibility(View.VISIBLE);
            refreshText.setText(retryLabel);
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置成” 下拉以刷新“
     */
    public void showPullingState() {
        if (isHeaderMode()) {
            refreshText.setText(pullLabel);
            // Clearing first drops the held rotation of the previous flip before the opposite flip
            // starts from its own start angle.
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipDownAnimation);
        } else {
            logoView.show();
        }
    }

    /**
     * 设置成”放手以开始刷新“
     */
    public void showReleaseState() {
        if (isHeaderMode()) {
            refreshText.setText(releaseLabel);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipUpAnimation);
        } else {
            // In logo mode, releasing only cancels the logo's running animation.
            logoView.cancelAnimation();
        }
    }

    /**
     * 设置为”正在刷新“的状态
     */
    public void showRefreshingState() {
        // Text and arrow are hidden and only the progress bar shows. In logo mode the logo's
        // loading animation runs instead.
        if (isHeaderMode()) {
            refreshText.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            logoView.startLoadingAnimation();
        }
    }

    /**
     * 内部设置刷新时的文字, 在调用刷新的时候外部可定制
     */
    public void setInternalText(String text) {
        // Shows caller-given text on its own, hiding both the arrow and the progress bar.
        if (isHeaderMode()) {
            refreshText.setText(text);
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置为” 已加载完毕“的状态
     */
    public void showEndState() {
        if (isHeaderMode()) {
            // Only the footer image stays visible. The end label is written into the text view
            // while that view is GONE.
            footerImage.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.GONE);
            refreshText.setText(endLabel);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (footerImage != null) {
            footerImage.setVisibility(View.GONE);
        }
    }

    /**
     * 重置所有状态
     */
    public void resetAll() {
        // Clearing endLabel makes any later showEndState() set empty text. This method uses the
        // header views directly, so it needs FOOTER_MODE_NORMAL or FOOTER_MODE_MANUAL.
        endLabel = "";
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText("");
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        footerImage.setVisibility(View.GONE);
    }

    /**
     * These setters only store a label. It takes effect on the next state call that reads it:
     * resetPullState and showPullingState use pullLabel, and showReleaseState uses releaseLabel.
     */
    public void setPullLabel(String text) {
        pullLabel = text;
    }

    public void setRefreshingLabel(String text) {
        refreshingLabel = text;
    }

    public void setReleaseLabel(String text) {
        releaseLabel = text;
    }

    public void setReleaseImg(int resId) {
        if (isHeaderMode()) {
            arrowImage.setImageResource(resId);
        }
    }


    public void setTextColor(int color) {
        if (isHeaderMode()) {
            refreshText.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (isHeaderMode()) {
            refreshText.setTextSize(size);
        }
    }

    /**
     * Null or empty text hides the time row. timeLayout exists only in FOOTER_MODE_NORMAL and
     * FOOTER_MODE_MANUAL.
     */
    public void setUpdateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            lastUpdateText.setText(time);
        }
    }

    /**
     * Passes the visibility to whichever inner view exists (the refresh area or the logo) so it
     * follows the header's own visibility.
     */
    @Override
    public void setVisibility(int visibility){
        if(refreshArea != null)
            refreshArea.setVisibility(visibility);
        if(logoView != null)
            logoView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    /**
     * Needs the header to already have layout params, which means it must have been added to a
     * parent, because getLayoutParams is otherwise null.
     */
    public void setWidth(int length) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = length;
        requestLayout();
    }

    public void setHeight(int length) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = length;
        requestLayout();
    }
}
