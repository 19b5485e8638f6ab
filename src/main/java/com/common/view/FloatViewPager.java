/*
 * A ViewPager subclass with no behavior of its own. Both constructors defer to ViewPager and then
 * run init, whose body is empty.
 */
package com.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FloatViewPager extends ViewPager {

	private static final String TAG = "FloatViewPager";

	public FloatViewPager(Context context) {
		super(context);
		init(context);
	}

	public FloatViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
	}

}
