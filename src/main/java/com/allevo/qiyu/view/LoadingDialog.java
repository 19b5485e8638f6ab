/*
 * Dialog styled with ImageloadingDialogStyle; its content, the dialog_imageloading layout, is set
 * in onCreate when the dialog is first created.
 */
package com.allevo.qiyu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.allevo.qiyu.R;

public class LoadingDialog extends Dialog {


	public LoadingDialog(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.dialog_imageloading);
	}

}
