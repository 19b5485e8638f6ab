/*
 * Shows a dialog with a title, a body, a percent caption and a progress bar. Dismissal by outside
 * touch, back key or corner icon is reported through the listener's cancel, and sure is never
 * called here. Texts and flags come from the constructor and setCancelable and are applied when
 * the dialog is created, while later progress goes through setProgress.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.update.IUserChoiceListener;
import com.allevo.qiyu.R;

public class UpdateProgressDialog extends AlertDialog{
	private static final String TAG = "UpdateManger" + "_UpdateProgressDialog";
		
	private Activity mContext;
	
	private WindowManager.LayoutParams params;
	
	/**
	 * Widths in dp that adjustSize multiplies by screen density, so at density 2.0 the dialog is
	 * 600 px wide in portrait and 700 px in landscape.
	 */
	private static final int default_width = 300;
	private static final int default_width_landscape = 350;
	
	private TextView titleTextView;
	private TextView bodyTextView;
	private TextView subBodyTextView;
	private ImageView cornerView;
	private ProgressBar progressBar;
	
	private String title;
	private String body;
	private String subBody;
	private int progress = 0;
	
	private boolean canBackKeyDissmiss = false;
	private boolean canOutsideCancel = false;
	private boolean haveCorner = false;
	
	private IUserChoiceListener userChoiceListener;
	
	/**
	 * Registered in initView only when outside-touch cancelling is on.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "onCancel");
			if(userChoiceListener!=null){
				userChoiceListener.cancel();
			}
		}
	};
	
	/**
	 * Corner taps report cancel but do not dismiss the dialog here.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "OnClickListener right_coner");
			switch (v.getId()) {
			case R.id.double_selection_dialog_right_coner:
				if(userChoiceListener!=null){
					userChoiceListener.cancel();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Defaults are corner hidden and both outside touch and back key cancelling; setCancelable can
	 * change this before the dialog is shown.
	 */
	public UpdateProgressDialog(Activity context, String title, String body, String subBody, int progress, IUserChoiceListener userChoiceListener){
		super(context);
		mContext = context;
		this.userChoiceListener = userChoiceListener;
		this.title = title;
		this.body = body;
		this.progress = progress;
		this.subBody = subBody;
		haveCorner = false;
		canOutsideCancel = true;
		canBackKeyDissmiss = true;
		Log.d(TAG,"UpdateProgressDialog title:"+title);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate title = "+title);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_update_progress);
		// adjustSize must run first, because initView reads params.width and params is null until
		// adjustSize fills it.
		adjustSize();
		initView();
	}
	
	/**
	 * haveCorner and outside are read only in initView, so they take effect only if set before the
	 * dialog is first created. keyBack and outside are also checked on every back-key release.
	 */
	public void setCancelable(boolean haveCorner, boolean outside, boolean keyBack){
		this.haveCorner = haveCorner;
		canOutsideCancel = outside;
		canBackKeyDissmiss = keyBack;
	}
	
	private void adjustSize(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Window dialogWindow = getWindow();
		params = dialogWindow.getAttributes();
		// Orientation is judged by pixel size, so a square screen uses the landscape width.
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
		titleTextView = (TextView) findViewById(R.id.update_progress_title);
		bodyTextView = (TextView) findViewById(R.id.update_progress_body);
		subBodyTextView = (TextView) findViewById(R.id.update_progress_subcontent);
		progressBar = (ProgressBar) findViewById(R.id.update_progress_progressbar);
		cornerView = (ImageView) findViewById(R.id.double_selection_dialog_right_coner);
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
			// The body's max height equals the window width in pixels, for example 600 px at
			// density 2.0 in portrait.
			bodyTextView.setMaxHeight(params.width);
			bodyTextView.setMinLines(2);
		}
		
		if(subBodyTextView!=null){
			if(!TextUtils.isEmpty(subBody)){
				// For subBody Downloading and progress 45 the caption reads Downloading 45%; an
				// empty subBody hides the caption.
				subBodyTextView.setText(subBody+" "+progress+"%");
				subBodyTextView.setVisibility(View.VISIBLE);
			}else{
				subBodyTextView.setVisibility(View.GONE);
			}
		}
		if(progressBar!=null){
			progressBar.setProgress(progress);
			progressBar.setMax(100);
		}
		
		setCanceledOnTouchOutside(canOutsideCancel);
		if(canOutsideCancel){
			setOnCancelListener(mOnCancelListener);
		}
		
		if(cornerView!=null){
			if(haveCorner){
				cornerView.setVisibility(View.VISIBLE);				
			}else{
				cornerView.setVisibility(View.GONE);
			}
			// The click listener is attached even when the corner is hidden, but a GONE view
			// receives no taps.
			cornerView.setOnClickListener(mOnClickListener);
		}
	}
	
	/**
	 * Before onCreate the views are still null, so only the field changes and initView applies it
	 * later. After onCreate it must be called on the UI thread because it updates views. With an
	 * empty subBody only the bar moves.
	 */
	public void setProgress(int progess){
		Log.d(TAG,"setProgress progess:"+progess);
		this.progress = progess;
		if(subBodyTextView!=null && !TextUtils.isEmpty(subBody)){
			subBodyTextView.setText(subBody+" "+this.progress+"%");
		}
		if(progressBar!=null){
			progressBar.setProgress(this.progress);
			progressBar.setMax(100);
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
