/*
 * Shows a movie summary collapsed to five lines, which expands or collapses with an animated
 * height when tapped. bindData converts the string through StringUtil.toDBC and then calls
 * updateView. updateView sets visibility, text and starting height, registers a one-shot
 * line-count check before the next draw, and attaches click listeners. The expanded state lives in
 * the static MovieDetailsAdapter.debugEnabled, and the last animated height lives in
 * MovieDetailsAdapter.counter. Both are therefore shared by every instance and survive when a new
 * view is bound.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.StringUtil;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter;

/**
 * 电影详情简介View
 */

public class MovieSummaryView extends LinearLayout implements BindableView {
    private Context context;
    private CommonActivity activity;

    private ToggleListener toggleListener;
    private LinearLayout lineLayout;
    private ImageView expandIcon;
    private TextView contentText, titleText;
    private View summaryLayout;
    private String content;
    /**
     * Set by the pre-draw check from the laid-out text, not from the raw string.
     */
    private int lineCount = 0;
    /**
     * 简介收起时显示五行
     */
    private int collapsedLines = 5;
    /**
     * Starts true, so a tap that lands before the first pre-draw check can still toggle.
     */
    private boolean expandable = true;
    
    public MovieSummaryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.movie_detail_profile_view, this);
        summaryLayout = findViewById(R.id.ll_movie_details_summary);
        contentText = (TextView) findViewById(R.id.tv_movie_details_content);
        expandIcon = (ImageView) findViewById(R.id.iv_movie_details_content);
        lineLayout = (LinearLayout) findViewById(R.id.ll_movie_line);
        titleText = (TextView) findViewById(R.id.tv_movie_profile_title);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void bindData(Object obj, int position) {
        if (obj != null) {
            // Casting to String throws if a non-String object is bound.
            content = StringUtil.toDBC((String) obj);
            updateView();
        }
    }
    
    /**
     * 更新简介和详情 UI 
     */
    private void updateView(){
        // Null or empty content hides both the summary and the divider layout, but the click
        // listeners below are still attached.
        if (TextUtils.isEmpty(content)) {
            summaryLayout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            lineLayout.setVisibility(View.VISIBLE);
            // Every occurrence of one fixed character sequence is removed before the text is
            // shown.
            String summary = content.replaceAll("\u00A9\u8C46\u74E3", "");
            contentText.setText(summary);  // 内容
            // When the shared flag is set, the height is restored from the last value the
            // animation wrote. Otherwise the collapsed height is used, for example 40 px line
            // height × 5 = 200 px.
            if (MovieDetailsAdapter.debugEnabled) {
                Log.d("a", "------MovieDetailAdapter.mStartHight="
                        + MovieDetailsAdapter.counter);
                contentText.setHeight(MovieDetailsAdapter.counter);
            } else {
                contentText.setHeight(contentText.getLineHeight()
                        * collapsedLines);
            }
            // Runs once before the next draw. If the text lays out in five lines or fewer, the toggle
            // icon is hidden and clicks stop doing anything.
            contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the check runs once per
                            // updateView call.
                            contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                            lineCount = contentText.getLineCount();
                            // Text of exactly five lines or fewer cannot grow, so the icon is
                            // hidden and taps become no-ops.
                            if (lineCount == collapsedLines
                                    || lineCount < collapsedLines) {
                                expandIcon.setVisibility(View.GONE);
                                expandable = false;
                            } else {
                                expandIcon.setVisibility(View.VISIBLE);
                                expandable = true;
                            }
                            // Returning true lets this frame draw.
                            return true;
                        }
                    });
        }  
        // A new listener is created on each update and is attached to both the text area and the
        // icon.
        toggleListener = new ToggleListener();
        summaryLayout.setOnClickListener(toggleListener);
        expandIcon.setOnClickListener(toggleListener);
    }
    
    private class ToggleListener implements View.OnClickListener {

        boolean expanded;

        @Override
        public void onClick(View v) {
            if (expandable) {
                // The shared flag is flipped before branching, so the branch below picks its
                // target from the new state, and true means expand.
                MovieDetailsAdapter.debugEnabled = !MovieDetailsAdapter.debugEnabled;
                contentText.clearAnimation();
                final int deltaValue;
                // The animation starts from the current height, and clearAnimation above stops any
                // running one, so a mid-animation tap continues from where it stopped.
                final int startValue = contentText.getHeight();
                Log.d("a", "------MovieDetailAdapter.isSummary="
                        + MovieDetailsAdapter.debugEnabled + ",isExpand="
                        + expanded);
                // The expand target is lineHeight × lineCount, for example 40 × 12 = 480, which
                // from a start of 200 gives a delta of 280. The collapse target is 40 × 5 = 200.
                if (MovieDetailsAdapter.debugEnabled) {
                    //展开简介
                    deltaValue = contentText.getLineHeight()
                            * contentText.getLineCount() - startValue;
                    RotateAnimation animation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    // setFillAfter keeps the icon at its final rotation once the 200 ms rotation
                    // ends.
                    animation.setFillAfter(true);
                    expandIcon.startAnimation(animation);
                } else {
                    //收缩简介
                    deltaValue = contentText.getLineHeight() * collapsedLines
                            - startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    expandIcon.startAnimation(animation);
                }
                // The height is set on each frame as interpolatedTime goes from 0 to 1. With start
                // 200 and delta 280, the height at 0.5 is 340.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime,
                            Transformation t) {
                        contentText.setHeight((int) (startValue + deltaValue
                                * interpolatedTime));
                        // Storing the same height in the static counter lets a rebuilt view
                        // restore it in updateView.
                        MovieDetailsAdapter.counter = (int) (startValue + deltaValue
                                * interpolatedTime);
                    }
                };
                // This uses the same 200 ms as the icon rotation, so both finish together.
                animation.setDuration(200);
                contentText.startAnimation(animation);
            }
        }
    }
        
    @Override
    public void release() {
    }

}
