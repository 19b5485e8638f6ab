/*
 * Toast wrapper that shows the given text in the view_lvtoast layout in place of the default toast
 * view; makeText builds it and show displays it.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;

/**
 * 定制Toast
 */

public class LvToast {
    private Toast toast;

    private LvToast(Context context, CharSequence text, int duration) {
        View defaultToast = LayoutInflater.from(context).inflate(R.layout.view_lvtoast, null);
        TextView tvToast = (TextView) defaultToast.findViewById(R.id.tv_lv_toast);
        tvToast.setText(text);
        // A bare Toast has no view until setView is called; with the CENTER gravity set after it,
        // a positive y offset moves the toast downward.
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(defaultToast);
        //toast居中显示，纵向偏移189dp
        toast.setGravity(Gravity.CENTER, 0, AppUIUtils.dip2px(context, 189));
    }

    public static LvToast makeText(Context context, CharSequence text, int duration) {
        return new LvToast(context, text, duration);
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * This replaces the position set in the constructor, so call it before show.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }
}
