/*
 * A TextView that copies any non-empty text into a SpannableString and puts emoticon picture spans
 * on it, sized at 1.2 times the text size, before showing it.
 */
package com.common.emoticon;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows emoticon codes in its text as pictures.
 */
public class EmoticonTextView extends TextView {

    public EmoticonTextView(Context context) {
        super(context);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed through unchanged.
        if (text != null && text.length() > 0) {
            SpannableString spannable = new SpannableString(text);
            Emoticons.addSpans(getContext(), spannable, (int) (getTextSize() * 1.2f));
            // A NORMAL buffer type is changed to SPANNABLE; other types are passed on as they are.
            super.setText(spannable, type == BufferType.NORMAL ? BufferType.SPANNABLE : type);
        } else {
            super.setText(text, type);
        }
    }
}
