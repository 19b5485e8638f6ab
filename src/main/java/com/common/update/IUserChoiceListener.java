/*
 * Two-way callback by which a prompt reports whether the user confirmed or cancelled.
 */
package com.common.update;

public interface IUserChoiceListener {
	//点击确定
	void sure();
	//点击取消
	void cancel();
}
