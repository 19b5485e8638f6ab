/*
 * Takes the phone number from the "phone" extra, shows it in a tip, and runs a 60-second countdown
 * on the resend label. Clicks on the check button, the resend label and the background all go
 * through the single onClick switch. A non-empty code is sent with RegisterCheckCodeModel.
 * modelListener then shows the server message and, on a success code, opens UserInfoActivity with
 * the same phone extra. The timer and the LoginManager listener live from onCreate until
 * onDestroy, which releases both.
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
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.RegisterCheckCodeModel;
import com.allevo.qiyu.ui.model.RegisterSendCheckCodeModel;

public class RegisterSmActivity extends SlideActivity implements
		android.view.View.OnClickListener {
	private String mPhone;
	private EditText vCheckNumber;
	private TextView vTip;// 显示的电话号码
	private TextView vTimeCount;
	/**
	 * Created once in initData and restarted on each resend tap; cancelled and nulled in
	 * onDestroy.
	 */
	private TimeCount time; // 倒计时
	private RegisterCheckCodeModel mRegisterCheckCheckCodeModel;
	private RegisterSendCheckCodeModel mRegisterSendCheckCodeModel;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// If the caller left out the extra this is null, and string concatenation then shows
		// "null" in the tip.
		mPhone = getIntent().getStringExtra("phone");
		sendCheckCode();
		// initView must run before initData, because initData writes to vTip and starts the timer
		// whose callbacks update vTimeCount.
		initView();
		initData();
	}

	private void sendCheckCode() {
	}

	private void checkCheckCode(String phone, String checkCode) {
		mRegisterCheckCheckCodeModel = new RegisterCheckCodeModel();
		mRegisterCheckCheckCodeModel.register(modelListener);
		mRegisterCheckCheckCodeModel.checkRegisterCode(phone, checkCode);
	}

	private void initData() {
		findViewById(R.id.bt_check).setOnClickListener(this);
		findViewById(R.id.rl_forget_registercheck).setOnClickListener(this);
		LoginManager.getInstance().registerListener(mLoginListener);
		vTip.setText("我们已经向" + mPhone + "发送了一条短信");
		// 60000 ms in total with one tick per 1000 ms.
		time = new TimeCount(60 * 1000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时

	}

	private void initView() {
		setContentView(R.layout.registercheck);
		initTitleBar(R.string.title_register);
		vTip = (TextView) findViewById(R.id.tv_check_tip);
		vCheckNumber = (EditText) findViewById(R.id.et_checknumber); // 验证码
		vTimeCount = (TextView) findViewById(R.id.tv_timecount);
		vTimeCount.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The label is only clickable after onFinish, because each tick disables it; start
		// restarts the same timer for a fresh 60 seconds.
		case R.id.tv_timecount:
			time.start();
			sendCheckCode();
			break;
		case R.id.rl_forget_registercheck:
			if (vCheckNumber != null && vCheckNumber.hasFocus()) {
				doneEdit();
				return;
			}
			break;
		case R.id.bt_check:
			// The code is sent as typed, without trimming; only an empty field is rejected
			// locally.
			if (!TextUtils.isEmpty(vCheckNumber.getText().toString())) {
				DialogUtils.showWait(RegisterSmActivity.this, false, "请稍后...");
				checkCheckCode(mPhone, vCheckNumber.getText().toString());
			} else {
				CommonToast.showToastShort("验证码不能为空");
			}
			break;
		default:
			break;
		}
	}

	private void doneEdit() {
		MainApplication.getInstance().hideSoftInputFromWindow(
				vCheckNumber.getWindowToken());
		vCheckNumber.clearFocus();
	}

	private ILoginListener mLoginListener = new ILoginListener() {

		@Override
		public void onLoginSuccess() {
			finish();
		}

		@Override
		public void onLoginOutSuccess() {
		}

		@Override
		public void onLoginFailed() {
		}
	};

	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

		@Override
		public void onLoadFinish(BaseModel model, int retCode, String msg,
				boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
			// Results are told apart by model type, and only the code check closes the wait
			// dialog.
			if (model instanceof RegisterSendCheckCodeModel) {

			} else if (model instanceof RegisterCheckCodeModel) {
				DialogUtils.hideWait();
				// The server message is shown for both failure and success.
				CommonToast.showToastShort(mRegisterCheckCheckCodeModel
						.getResponseData().getRetMsg());
				// Success is judged from the response data's own code, not from the retCode
				// argument.
				if (mRegisterCheckCheckCodeModel.getResponseData().getRetCode() == ErrorCode.SUCCESS) {
					Intent intent = new Intent(RegisterSmActivity.this,
							UserInfoActivity.class);
					intent.putExtra("phone", mPhone);
					startActivity(intent);
				}
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginManager.getInstance().unregisterListener(mLoginListener);
		// Cancelling stops further ticks from updating vTimeCount after the activity is destroyed.
		if (time != null) {
			time.cancel();
			time = null;
		}

	}

	/**
	 * A non-static inner class, so its callbacks can reach vTimeCount directly.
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
			// Integer division drops the remainder, so 45500 ms left shows as 45s.
			vTimeCount.setText("重新发送" + millisUntilFinished / 1000 + "s");
		}
	}

}
