/*
 * An AlertDialog that uses the TransBgDialog theme unless the caller passes another theme.
 */
package com.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.allevo.qiyu.R;

public class TransparentDialog extends AlertDialog {
	public TransparentDialog(Context context) {
		super(context, R.style.TransBgDialog);
	}
	
	public TransparentDialog(Context context, int theme) {
		super(context, theme);
	}
}
