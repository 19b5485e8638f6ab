/*
 * Passes every scroll change to one optional listener, together with this view and the old and new
 * offsets, after the ScrollView has processed it.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a listener.
 */
public class SettingScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public SettingScrollView(Context context) {
        super(context);
    }

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the listener sees the view after its own scroll handling.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, the view behaves as a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(SettingScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
