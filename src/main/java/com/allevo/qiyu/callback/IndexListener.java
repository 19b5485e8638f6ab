/*
 * Callback that receives the position of the selected entry.
 */
package com.allevo.qiyu.callback;

public interface IndexListener{
    void onIndexSelected(int position);
}
