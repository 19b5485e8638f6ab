/*
 * Popup menu shown beside an anchor view with a delete or report background. show records the
 * callback and the type, styles the content view and places the window. A tap on the content view
 * passes the recorded type to the callback and then dismisses the popup.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.common.system.MainApplication;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;

/**
 * 发现条目的弹出菜单（删除/举报）
 */
public class FindItemPopup {

    /**
     * The size is fixed at 95 by 37, passed through AppUIUtils.dip2px with the application context
     * when the instance is created.
     */
    private int popupWidth = AppUIUtils.dip2px(MainApplication.getContext(), 95);
    private int popupHeight = AppUIUtils.dip2px(MainApplication.getContext(), 37);
    private PopupItemClickListener listener;
    private PopupWindow popupWindow;
    private View contentView;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_REPORT = 2;

    private int type;

    public FindItemPopup(Context context) {
        popupWindow = new PopupWindow(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.find_item_popup, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup, and the transparent colour
        // keeps it invisible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; the popup dismisses either way.
                if (listener != null) {
                    listener.onClick(type);
                }
                dismiss();
            }
        });
    }

    /**
     * 显示菜单
     *
     * @param parent   锚点View，菜单显示在其左侧并垂直居中
     * @param type     类型
     * @param callback 回调监听
     */
    public void show(View parent, int type, PopupItemClickListener callback) {
        this.listener = callback;
        this.type = type;
        // Any other type keeps the background left by the previous show.
        if (type == TYPE_DELETE) {
            //删除
            contentView.setBackgroundResource(R.drawable.find_item_delete);
        } else if (type == TYPE_REPORT) {
            contentView.setBackgroundResource(R.drawable.find_item_report);
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The popup's right edge meets the anchor's left edge, and the popup is centred vertically
        // on the anchor: an anchor at y 500 with height 40 and a popup height of 74 give y 483.
        int x = location[0] - popupWindow.getWidth();
        int y = (int) (location[1] + parent.getHeight() * 0.5f - popupWindow.getHeight() * 0.5f);

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        // The animation style is set after showing, so update() is called to apply it to the
        // visible window.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public interface PopupItemClickListener {
        void onClick(int type);
    }

}
