/*
 * Adds a fixed left gap before every RecyclerView item except the item at position 0, leaving the
 * other offsets as the superclass sets them.
 */
package com.allevo.qiyu.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	int spacing;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// 除第一项外，左侧留出间距
		if(parent.getChildPosition(view) != 0)
		{
			outRect.left = spacing;
		}
	}

	public SpaceItemDecoration(int spacing) {

		this.spacing = spacing;

	}

}
