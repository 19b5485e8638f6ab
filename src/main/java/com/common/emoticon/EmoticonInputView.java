/*
 * A vertical input bar inflated from a layout: an emoticon text field, a toggle button and a send
 * button, above a grid of emoticon pictures. The mode depends only on the picker's visibility: a
 * visible picker means emoticon mode, and otherwise the keyboard is in use. The toggle, a tap on
 * the field and hidePicker switch between the two modes, and the toggle's icon follows. Send hands
 * the typed text to the listener and leaves clearing it to the caller through
 * clearEmoticonEditText.
 */
package com.common.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * Comment input bar: a text field with emoticons, a button switching between the keyboard and the
 * emoticon picker, and a send button that hands the text to the listener.
 */
public class EmoticonInputView extends LinearLayout {

    private EmoticonEditText editText;
    private ImageView toggleButton;
    private TextView sendButton;
    private GridView picker;
    private OnEmoticonMessageSendListener sendListener;

    public EmoticonInputView(Context context) {
        super(context);
        init(context);
    }

    public EmoticonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views are added inside this LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.emoticon_input_view, this, true);
        editText = (EmoticonEditText) root.findViewById(R.id.emoticon_edit_text);
        toggleButton = (ImageView) root.findViewById(R.id.emoticon_toggle);
        sendButton = (TextView) root.findViewById(R.id.emoticon_send);
        picker = (GridView) root.findViewById(R.id.emoticon_picker);
        picker.setAdapter(new EmoticonPickerAdapter(context));
        picker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes CODES directly, which matches EmoticonPickerAdapter's
                // order.
                editText.insertEmoticon(Emoticons.CODES[position]);
            }
        });
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In keyboard mode, the toggle hides the keyboard, shows the picker and switches
                // the icon to a keyboard. In picker mode, it does the reverse.
                if (isSoftInputMode()) {
                    hideInputMethod();
                    picker.setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(R.drawable.emoticon_btn_keyboard);
                } else {
                    hidePicker();
                    showInputMethod();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePicker();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty or whitespace-only text is not sent, and nothing happens when no listener
                // is set.
                if (text.trim().length() > 0 && sendListener != null) {
                    sendListener.onSend(v, text);
                }
            }
        });
    }

    public void setOnEmoticonMessageSendListener(OnEmoticonMessageSendListener listener) {
        this.sendListener = listener;
    }

    /** True while typing with the keyboard, false while the emoticon picker is up. */
    public boolean isSoftInputMode() {
        return picker.getVisibility() != View.VISIBLE;
    }

    public void clearEmoticonEditText() {
        editText.setText("");
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void showInputMethod() {
        // Focus is requested first, because the soft keyboard is shown for the focused field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void hidePicker() {
        picker.setVisibility(View.GONE);
        toggleButton.setImageResource(R.drawable.emoticon_btn_face);
    }

    public interface OnEmoticonMessageSendListener {
        /** Called with the text typed; returns whether it was taken for sending. */
        boolean onSend(View sendButton, String text);
    }
}
