/*
 * Gives each position's span size and the total item count.
 */
package com.allevo.qiyu.view;

public interface ItemSpanProvider {
    int getSpanSize(int pos);

    int getItemCount();
}
