/*
 * An EditText that sees the back key before the input method does, so that a registered listener
 * can react to back while the soft keyboard is open. With no listener set, every key goes through
 * the normal pre-IME dispatch.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPreIme extends EditText {
	
	
	
	public EditTextPreIme(Context context) {
		super(context);
	}
	
	public EditTextPreIme(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public EditTextPreIme(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	/**
	 * Only one listener is kept. Setting null restores the default back handling, because the
	 * check below then fails.
	 */
	private OnBackPressedListener backPressedListener;
	public void setOnBackPressedListener(OnBackPressedListener backPressedListener){
		this.backPressedListener = backPressedListener;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backPressedListener != null) {
	        if (event.getAction() == KeyEvent.ACTION_UP) {
	            backPressedListener.onBackPressed();
	        }
	        // Consumes both the down and the up event of one press; the listener runs on the up only.
	        return true;
	    }
	    return super.dispatchKeyEventPreIme(event);
	}
	public static interface OnBackPressedListener {
	   public void onBackPressed();
	}
}
