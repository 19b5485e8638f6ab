/*
 * An EditText that, after every edit, clears its image spans and lays new ones over each emoticon
 * code in the full text. insertEmoticon writes a code at the cursor, and the watcher then turns it
 * into a picture.
 */
package com.common.emoticon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows emoticon codes as pictures while typing; insertEmoticon puts a code at the cursor.
 */
public class EmoticonEditText extends EditText {

    public EmoticonEditText(Context context) {
        super(context);
        init();
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pictures are sized at 1.2 times the text size; for example, 20 px text gives
                // 24 px pictures.
                Emoticons.addSpans(getContext(), s, (int) (getTextSize() * 1.2f));
            }
        });
    }

    public void insertEmoticon(String code) {
        Editable text = getText();
        // Selection values below zero are raised to 0, so with no selection the code goes at the
        // start. Using min and max handles a selection made backwards.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // Replacing the range overwrites any selected text; with an empty selection this is a
        // plain insert.
        text.replace(Math.min(start, end), Math.max(start, end), code);
    }
}
