/*
 * Shows a small fixed-size popup just left of a given view and vertically centred on it, with a
 * background image that marks it as delete or report. showPopupWindow stores the listener and type
 * in fields that the click handler, set up in the constructor, reads when tapped. So each show
 * replaces the previous listener, and a tap reports the latest type and then dismisses. One
 * instance can be shown again and again.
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
 * 用于举报和删除时弹出的popwindow
 */
public class FeedPopupWindow {

    public static final int TYPE_DELETE = 1;
    public static final int TYPE_REPORT = 2;

    public interface OnListener{
        void onClick(int type);
    }

    private PopupWindow mPopupWindow;
    /**
     * Sizes are worked out once per instance from 95 by 37 dip, and showPopupWindow uses them to
     * place the window.
     */
    private int mPopupWinWidth = AppUIUtils.dip2px(MainApplication.getContext(), 95);
    private int mPopupWinHeight = AppUIUtils.dip2px(MainApplication.getContext(), 37);

    private View contentView;
    private OnListener onListener;
    private int type;

    public FeedPopupWindow(Context context){
        mPopupWindow = new PopupWindow(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.find_item_popup, null);

        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(mPopupWinWidth);
        mPopupWindow.setHeight(mPopupWinHeight);
        mPopupWindow.setFocusable(true);
        // Focusable and outside-touchable, so a touch outside the popup dismisses it.
        mPopupWindow.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        mPopupWindow.setBackgroundDrawable(dw);

        // The whole content view is the tap target. type is read at tap time, so it matches the
        // last showPopupWindow call.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onListener!=null){
                    onListener.onClick(type);
                }
                dismissPopupWindow();
            }
        });
    }

    public void showPopupWindow(View view,int tipType,FeedPopupWindow.OnListener listener){
        this.onListener = listener;
        this.type = tipType;

        // Any other tipType keeps whatever background was set before, but the popup still shows.
        if(tipType == TYPE_DELETE){
            contentView.setBackgroundResource(R.drawable.find_item_delete);
        }else if(tipType == TYPE_REPORT){
            contentView.setBackgroundResource(R.drawable.find_item_report);
        }

        //声明一个长度为2的数组，来存储控件的X,Y坐标
        int[] location = new int[2];
        
        view.getLocationOnScreen(location);
        //设置在控件的左边显示
        int x = location[0]-mPopupWindow.getWidth();
        // Example: if the anchor is at x 600 and the popup is 285 px wide, x is 315, so the
        // popup's right edge meets the anchor's left edge. If the anchor top is 400, its height
        // 100 and the popup 111 px high, y is 394.5, cut to 394.
        int y = (int)(location[1]+view.getHeight()*0.5f-mPopupWindow.getHeight()*0.5f);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        //设置popupWindow显示和隐藏的动画
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The animation style is set after showing, so update() is needed for it to apply to the
        // window already shown.
        mPopupWindow.update();
    }

    public void dismissPopupWindow(){
        // The guard makes repeat calls harmless, for example after the click handler has already
        // dismissed the popup.
        if(mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

}
