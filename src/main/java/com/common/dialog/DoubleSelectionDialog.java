/*
 * Shows a centered two-button confirm dialog with an optional title, a body and an optional corner
 * button, reporting each tap as a button code. The constructor only stores texts and the listener;
 * onCreate sizes the window, then bindViews fills the layout's views and wires them to one shared
 * click listener. How a tap ends depends on the listener type: a plain DoubleSelectionListener
 * gets the dialog dismissed first, while a DoubleSelectionCallback receives the dialog and must
 * close it itself.
 */
package com.common.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.MobileUtil;
import com.allevo.qiyu.R;

@SuppressLint("InflateParams") 
public class DoubleSelectionDialog extends AlertDialog {
	private static final int DEFAULT_MIN_WIDTH_DP = 200;
	private static final int PORTRAIT_WIDTH_DP = 300;
	private static final int LANDSCAPE_WIDTH_DP = 350;
	private String titleText;
	private TextView titleView;
	private String bodyText;
	private TextView bodyView;
	private String sureText;
	private TextView sureButton;
	private String cancelText;
	private TextView cancelButton;
    private ImageView cornerButton;

    private DoubleSelectionListener callback;

	private Context context;
	
	private boolean cancelableOnBack = false;
	private boolean showCorner = false;
	private boolean showCheckBox = false;

	public DoubleSelectionDialog(Context context, String titleText,
			String bodyText, String sureText, String cancelText,
			DoubleSelectionListener callback) {
		super(context);
		this.callback = callback;
		this.context = context;
		this.titleText = titleText;
		this.bodyText = bodyText;
		this.sureText = sureText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_new_double_selection);

		final Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		float density = getDensity(context);
		// Width is fixed in dp and scaled by density: 300 dp at density 3 is 900 px in portrait,
		// replaced by 350 dp, or 1050 px, when the display is wider than tall.
		layoutParams.width = (int) (PORTRAIT_WIDTH_DP * density);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		DisplayMetrics outMetrics = new DisplayMetrics();
		final WindowManager windowManager = window.getWindowManager();
		// If the window manager or its display is missing, the portrait width stays.
		if (windowManager != null && 
				windowManager.getDefaultDisplay() != null) {
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
			if (outMetrics.widthPixels > outMetrics.heightPixels) {
				layoutParams.width = (int) (LANDSCAPE_WIDTH_DP * density);
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
		}

		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);

		bindViews();
	}

	private float getDensity(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return displayMetrics.density;
	}

	/**
	 * Each view is looked up by id and left alone if the layout lacks it.
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.new_dialog_title);
		bodyView = (TextView) findViewById(R.id.new_dialog_body);
		sureButton = (TextView) findViewById(R.id.new_dialog_button_sure);
		cancelButton = (TextView) findViewById(R.id.new_dialog_button_cancel);
		cornerButton = (ImageView) findViewById(R.id.new_dialog_right_coner);
		
		if (titleView != null) {
			// An empty or null title hides the title view entirely instead of leaving a blank
			// line.
			if (!TextUtils.isEmpty(titleText)) {
				titleView.setText(titleText);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
		if (bodyView != null) {
			bodyView.setText(bodyText);
			// The body is capped at three fifths of the screen height, for example 1152 px on a
			// 1920 px screen, and keeps room for at least two lines.
			int height = MobileUtil.getScreenHeightIntPx() * 3 / 5;
			bodyView.setMaxHeight(height);
			bodyView.setMinLines(2);
		}

		if (sureButton != null) {
			sureButton.setText(sureText);
			sureButton.setOnClickListener(buttonClickListener);
		}

		if (cancelButton != null) {
			cancelButton.setText(cancelText);
			cancelButton.setOnClickListener(buttonClickListener);
		}

		// The corner button keeps its state from the layout unless showCorner is true.
		if (showCorner) {
			if (cornerButton != null) {
				cornerButton.setVisibility(View.VISIBLE);
				cornerButton.setOnClickListener(buttonClickListener);
				}
		}
		
		if (showCheckBox && !cancelableOnBack) {
			// 复选框不再显示
		}
	}

	/**
	 * While cancelableOnBack is true, the back key's release is consumed here and never reaches
	 * the dialog's default back handling; otherwise it proceeds as usual.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (cancelableOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shared by every button; the switch maps view ids to BUTTON_ codes. With a null callback a
	 * tap does nothing, not even dismiss.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.new_dialog_right_coner:
				if (callback != null) {
					if (callback instanceof DoubleSelectionCallback) {
						((DoubleSelectionCallback) callback).onDialogButtonClick(DoubleSelectionDialog.this, DoubleSelectionListener.BUTTON_CORNER);
					} else {
						dismiss();
						callback.onButtonClick(DoubleSelectionListener.BUTTON_CORNER);
					}
				}
				break;
			case R.id.new_dialog_button_sure:
				if (callback != null) {
					if (callback instanceof DoubleSelectionCallback) {
						((DoubleSelectionCallback) callback).onDialogButtonClick(DoubleSelectionDialog.this, DoubleSelectionListener.BUTTON_SURE);
					} else {
						dismiss();
						callback.onButtonClick(DoubleSelectionListener.BUTTON_SURE);
					}
				}
				break;
			case R.id.new_dialog_button_cancel:
				if (callback != null) {
					if (callback instanceof DoubleSelectionCallback) {
						((DoubleSelectionCallback) callback).onDialogButtonClick(DoubleSelectionDialog.this, DoubleSelectionListener.BUTTON_CANCEL);
					} else {
						dismiss();
						callback.onButtonClick(DoubleSelectionListener.BUTTON_CANCEL);
					}
				}
				break;
			// The check case reports BUTTON_CHECK without dismissing and without the dialog
			// argument, whatever the listener type.
			case R.id.new_dialog_check_box:
				if (callback != null) {
					callback.onButtonClick(DoubleSelectionListener.BUTTON_CHECK);
				}
				break;
			}
		}
	};

	/**
	 * Codes passed as whichButton: sure is 0, cancel 1, corner 2, check 3.
	 */
	public interface DoubleSelectionListener {
		int BUTTON_SURE = 0;
		int BUTTON_CANCEL = 1;
		int BUTTON_CORNER = 2;
		int BUTTON_CHECK = 3;
		void onButtonClick(int whichButton);
	}

	/**
	 * With this variant the dialog stays open on sure, cancel and corner taps, and onButtonClick
	 * is then called only for the check case.
	 */
	public interface DoubleSelectionCallback extends DoubleSelectionListener {
		void onDialogButtonClick(Dialog dialog, int whichButton);
	}
}
