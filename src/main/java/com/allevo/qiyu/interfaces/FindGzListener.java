/*
 * Single-method callback interface with no arguments and no result.
 */
package com.allevo.qiyu.interfaces;

//连续点击两次时通知(设置 刷新状态)
public interface FindGzListener {
    void notifyDoubleClick();
}
