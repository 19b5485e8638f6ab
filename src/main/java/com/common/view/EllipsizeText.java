/*
 * A TextView that keeps the full text set on it and, at draw time, cuts the shown text so that it
 * fits in maxLines lines at the current width, with "..." appended. Changes to the text, the line
 * limit or the width set a flag, and onDraw then runs ellipsize(). That method measures candidates
 * with StaticLayout and writes the result back under a guard, so onTextChanged does not replace
 * the full text. Listeners hear only when the cut state flips.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.common.log.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that cuts its text to the maximum number of lines and appends "...".
 */
public class EllipsizeText extends TextView {

	private static final String LOG_TAG = "EllipsizeText";
	private static final String ELLIPSIS = "...";

    /**
     * Notified when the ellipsized state of the text changes.
     */
    public static interface OnEllipsizeListener {
        /**
         *
         * @param ellipsized whether the shown text is now ellipsized
         */
        public void onEllipsized(boolean ellipsized);
    }

    /**
     * This is the text as last set from outside, never the shortened copy. settingText is true
     * only while ellipsize() writes that copy.
     */
    private String fullText;

    private boolean needsEllipsis;

    private boolean ellipsized;

    private boolean settingText;

    private final List<OnEllipsizeListener> listeners =
            new ArrayList<OnEllipsizeListener>();

    /**
     * The limit is 2 until setMaxLines is called. A value of 0 or less turns cutting off.
     */
    private int maxLines = 2;

    private float spacingMult = 1f;

    private float spacingAdd = 0f;

    public EllipsizeText(Context context) {
        super(context);
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addListener(OnEllipsizeListener l) {
        if (l == null) {
            throw new NullPointerException();
        }
        listeners.add(l);
    }

    public void removeListener(OnEllipsizeListener l) {
        listeners.remove(l);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        needsEllipsis = true;
    }

    /**
     * The spacing is copied so that buildLayout measures with the same line spacing the view draws
     * with.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!settingText) {
            fullText = text.toString();
            needsEllipsis = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsis) {
            super.setEllipsize(null);
            ellipsize();
        }

        super.onDraw(canvas);
    }

    /**
     * Every requested mode is ignored so that the base class never adds its own ellipsis, and
     * onDraw also passes null to the base class.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can move line breaks, so a change in height alone does not trigger a
        // new cut.
        if (w != oldw) {
            needsEllipsis = true;
        }
    }

    private void ellipsize() {
        String displayText = fullText;
        boolean isEllipsized = false;

        try {
            if (maxLines > 0) {
                // Estimate the cut point from the end of the last allowed line.
                Layout reLayout = buildLayout(displayText);
                if (reLayout.getLineCount() > maxLines) {
                    // For example, with maxLines 2 and a four-line layout, getLineEnd(1) is the
                    // offset just past the second line, say 40. The first guess then keeps the
                    // first 39 characters, trimmed.
                    int estimatedEnd = reLayout.getLineEnd(maxLines - 1) - 1;
                    displayText = fullText.substring(0, estimatedEnd).trim();
                    reLayout = buildLayout(displayText + ELLIPSIS);

                    while (reLayout.getLineCount() > maxLines) {
                        // One character is dropped per pass, with the layout rebuilt each time,
                        // until the text plus "..." fits in maxLines lines.
                        displayText = fullText.substring(0, displayText.length() - 1).trim();
                        reLayout = buildLayout(displayText + ELLIPSIS);
                    }

                    displayText += ELLIPSIS;
                    isEllipsized = true;
                }
            }
        } catch (Exception e) {
            DLog.e(LOG_TAG, e);
            // There was a problem performing the ellipsize operations.

            // Just show all the text and give up on ellipsizing.
            displayText = fullText;
        } finally {
            // setText, and the relayout it causes, runs only when the shown text actually differs.
            if (!displayText.equals(getText())) {
                settingText = true;
                try {
                    setText(displayText);
                } finally {
                    settingText = false;
                }
            }

            // The flag is cleared even after a failure, so the same text is not measured again on
            // every frame.
            needsEllipsis = false;

            if (isEllipsized != ellipsized) {
                ellipsized = isEllipsized;
                for (OnEllipsizeListener listener : listeners) {
                    listener.onEllipsized(isEllipsized);
                }
            }
        }
    }

    private Layout buildLayout(String displayText) {
        // Text is laid out in the view width minus the left and right padding, with the view's own
        // line spacing.
        return new StaticLayout(displayText, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                spacingMult, spacingAdd, false);
    }

}
