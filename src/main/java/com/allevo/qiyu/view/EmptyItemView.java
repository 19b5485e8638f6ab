/*
 * A do-nothing item view: it draws nothing, and its setData and loadImage calls are ignored, so it
 * is a harmless placeholder row.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.View;

public class EmptyItemView extends View implements ItemView {

	public EmptyItemView(Context context) {
		super(context);
	}

	@Override
	public void setData(Object object) {

	}

	@Override
	public void loadImage() {

	}
}
