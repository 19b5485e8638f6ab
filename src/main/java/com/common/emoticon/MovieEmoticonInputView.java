/*
 * Inflates a bar with a toggle button, a count label and an emoticon grid into this vertical
 * layout, and writes the code of a tapped emoticon into the field given by setView, replacing its
 * current selection. The toggle switches between the grid and the soft keyboard: opening the grid
 * hides the keyboard and swaps the icon to a keyboard image, while closing it refocuses the field
 * and asks for the keyboard. Before setView, taps on the grid insert nothing, but the toggle still
 * opens and closes the grid.
 */
package com.common.emoticon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * Emoticon bar for a screen's own text field (setView): a button opening the emoticon picker, the
 * text count, and the picker that puts emoticon codes into that field.
 */
public class MovieEmoticonInputView extends LinearLayout {

    /**
     * Target field, null until setView; every path that uses it checks for null first.
     */
    private EditText editText;
    private View bar;
    private ImageView toggleButton;
    private TextView countText;
    private GridView picker;

    public MovieEmoticonInputView(Context context) {
        super(context);
        init(context);
    }

    public MovieEmoticonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // With attachToRoot true the layout's children are added to this view, and the returned
        // root is this view, so the lookups below search those children.
        View root = LayoutInflater.from(context).inflate(R.layout.movie_emoticon_input_view, this, true);
        bar = root.findViewById(R.id.movie_emoticon_bar);
        toggleButton = (ImageView) root.findViewById(R.id.emoticon_toggle);
        countText = (TextView) root.findViewById(R.id.emoticon_send);
        picker = (GridView) root.findViewById(R.id.emoticon_picker);
        picker.setAdapter(new EmoticonPickerAdapter(context));
        picker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editText == null) {
                    return;
                }
                Editable text = editText.getText();
                // A selection end is -1 when the field has no cursor; clamping to 0 makes the code
                // go in at the start instead.
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                // Ordering the two ends handles a selection made backwards, e.g. start 5 and end 2
                // replace characters 2 to 5; the inserted code is taken from Emoticons.CODES at
                // the same position as the tapped grid item.
                text.replace(Math.min(start, end), Math.max(start, end), Emoticons.CODES[position]);
            }
        });
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid's visibility is the only open/closed state; the icon is kept in step by
                // hidePicker and by the branch below.
                if (isPickerShown()) {
                    hidePicker();
                    if (editText != null) {
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                } else {
                    if (editText != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                    picker.setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(R.drawable.emoticon_btn_keyboard);
                }
            }
        });
    }

    /** The text field the emoticons go into. */
    public void setView(EditText editText) {
        this.editText = editText;
    }

    public boolean isPickerShown() {
        return picker.getVisibility() == View.VISIBLE;
    }

    public void hidePicker() {
        // Restores the face icon, matching the closed state that the toggle checks through
        // isPickerShown.
        picker.setVisibility(View.GONE);
        toggleButton.setImageResource(R.drawable.emoticon_btn_face);
    }

    public void setEmoticonSendButtonText(int textCount) {
        // Shows the number as given; nothing here computes or limits it.
        countText.setText(String.valueOf(textCount));
    }

    public void showView() {
        bar.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        // Closing the grid as well means a later showView brings the bar back with the grid hidden
        // and the face icon.
        bar.setVisibility(View.GONE);
        hidePicker();
    }
}
