package com.common.view;

import android.view.View;

/**
 * 动态设置加载或空数组的视图
 *
 */
public interface LoadingViewHost {
    /**
     * 设置加载UI
     */
    void setLoadingView(View loadingView);

    /**
     * 设置空数组的UI
     */
    void setEmptyView(View emptyView);
}
