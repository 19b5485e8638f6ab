/*
 * LinearLayout that draws a divider drawable between visible children. The constructor reads the
 * divider, the showDividers flags and dividerPadding from the given style resource.
 * measureChildWithMargins then writes the divider's size into the leading margin of each child
 * that gets a divider, so the normal layout pass leaves a gap, and onDraw paints the drawable into
 * each gap. Both measuring and drawing ask shouldDrawDivider which children qualify, so the gaps
 * and the drawn dividers match.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 带有自定义分隔符的LinearLayout，类似于LinearLayout的divider实现
 */

class DividerLinearLayout extends LinearLayout {

    /**
     * The constructor reads these by index in this order: 0 divider, 1 showDividers, 2
     * dividerPadding.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    private static final int SHOW_NONE = 0;
    private static final int SHOW_BEGINNING = 1;
    private static final int SHOW_MIDDLE = 2;
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private int showDividers;
    private int dividerPadding;

    public DividerLinearLayout(Context context, int themeID) {
        super(context);
        // No AttributeSet is given, so the values come only from the style resource themeID;
        // missing values fall back to no divider, padding 0 and flags 0.
        TypedArray arr = context.obtainStyledAttributes(null, ATTRS, themeID, 0);
        setDividerDrawable(arr.getDrawable(0));
        this.dividerPadding = arr.getDimensionPixelSize(2, 0);
        this.showDividers = arr.getInteger(1, 0);
        arr.recycle();
    }
    @Override
    public void setDividerDrawable(Drawable divider) {
        if(divider != this.divider) {
            this.divider = divider;
            if(divider != null) {
                this.dividerWidth = divider.getIntrinsicWidth();
                this.dividerHeight = divider.getIntrinsicHeight();
            } else {
                this.dividerWidth = 0;
                this.dividerHeight = 0;
            }

            // With no divider the view is marked as not drawing, so onDraw is skipped;
            // requestLayout re-measures so the margins match the new divider size.
            this.setWillNotDraw(divider == null);
            this.requestLayout();
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = this.indexOfChild(child);
        int orientation = this.getOrientation();
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        // The divider gap is written into the child's top margin (vertical) or left margin
        // (horizontal), replacing any margin the child had on that edge.
        if(this.shouldDrawDivider(index)) {
            if(orientation == LinearLayout.VERTICAL) {
                params.topMargin = this.dividerHeight;
            } else {
                params.leftMargin = this.dividerWidth;
            }
        } else if(index > 0 && (this.showDividers & SHOW_MIDDLE) != 0) {
            if(orientation == LinearLayout.VERTICAL) {
                params.topMargin = 0;
            } else {
                params.leftMargin = 0;
            }
        }

        int count = this.getChildCount();
        if(index == count - 1 && this.shouldDrawDivider(count)) {
            if(orientation == LinearLayout.VERTICAL) {
                params.bottomMargin = this.dividerHeight;
            } else {
                params.rightMargin = this.dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.divider != null) {
            if(this.getOrientation() == LinearLayout.VERTICAL) {
                this.drawVertical(canvas);
            } else {
                this.drawHorizontal(canvas);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 绘制垂直方向的分割线
     * 绘制时需要使用margin参数
     */
    private void drawVertical(Canvas canvas) {
        int childCount = this.getChildCount();
        int i;
        for(i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if(child != null && child.getVisibility() != GONE && this.shouldDrawDivider(i)) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // The divider fills the margin gap just above the child: a child top of 100 with
                // dividerHeight 2 gives a divider from 98 to 100.
                int top = child.getTop() - params.topMargin;
                this.drawHorizontalDivider(canvas, top);
            }
        }

        if(this.shouldDrawDivider(childCount)) {
            View child = this.getChildAt(childCount - 1);
            int bottom;
            if(child == null) {
                bottom = this.getHeight() - this.getPaddingBottom() - this.dividerHeight;
            } else {
                bottom = child.getBottom();
            }

            this.drawHorizontalDivider(canvas, bottom);
        }

    }

    private void drawHorizontal(Canvas canvas) {
        int childCount = this.getChildCount();
        int i;
        for(i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if(child != null && child.getVisibility() != GONE && this.shouldDrawDivider(i)) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Same as the vertical case, using the gap in the left margin.
                int left = child.getLeft() - params.leftMargin;
                this.drawVerticalDivider(canvas, left);
            }
        }

        if(this.shouldDrawDivider(childCount)) {
            View child = this.getChildAt(childCount - 1);
            int right;
            if(child == null) {
                right = this.getWidth() - this.getPaddingRight() - this.dividerWidth;
            } else {
                right = child.getRight();
            }
            this.drawVerticalDivider(canvas, right);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        // The divider spans the width inside the padding, inset by dividerPadding on both sides,
        // and is as tall as its intrinsic height.
        divider.setBounds(this.getPaddingLeft() + this.dividerPadding, top, this.getWidth() - this.getPaddingRight() - this.dividerPadding, top + this.dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        this.divider.setBounds(left, this.getPaddingTop() + this.dividerPadding, left + this.dividerWidth, this.getHeight() - this.getPaddingBottom() - this.dividerPadding);
        this.divider.draw(canvas);
    }

    /**
     * True only for an index strictly between 0 and childCount, with the SHOW_MIDDLE bit set, and
     * with at least one earlier child that is not GONE. E.g. for children A (GONE), B, C: B gets
     * false because A is gone, C gets true because B is visible, so no divider appears before the
     * first visible child.
     */
    private boolean shouldDrawDivider(int childIndex) {
        if(childIndex == 0 || childIndex == this.getChildCount()) {
            return false;
        }

        if((this.showDividers & SHOW_MIDDLE) == 0) {
            return false;
        }

        for(int i = childIndex - 1; i >= 0; --i) {
            if(this.getChildAt(i).getVisibility() != GONE) {
                return true;
            }
        }

        return false;
    }
}
