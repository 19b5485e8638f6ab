/*
 * Title bar with left, middle and right text slots, set up from custom XML attributes, that
 * reports clicks on the two side slots. initViews inflates the layout and fills the slots from
 * attribute resource ids. onClick maps the clicked id to LEFT_ACTION or RIGHT_ACTION and sends it
 * to one listener. The left slot also closes the host activity unless an OnTitleActionListener is
 * set.
 */
package com.allevo.qiyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;

public class ItemTitleBar extends LinearLayout implements View.OnClickListener {

	public static final int LEFT_ACTION = 0;

	/**
	 * This evaluates to 5, and listeners receive these codes in onClick(int).
	 */
	public static final int RIGHT_ACTION = LEFT_ACTION + 5;

	private TextView leftText;

	private TextView middleText;

	private TextView rightText;

	private OnTitleClickListener listener;

	public ItemTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public ItemTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public ItemTitleBar(Context context) {
		super(context);
		// With no attributes, initViews leaves the texts and their visibility as the layout
		// defines them.
		initViews(context, null);

	}

	public void setMiddleText(String str) {
		if (middleText != null) {
			middleText.setText(str);
		}
	}

	public void setRightTextVisible(boolean visible) {
		if (rightText != null) {
			// INVISIBLE hides the text but keeps its space in the layout.
			rightText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setLeftTextVisible(boolean visible) {
		if (leftText != null) {
			leftText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void resetState() {

	}

	public void clearState() {

	}

	private void initViews(Context context, AttributeSet attrs) {
		View rootView = View.inflate(context, R.layout.item_titlebar, this);
		leftText = (TextView) rootView.findViewById(R.id.tv_title_bar_left);
		leftText.setOnClickListener(this);
		middleText = (TextView) rootView.findViewById(R.id.tv_title_bar_middle);
		rightText = (TextView) rootView.findViewById(R.id.tv_title_bar_right);
		rightText.setOnClickListener(this);
		// Each lookup returns 0 when the attribute is absent, and the checks below treat 0 as not
		// given.
		if (attrs != null) {
			int leftTextId = attrs
					.getAttributeResourceValue(
							"http://schemas.android.com/apk/com.allevo.qiyu",
							"leftText", 0);
			int middleTextId = attrs
					.getAttributeResourceValue(
							"http://schemas.android.com/apk/com.allevo.qiyu",
							"middleText", 0);
			int middleIconId = attrs
					.getAttributeResourceValue(
							"http://schemas.android.com/apk/com.allevo.qiyu",
							"middleIcon", 0);
			int rightTextId = attrs
					.getAttributeResourceValue(
							"http://schemas.android.com/apk/com.allevo.qiyu",
							"rightText", 0);
			int rightIconId = attrs
					.getAttributeResourceValue(
							"http://schemas.android.com/apk/com.allevo.qiyu",
							"rightIcon", 0);
			if (leftTextId != 0) {
				leftText.setCompoundDrawables(null, null, null, null);
				leftText.setText(leftTextId);
			} else {
				leftText.setText("");
			}
			// Middle text wins over the middle icon; the icon is used only when no text id is set.
			if (middleTextId != 0) {
				middleText.setCompoundDrawables(null, null, null, null);
				middleText.setText(middleTextId);
			} else if (middleIconId != 0) {
				Drawable iconDrawable = getResources().getDrawable(middleIconId);
				// setCompoundDrawables draws nothing without bounds, so the bounds are first set
				// to the drawable's minimum size.
				iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
						iconDrawable.getMinimumHeight());
				middleText.setCompoundDrawables(iconDrawable, null, null, null);
			} else {
				middleText.setText("");
			}
			// The right slot stays visible only if a text id or an icon id was given; otherwise it
			// becomes INVISIBLE.
			boolean hideRightText = true;
			if (rightTextId != 0) {
				rightText.setText(context
						.getString(rightTextId));
				hideRightText = false;
			}
			if (rightIconId != 0) {
				rightText.setVisibility(View.VISIBLE);
				Drawable iconDrawable = getResources().getDrawable(rightIconId);
				iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
						iconDrawable.getMinimumHeight());
				rightText.setCompoundDrawables(null, null, iconDrawable, null);
				hideRightText = false;
			}

			if (hideRightText) {
				rightText.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * 点击回调接口
	 * 
	 * @param listener
	 */
	public void setClickListener(OnTitleClickListener listener) {
		this.listener = listener;
	}

	public interface OnTitleClickListener {
		void onClick(int action);
	}

	private OnTitleActionListener actionListener;

	/**
	 * 点击回调接口
	 * 
	 * @param listener
	 */
	public void setClickListener2(OnTitleActionListener listener) {
		this.actionListener = listener;
	}

	public interface OnTitleActionListener {
		void onClick(int action);
	}

	@Override
	public void onClick(View v) {
		// actionListener takes priority over listener. When actionListener is set, clicks are only
		// reported and the activity is not closed.
		if (actionListener != null) {
			switch (v.getId()) {
			case R.id.tv_title_bar_left:
				actionListener.onClick(LEFT_ACTION);
				break;

			case R.id.tv_title_bar_right:
				actionListener.onClick(RIGHT_ACTION);
				break;
			}
		} else {
			if (listener != null) {
				switch (v.getId()) {
				case R.id.tv_title_bar_left:
					listener.onClick(LEFT_ACTION);
					// A left click reports LEFT_ACTION first and then closes the host activity.
					finishHostActivity();
					break;

				case R.id.tv_title_bar_right:
					listener.onClick(RIGHT_ACTION);
					break;
				}
			} else if (v.getId() == R.id.tv_title_bar_left) {
				finishHostActivity();
			}
		}
	}

	private void finishHostActivity() {
		// If the context is not an Activity, the failed cast is caught and nothing happens.
		try {
			((Activity) this.getContext()).finish();
		} catch (Exception e) {
		}
	}
}
