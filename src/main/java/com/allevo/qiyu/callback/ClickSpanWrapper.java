/*
 * Turns a View.OnClickListener into a ClickableSpan, so taps on a text range go to that listener.
 */
package com.allevo.qiyu.callback;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpanWrapper extends ClickableSpan implements View.OnClickListener {

    private final View.OnClickListener clickListener ;

    public ClickSpanWrapper(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Does not call the superclass method, so the span keeps the text's own colour and shows
        // no underline.
        ds.setUnderlineText(false);
    }

}
