package com.common.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.allevo.qiyu.R;

/**
 * The emoticon set: each code such as "[微笑]" in a text is shown as its picture.
 */
final class Emoticons {

    static final String[] CODES = {"[微笑]", "[大笑]", "[流泪]", "[发怒]", "[爱心]", "[惊讶]", "[酷]", "[难过]"};
    static final int[] DRAWABLES = {R.drawable.emoticon_smile, R.drawable.emoticon_laugh, R.drawable.emoticon_cry,
            R.drawable.emoticon_angry, R.drawable.emoticon_love, R.drawable.emoticon_shock, R.drawable.emoticon_cool,
            R.drawable.emoticon_sad};

    private Emoticons() {
    }

    /** Puts a picture span over every emoticon code in the text; size is the picture's edge in px. */
    static void addSpans(Context context, Spannable text, int size) {
        for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(old);
        }
        String s = text.toString();
        for (int i = 0; i < CODES.length; i++) {
            int from = s.indexOf(CODES[i]);
            while (from >= 0) {
                Drawable d = context.getResources().getDrawable(DRAWABLES[i]);
                d.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), from, from + CODES[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = s.indexOf(CODES[i], from + CODES[i].length());
            }
        }
    }
}
