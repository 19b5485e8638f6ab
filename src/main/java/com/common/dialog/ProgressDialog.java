/*
 * Shows a loading dialog with an optional message, no dimming behind it, no cancel by outside
 * touch and, unless enabled, no cancel by the back key. Its dismiss acts only while the owning
 * activity is not finishing and the dialog is showing, so a late or repeated call does nothing.
 */
package com.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * 进度对话框
 */
@SuppressLint("InflateParams") 
public class ProgressDialog extends AlertDialog {

	private String message;
	private boolean cancelableOnBack = false;

	public ProgressDialog(Context context, String message) {
		super(context);
		this.message = message;
		// Only an Activity context gets an owner; without one, dismiss never closes this dialog.
		if (context instanceof Activity) {
			setOwnerActivity((Activity)context);
		}
	}

	public ProgressDialog(Context context, String message, boolean cancelableOnBack) {
		this(context, message);
		this.cancelableOnBack = cancelableOnBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.dimAmount = 0.0f;
	}

	/**
	 * 初始化PorgressDialog视图
	 */
	private void initView() {
		setContentView(R.layout.common_layout_progressdialog);
		// An empty or null message keeps the tip text from the layout.
		if (!TextUtils.isEmpty(message)) {
			((TextView) findViewById(R.id.tipText)).setText(message);
		}
	}

	/***
	 * 设置返回键是否有效
	 */
	public void setBackCancelable(boolean cancelableOnBack) {
		this.cancelableOnBack = cancelableOnBack;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back key's release keeps the dialog's default back handling from
		// cancelling it.
		if (!cancelableOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void dismiss() {
		// 仅在所属Activity未结束且对话框正在显示时关闭
		if (getOwnerActivity() != null
				&& !getOwnerActivity().isFinishing()
				&& isShowing()) {
			super.dismiss();
		}
	}
}
