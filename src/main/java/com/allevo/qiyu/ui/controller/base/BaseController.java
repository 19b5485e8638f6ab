/*
 * Contract each screen controller fills: load data, pause and resume hooks, root view.
 */
package com.allevo.qiyu.ui.controller.base;

import android.view.View;

public abstract class BaseController {
	public abstract void loadData();
	public abstract void onPause();
	public abstract void onResume();
	public abstract View getView();
}
