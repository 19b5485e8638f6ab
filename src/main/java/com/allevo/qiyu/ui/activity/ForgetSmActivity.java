/*
 * Handles an SMS-code check step on the registercheck layout. It reads the phone number from the
 * "phone" intent extra, shows that an SMS was sent to it and starts a 60-second TimeCount at once.
 * Submitting the typed code runs RegisterCheckCodeModel, and modelListener opens PassWordActivity
 * with the same phone when the reply's retCode is success. Tapping the countdown text restarts the
 * timer and calls sendCheckCode.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.RegisterCheckCodeModel;
import com.allevo.qiyu.ui.model.RegisterSendCheckCodeModel;

public class ForgetSmActivity extends SlideActivity implements View.OnClickListener {

	/**
	 * Created and started in initData; onDestroy cancels it and the countdown tap restarts it.
	 */
	private TimeCount time;
	private TextView vTimeCount;
	private EditText vCheckNumber;
	private TextView vTip;
	private String mPhone;
	private RegisterSendCheckCodeModel mRegisterSendCheckCodeModel;
	private RegisterCheckCodeModel mRegisterCheckCheckCodeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		initView();
		// initData must follow initView because it writes to vTip, and the timer it starts writes
		// to vTimeCount, both looked up in initView.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	private void initData() {
		findViewById(R.id.bt_check).setOnClickListener(this);
		findViewById(R.id.rl_forget_registercheck).setOnClickListener(this);
		// Without this extra mPhone is null, so the tip shows the text "null" and null is passed
		// on to the code check and to PassWordActivity.
		mPhone = getIntent().getStringExtra("phone");

		vTip.setText("我们已经向" + mPhone + "发送了一条短信");

		sendCheckCode();
		time = new TimeCount(60000, 1000);
		time.start();

	}

	private void sendCheckCode() {
	}

	// 检验输入

	private void checkCheckCode(String mPhone, String vCode) {
		// A fresh model per check lets the listener read this request's response through
		// mRegisterCheckCheckCodeModel.
		mRegisterCheckCheckCodeModel = new RegisterCheckCodeModel();
		mRegisterCheckCheckCodeModel.register(modelListener);
		mRegisterCheckCheckCodeModel.checkRegisterCode(mPhone, vCode);
	}

	/**
	 * 网络请求监听器
	 */
	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

		@Override
		public void onLoadFinish(BaseModel model, int status,
				String description, boolean isLoaded, boolean isIdentical,
				boolean isCancelled) {

			if (model instanceof RegisterSendCheckCodeModel) {
			} else if (model instanceof RegisterCheckCodeModel) {
				// Closes the wait dialog opened by the check button before showing the server's
				// message.
				DialogUtils.hideWait();
				CommonToast.showToastShort(mRegisterCheckCheckCodeModel
						.getResponseData().getRetMsg());
				// Only a success retCode in the response body moves on to setting the new
				// password; on failure the toast is all the user sees.
				if (mRegisterCheckCheckCodeModel.getResponseData().getRetCode() == ErrorCode.SUCCESS) {
					Intent intent = new Intent(ForgetSmActivity.this,
							PassWordActivity.class);
					intent.putExtra("phone", mPhone);
					startActivity(intent);
				}
			}
		}

	};

	/**
	 * 隐藏键盘
	 */
	private void doneEdit() {
		// Only the one input exists on this layout, so only its keyboard and focus are cleared.
		MainApplication.getInstance().hideSoftInputFromWindow(
				vCheckNumber.getWindowToken());
		vCheckNumber.clearFocus();
	}

	private void initView() {
		setContentView(R.layout.registercheck);
		initTitleBar(R.string.title_forgetsm);
		vTip = (TextView) findViewById(R.id.tv_check_tip);
		vCheckNumber = (EditText) findViewById(R.id.et_checknumber);
		vTimeCount = (TextView) findViewById(R.id.tv_timecount);
		vTimeCount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_forget_registercheck:
			if (vCheckNumber != null && vCheckNumber.hasFocus()) {
				doneEdit();
			}
			break;
		case R.id.tv_timecount:
			// CountDownTimer.start() runs the countdown again from the full 60 seconds; the text
			// only becomes clickable once onFinish has run.
			time.start();
			sendCheckCode();
			break;
		case R.id.bt_check:
			// Only an empty code is rejected here; any other text is sent as typed.
			if (!TextUtils.isEmpty(vCheckNumber.getText().toString())) {
				DialogUtils.showWait(this, false, "请稍后...");
				checkCheckCode(mPhone, vCheckNumber.getText().toString());
			} else {
				CommonToast.showToastShort("验证码不能为空");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 短信间隔时间限制，超时提示重新验证
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			vTimeCount.setText("重新验证");
			vTimeCount.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			vTimeCount.setClickable(false);
			// Integer division drops the fraction, so 45800 ms left shows as 45s.
			vTimeCount.setText("重新发送" + millisUntilFinished / 1000 + "s");
		}
	}

}
