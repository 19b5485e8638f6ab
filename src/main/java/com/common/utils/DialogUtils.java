/*
 * Shows and hides one app-wide wait dialog held in a static field. showWait does nothing while a
 * dialog is already visible, and hideWait dismisses the dialog and forgets it.
 */
package com.common.utils;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.common.dialog.TransparentDialog;
import com.allevo.qiyu.R;

public class DialogUtils {

    /**
     * Through the dialog, this field keeps its Activity reachable until hideWait clears it.
     */
    private static TransparentDialog waitDialog;

    public static void showWait(final Activity context) {
        showWait(context, true, null);
    }

    public static void showWait(final Activity context, boolean cancel,
                                String des) {
        // Only a dialog that is still showing blocks a new one. A stored dialog that was dismissed
        // another way is simply replaced.
        if (waitDialog != null && waitDialog.isShowing()) {
            return;
        }
        waitDialog = new TransparentDialog(context);
        waitDialog.show();
        waitDialog.setCancelable(cancel);
        waitDialog.setCanceledOnTouchOutside(cancel);
        Window window = waitDialog.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.layout_trans_wait_dlg);
    }

    public static void hideWait() {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            // Any Throwable from dismiss is swallowed. In that case this assignment is skipped and
            // the field keeps the old dialog.
            waitDialog = null;
        } catch (Throwable t) {
        }
    }
}
