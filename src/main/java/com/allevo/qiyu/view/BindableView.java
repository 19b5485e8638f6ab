package com.allevo.qiyu.view;

/**
 * Every view that ItemViewFactory returns implements this, including the blank fallback.
 */
public interface BindableView {

    /**
     * 绑定数据
     *
     * @param obj      数据
     * @param position 位置
     */
    public void bindData(Object obj, int position);

    public void release();
}
