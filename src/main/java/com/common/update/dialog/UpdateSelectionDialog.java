/*
 * Shows a two-button confirm dialog. The sure button reports sure; the cancel button, the corner
 * icon, an outside touch and the back key report cancel. Texts and cancel flags come from the
 * constructor and setCancelable and are applied in onCreate, and empty button texts fall back to
 * string resources.
 */
package com.common.update.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.update.IUserChoiceListener;
import com.allevo.qiyu.R;

public class UpdateSelectionDialog extends AlertDialog{
	
	private static final String TAG = "UpdateManger" + "_UpdateSelectionDialog";

	private Activity mContext;
	
	private WindowManager.LayoutParams params;
	
	/**
	 * Widths in dp, scaled by density in adjustSize, so at density 3.0 the dialog is 900 px wide
	 * in portrait or 1050 px in landscape.
	 */
	private static final int default_width = 300;
	private static final int default_width_landscape = 350;
	
	private TextView titleTextView;
	private TextView bodyTextView;
	
	private TextView sureTextView;
	private TextView cancelTextView;
	private ImageView cornerView;
	
	private String title;
	private String body;
	private String sure;
	private String cancel;
	
	private boolean canBackKeyDissmiss = false;
	private boolean canOutsideCancel = false;
	private boolean haveCorner = false;
	
	private IUserChoiceListener userChoiceListener;
	
	/**
	 * Attached in initView only when outside-touch cancelling is on.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "onClick onCancel");
			if(userChoiceListener!=null){
				userChoiceListener.cancel();
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick dismiss");
			// Dismissing first closes the dialog before the listener runs. dismiss does not fire
			// the OnCancelListener, so a button tap reports exactly one choice.
			dismiss();
			switch(v.getId()){
			case R.id.dialog_sure_btn:
				if(userChoiceListener != null){
					userChoiceListener.sure();
				}
				break;
			case R.id.dialog_right_coner:
			case R.id.dialog_cancel_btn:
				if(userChoiceListener != null){
					userChoiceListener.cancel();
				}
				break;
			}
		}
	};
	
	/**
	 * Defaults are corner hidden and both outside touch and back key cancelling; null or empty
	 * sure and cancel texts fall back to resources in initView.
	 */
	public UpdateSelectionDialog(Activity context, String title, String body, String sure, String cancel, IUserChoiceListener userChoiceListener){
		super(context);
		mContext = context;
		this.userChoiceListener = userChoiceListener;
		this.title = title;
		this.body = body;
		this.sure = sure;
		this.cancel = cancel;
		haveCorner = false;
		canOutsideCancel = true;
		canBackKeyDissmiss = true;
	}
	
	/**
	 * haveCorner and outside are applied only in initView, so call this before the dialog is first
	 * shown. keyBack and outside are also read on each back-key release.
	 */
	public void setCancelable(boolean haveCorner, boolean outside, boolean keyBack){
		this.haveCorner = haveCorner;
		canOutsideCancel = outside;
		canBackKeyDissmiss = keyBack;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate title = "+title);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_selection);
		// adjustSize runs before initView because initView uses params.width for the body's max
		// height.
		adjustSize();
		initView();
	}
	
	private void adjustSize(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Window dialogWindow = getWindow();
		params = dialogWindow.getAttributes();
		// Orientation is judged by pixel size, so a square screen takes the landscape width.
		if(dm.heightPixels > dm.widthPixels){
			params.width = (int) (dm.density * default_width);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}else{
			params.width = (int) (dm.density * default_width_landscape);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		
		params.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(params);
	}
	
	private void initView(){
		titleTextView = (TextView) findViewById(R.id.dialog_title);
		bodyTextView = (TextView) findViewById(R.id.dialog_body);
		sureTextView = (TextView) findViewById(R.id.dialog_sure_btn);
		cancelTextView = (TextView) findViewById(R.id.dialog_cancel_btn);
		cornerView = (ImageView) findViewById(R.id.dialog_right_coner);
		if(titleTextView!=null){
			if(!TextUtils.isEmpty(title)){
				titleTextView.setText(title);
				titleTextView.setVisibility(View.VISIBLE);
			}else{
				titleTextView.setVisibility(View.GONE);
			}
		}
		if(bodyTextView!=null){
			if(!TextUtils.isEmpty(body)){
				bodyTextView.setText(body);
			}
			// Max height equals the window width in pixels, for example 900 px at density 3.0 in
			// portrait.
			bodyTextView.setMaxHeight(params.width);
			bodyTextView.setMinLines(2);
		}
		if(sureTextView!=null){
			if(!TextUtils.isEmpty(sure)){
				sureTextView.setText(sure);
			}else{
				sureTextView.setText(mContext.getString(R.string.sure));
			}
			sureTextView.setOnClickListener(mOnClickListener);
		}
		if(cancelTextView!=null){
			if(!TextUtils.isEmpty(cancel)){
				cancelTextView.setText(cancel);
			}else{
				cancelTextView.setText(mContext.getString(R.string.cancel));
			}
			cancelTextView.setOnClickListener(mOnClickListener);
		}
		
		if(cornerView!=null){
			if(haveCorner){
				cornerView.setVisibility(View.VISIBLE);				
			}else{
				cornerView.setVisibility(View.GONE);
			}
			// Attached even when the corner is hidden; a GONE view gets no taps, so it fires only
			// when haveCorner was set.
			cornerView.setOnClickListener(mOnClickListener);
		}
		
		// An outside touch calls cancel, which reaches mOnCancelListener only because that
		// listener is registered just below.
		setCanceledOnTouchOutside(canOutsideCancel);
		if(canOutsideCancel){
			setOnCancelListener(mOnCancelListener);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When back is disabled the event is consumed and the dialog stays open. Otherwise
		// cancel() is reported here only if no cancel listener is set; else default handling reports it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.d(TAG,"onKeyUp KEYCODE_BACK");
			if(!canBackKeyDissmiss){
				return true;
			}
			if(userChoiceListener != null && !canOutsideCancel){
				userChoiceListener.cancel();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
}
