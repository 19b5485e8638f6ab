/*
 * Declares two ways for an implementer to take an empty-state view.
 */
package com.common.view;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);

}
