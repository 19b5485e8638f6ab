/*
 * Single callback that is invoked to report a double click.
 */
package com.allevo.qiyu.callback;

public interface DoubleClickNotifier {
    void notifyDoubleClick();
}
