/*
 * Callbacks for a touch counted as a click and for a view's size becoming known.
 */
package com.allevo.qiyu.callback;

public interface TouchClickListener {


    /**
     * 获取到视图宽高后回调
     */
    void notifySetWh();

    void isTouchClick();
}
