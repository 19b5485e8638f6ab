/*
 * An empty View whose bindData and release do nothing; ItemViewFactory returns it as its fallback
 * item.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.View;

public class BlankItemView extends View implements BindableView {

    public BlankItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object obj, int position) {
    }

    @Override
    public void release() {
    }
}
