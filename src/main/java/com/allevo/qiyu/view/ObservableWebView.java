/*
 * Forwards each scroll change of the WebView, after the WebView's own handling, to one optional
 * callback with the new horizontal and vertical offsets.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position to a callback (article page: back-to-top and tool bar).
 */
public class ObservableWebView extends WebView {

    private ScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callback set, scrolling does only the WebView's own work; setting null removes
        // the callback.
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface ScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
