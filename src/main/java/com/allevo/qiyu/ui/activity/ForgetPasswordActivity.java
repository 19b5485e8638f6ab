/*
 * Runs the first step of password recovery on the register layout. On creation it asks
 * RequestIdModel for a request id, and once that arrives it loads a picture security code for that
 * id into the image view. Tapping the countdown text checks the phone and the typed security code,
 * then asks RegisterSendCheckCodeModel to send an SMS; on success a 60-second TimeCount locks that
 * text. The register button submits the SMS code through RegisterCheckCodeModel and, when the
 * reply's retCode is success, opens PassWordActivity with the phone. All three models report back
 * through the one shared modelListener, which tells them apart by type.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.ValidateUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.RegisterCheckCodeModel;
import com.allevo.qiyu.ui.model.RegisterCheckModel;
import com.allevo.qiyu.ui.model.RegisterSendCheckCodeModel;
import com.allevo.qiyu.ui.model.RequestIdModel;
import com.allevo.qiyu.ui.model.entity.RegisterCheckData;
import com.allevo.qiyu.ui.model.entity.RequestIdData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.utils.VolleyLoadPicture;

public class ForgetPasswordActivity extends SlideActivity implements
		View.OnClickListener {
	// 先获取requestId并加载图片安全码，然后发验证码
	// 然后验证验证码 成功。设置密码。
	private EditText vCheckNumber;//输入的验证码
	private EditText vPhone;//输入的手机号
	private TextView vTimeCount;//倒计时textview
	private Button vRegister;//立即注册按钮
	private TextView vTip;

	/**
	 * Countdown started after a successful SMS send; kept so onDestroy can cancel it, and null
	 * until the first send succeeds.
	 */
	private TimeCount time;

	private RegisterSendCheckCodeModel mRegisterSendCheckCodeModel;
	private RegisterCheckCodeModel mRegisterCheckCheckCodeModel;
	private RegisterCheckModel mRegisterCheckModel;
	private RegisterCheckData registerCheckData;
	private ImageView iv_reg_safecode;
	private TextView bt_reg_safecode_chage;
	/**
	 * Set only by a successful RequestIdModel reply with a non-empty id; both the picture refresh
	 * and the SMS send refuse to run while it is empty.
	 */
	private String requestId;
	protected static final int REQUEST_SUCCESS = 1001;
	private RequestIdModel mRequestIdModel;
	/**
	 * Trimmed phone captured when the send tap passes validation; the SMS check and the extra
	 * passed to PassWordActivity reuse this value, not what the field holds later.
	 */
	private String mPhone;
	private EditText et_safecode;
	private String mSafeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		setContentView(R.layout.register);
		initTitleBar(R.string.title_forgetpassword);
		vRegister = (Button) findViewById(R.id.bt_register);
		vRegister.setOnClickListener(this);
		vPhone = (EditText) findViewById(R.id.et_phone);
		et_safecode = (EditText) findViewById(R.id.et_reg_safe_code);
		iv_reg_safecode = (ImageView) findViewById(R.id.iv_fr_safe_code);
		bt_reg_safecode_chage = (TextView) findViewById(R.id.tv_fr_safecode_chage);
		iv_reg_safecode.setOnClickListener(this);
		bt_reg_safecode_chage.setOnClickListener(this);
		bt_reg_safecode_chage.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		vTip = (TextView) findViewById(R.id.tv_reg_tishi);
		vCheckNumber = (EditText) findViewById(R.id.et_checknumber);
		vTimeCount = (TextView) findViewById(R.id.tv_timecount);
		vTimeCount.setOnClickListener(this);
		findViewById(R.id.rl_register).setOnClickListener(this);
		// The id request starts here, so the security picture appears only after its reply reaches
		// modelListener.
		sendRequestId();
	}

	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

		@Override
		public void onLoadFinish(BaseModel model, int status,
				String description, boolean isLoaded, boolean isIdentical,
				boolean isCancelled) {
			// One listener serves all three models, so the branch is picked by runtime type; a
			// failed or empty id reply leaves requestId unset and no picture loads.
			if (model instanceof RequestIdModel) {
				if (status == ErrorCode.SUCCESS) {
					RequestIdData requestIdData = mRequestIdModel
							.getRequestIdData();
					if (requestIdData != null
							&& (!TextUtils.isEmpty(requestIdData
									.getRequestId()))) {
						requestId = requestIdData.getRequestId();
						sendSafeCode(requestId);
					}
				}
			} else if (model instanceof RegisterSendCheckCodeModel) {
				// The send and check requests open a wait dialog in onClick, so their branches
				// close it first.
				DialogUtils.hideWait();
				isSuccess(status);
			} else if (model instanceof RegisterCheckCodeModel) {
				DialogUtils.hideWait();
				// The server's message is shown whether the check passed or failed.
				CommonToast.showToastShort(mRegisterCheckCheckCodeModel
						.getResponseData().getRetMsg());
				// Success is judged by the response body's retCode, not by the status argument,
				// and only then does the flow move on to setting a new password.
				if (mRegisterCheckCheckCodeModel.getResponseData().getRetCode() == ErrorCode.SUCCESS) {
					Intent intent = new Intent(ForgetPasswordActivity.this,
							PassWordActivity.class);
					intent.putExtra("phone", mPhone);
					startActivity(intent);
				}
			}
		}

		private void isSuccess(int status) {
			BaseResponseData responseData = mRegisterSendCheckCodeModel
					.getResponseData();
			if (status == ErrorCode.SUCCESS) {
				vTip.setText("我们已经向" + mPhone + "发送了一条短信");
				// Runs 60000 ms with a tick every 1000 ms; onTick keeps the countdown text
				// unclickable, so another send can only be tapped after onFinish.
				time = new TimeCount(60000, 1000);
				time.start();
			} else {
				vTip.setText("");
				CommonToast.showToastShort(responseData.getRetMsg());
			}
		}
	};

	private void sendRequestId() {
		mRequestIdModel = new RequestIdModel();
		mRequestIdModel.register(modelListener);
		mRequestIdModel.requestRegisterId();
	}

	private void sendSafeCode(String requestId) {
		VolleyLoadPicture mVolleyLoadPicture = new VolleyLoadPicture(this,
				iv_reg_safecode);
		// The URL is the safe-code prefix followed by requestId= and the id; VolleyLoadPicture's
		// own listener puts the fetched image into iv_reg_safecode.
		mVolleyLoadPicture
				.getmImageLoader()
				.get(CgiPrefix.MIME_REGISTER_SAFE_CODE + "requestId="
						+ requestId, mVolleyLoadPicture.getOne_listener());

	}

	/**
	 * 发送验证码
	 */
	private void sendCheckCode(String phone, String sfCode, String requestId2) {
		// A fresh model per send lets isSuccess read this request's response through
		// mRegisterSendCheckCodeModel.
		mRegisterSendCheckCodeModel = new RegisterSendCheckCodeModel();
		mRegisterSendCheckCodeModel.register(modelListener);
		mRegisterSendCheckCodeModel.sendRegisterCheckCode(phone, sfCode,
				requestId2, "1");
	}

	private void checkCheckCode(String usertoken, String checkcode) {
		mRegisterCheckCheckCodeModel = new RegisterCheckCodeModel();
		mRegisterCheckCheckCodeModel.register(modelListener);
		mRegisterCheckCheckCodeModel.checkRegisterCode(usertoken, checkcode);
	}

	/**
	 * 执行点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fr_safe_code://点击图片刷新验证码
		case R.id.tv_fr_safecode_chage://点击刷新验证码
			// Refreshing is skipped until a request id has arrived, since the picture URL needs
			// it.
			if (!TextUtils.isEmpty(requestId)) {
				sendSafeCode(requestId);
			}
			break;
		case R.id.rl_register:
			// Tapping the background hides the keyboard if any input holds focus; doneEdit then
			// clears all three fields' focus either way.
			if (vPhone != null && vPhone.hasFocus()) {
				doneEdit();
			}
			if (et_safecode != null && et_safecode.hasFocus()) {
				doneEdit();
			}
			if (vCheckNumber != null && vCheckNumber.hasFocus()) {
				doneEdit();
			}
			break;
		case R.id.tv_timecount:
			if (NetworkHelper.isNetworkAvailable()) {
				mPhone = vPhone.getText().toString().trim();
				mSafeCode = et_safecode.getText().toString().trim();

				// All three checks must pass; a bad phone, an empty safe code, or a request id not
				// yet received all end in the same toast.
				if (ValidateUtils.validatePhone(this, mPhone)
						&& !TextUtils.isEmpty(mSafeCode)
						&& !TextUtils.isEmpty(requestId)) {
					DialogUtils.showWait(this, false, "请稍后...");
					sendCheckCode(mPhone, mSafeCode, requestId);
				} else {
					CommonToast.showToastShort("手机号或者安全码不能为空");
				}
			} else {
				CommonToast.showToastShort("网络不给力，请稍后重试");
			}

			break;
		case R.id.bt_register://点击立即注册
			if (NetworkHelper.isNetworkAvailable()) {
				// Only emptiness is checked here, in field order, and the request sends mPhone
				// from the last send tap rather than the current phone field.
				if (TextUtils.isEmpty(vPhone.getText().toString())) {
					CommonToast.showToastShort("手机号不能为空");
				} else if (TextUtils.isEmpty(et_safecode.getText().toString())) {
					CommonToast.showToastShort("安全码不能为空");
				} else if (TextUtils.isEmpty(vCheckNumber.getText().toString())) {
					CommonToast.showToastShort("验证码不能为空");
				} else {
					DialogUtils.showWait(this, false, "请稍后...");
					checkCheckCode(mPhone, vCheckNumber.getText().toString());
				}
			} else {
				CommonToast.showToastShort("网络不给力，请稍后重试");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 取消编辑状态
	 */
	private void doneEdit() {
		MainApplication.getInstance().hideSoftInputFromWindow(
				vPhone.getWindowToken());
		vPhone.clearFocus();
		MainApplication.getInstance().hideSoftInputFromWindow(
				vCheckNumber.getWindowToken());
		vCheckNumber.clearFocus();
		MainApplication.getInstance().hideSoftInputFromWindow(
				et_safecode.getWindowToken());
		et_safecode.clearFocus();
	}

	/**
	 * 如果time不为空则取消
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick and onFinish calls that would touch vTimeCount after the
		// activity is gone.
		if (time != null) {
			time.cancel();
			time = null;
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
