/*
 * A Gallery that scrolls its content so no empty space shows beyond the first or last item. After
 * every layout and every selection change, getBlankEdgeOffset finds the leftmost and rightmost
 * children and measures their gaps to the parent's padded edges. It then returns a horizontal
 * shift or moves the selection to an end item, and scrollToRemoveBlankEdge applies any shift with
 * scrollBy. Because the content is scrolled, pointToPosition adds the scroll offsets back before
 * hit-testing.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.common.log.DLog;

/**
 * Gallery 去黑边处理类
 */
public class GalleryWithoutBlackEdge extends Gallery {

	private static final String TAG = "GalleryWithoutBlackEdge";

	/**
	 * The last value passed to setSpacing; the edge check treats a gap larger than this as blank
	 * space.
	 */
	int spacing;

	/**
	 * Each constructor installs this listener, so an outside call to setOnItemSelectedListener
	 * replaces it and stops the correction that runs on selection changes.
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			scrollToRemoveBlankEdge();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public GalleryWithoutBlackEdge(Context context) {
		super(context);
		setOnItemSelectedListener(onItemSelectedListener);
	}

	public GalleryWithoutBlackEdge(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(onItemSelectedListener);
	}

	public GalleryWithoutBlackEdge(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOnItemSelectedListener(onItemSelectedListener);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An ArrayIndexOutOfBoundsException from measuring is logged and swallowed, and the sizing
		// below still runs.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			DLog.e(TAG, e);
		}
		if (getAdapter() != null) {
			int singleWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The width is set to twice the spec size minus the measured width. For example, a
			// 1080 spec with a 1000 measured width gives 1160.
			setMeasuredDimension(singleWidth * 2 - getMeasuredWidth(),
					getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// Runs the correction after every layout so that newly placed children are checked at
			// once; any exception or error in either step is logged instead of propagated.
			super.onLayout(changed, l, t, r, b);
			scrollToRemoveBlankEdge();
		} catch (Exception e) {
			DLog.e(TAG, e);
		}
		catch (Error e) {
			DLog.e(TAG, e);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void setSpacing(int spacingPixels) {
		super.setSpacing(spacingPixels);
		spacing = spacingPixels;
	}

	@Override
	public int pointToPosition(int x, int y) {
		// Adding the scroll offsets maps a touch point in view coordinates to the child drawn
		// there after scrollBy.
		return super.pointToPosition(getScrollX() + x, getScrollY() + y);
	}

	int getBlankEdgeOffset() {
		// With no children there is nothing to align, so no shift is returned.
		if (getChildCount() == 0) {
			return 0;
		}
		View selectedView = getSelectedView();
		View mostLeftChildView = selectedView;
		View mostRightChildView = selectedView;
		Rect visibleRect = new Rect();
		// Starting from the selected view, keeps whichever child has the smaller left edge and
		// whichever has the larger right edge.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View childView = getChildAt(i);
			if (mostLeftChildView != null && childView != null
					&& mostLeftChildView.getLeft() > childView.getLeft()) {
				mostLeftChildView = childView;
			}
			if (mostLeftChildView != null && childView != null
					&& mostRightChildView.getRight() < childView.getRight()) {
				mostRightChildView = childView;
			}
		}
		if (mostLeftChildView == null || mostRightChildView == null) {
			return 0;
		}

		ViewGroup parent = (ViewGroup) getParent();
		parent.getDrawingRect(visibleRect);
		int selectedIndex = getSelectedItemPosition();

		// The usable width inside the parent's right padding. Content narrower than this is simply
		// shifted by the left gap.
		int width = visibleRect.width() - parent.getPaddingRight();
		// A positive leftXOffset is blank space between the parent's padded left edge and the
		// leftmost child, in scrolled coordinates; rightXOffset measures the same gap on the right
		// of the rightmost child.
		int leftXOffset = mostLeftChildView.getLeft() - getScrollX()
				- getPaddingLeft()
				- parent.getPaddingLeft();
		int rightXOffset = getScrollX()
				+ parent.getWidth()
				- mostRightChildView.getRight()
				- getPaddingRight()
				- parent.getPaddingRight();
		int xFix = leftXOffset;
		// Narrow content is aligned to the left. For example, children spanning 500 pixels inside
		// a 700-pixel width with a left gap of 30 return 30, and scrollBy(30) moves the content 30
		// pixels left to meet the edge.
		if (mostRightChildView.getRight() - mostLeftChildView.getLeft() < width) {
			return xFix;
		}
		// A left gap wider than the spacing moves the selection to item 0 and returns no shift. If
		// item 0 is already selected, the gap itself is returned as the shift.
		if (leftXOffset > spacing) {
			if (selectedIndex != 0) {
				setSelection(0);
				xFix = 0;
			}
		} else {
			// A right gap wider than the spacing, while the selection is past the first visible
			// item, is handled by the selection. At the last item the gap is returned negated,
			// which moves the content right by that gap. Otherwise the selection jumps to the last
			// item and no shift is returned.
			if (getFirstVisiblePosition() < getSelectedItemPosition() && rightXOffset > spacing) {
				if (selectedIndex == getCount() - 1) {
					return -rightXOffset;
				}
				Log.e(TAG, "has gone to  edge, curr select=" + selectedIndex);
				setSelection(getCount() - 1);
			}
			xFix = 0;
		}

		return xFix;
	}

	void scrollToRemoveBlankEdge() {
		int xFix = getBlankEdgeOffset();
		if (xFix != 0) {
			scrollBy(xFix, 0);
		}
	}

}
