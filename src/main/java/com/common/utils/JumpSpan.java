/*
 * A clickable text span that carries a JumpObject and hands it to a callback on click. It draws
 * with a fixed text color, no underline, and a gray background while its pressed flag is set.
 * LinkTouchMovementMethod turns that flag on and off during touches.
 */
package com.common.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class JumpSpan extends ClickableSpan {

    private JumpObject mJumpObject;
    private OnJumpSpanCallBack mCallBack;
    private boolean isPressed;

    /**
     * A plain holder. jumpType and jumpValue reach the callback untouched.
     */
    public static class JumpObject {
        public int jumpType;
        public Object jumpValue;
    }

    public interface OnJumpSpanCallBack {
        void onClick(JumpObject jumpObject);
    }


    public void setPressed(boolean press){
        this.isPressed = press;
    }

    public boolean isPressed(){
        return isPressed;
    }

    public JumpSpan(JumpObject jumpObject, OnJumpSpanCallBack callBack) {
        mJumpObject = jumpObject;
        mCallBack = callBack;
    }

    @Override
    public void onClick(View widget) {
        // With a null callback, clicks do nothing.
        if(mCallBack != null){
            mCallBack.onClick(mJumpObject);
        }
    }

    /**
     * 改变颜色等其他属性
     * Changes to color and other attributes
     * @param ds
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#b07947"));
        ds.setUnderlineText(false);

        // setPressed triggers no redraw, so the background changes only when the text is next
        // drawn.
        if(isPressed){
            ds.bgColor = Color.parseColor("#FFC6C6C6");
        } else {
            ds.bgColor = Color.TRANSPARENT;
        }
    }

}
