package com.allevo.qiyu.ui.model;

/**
 * Callback taking a result code and an optional payload object.
 */
public interface OnResultListener {

	void onResult(int result, Object data);

}
