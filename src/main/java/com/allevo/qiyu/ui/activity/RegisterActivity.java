/*
 * Collects a phone number, checks the network and the number format, then asks RegisterCheckModel
 * whether the number is already registered. The register button listener starts the check, and
 * modelListener receives the result. The result either shows a toast or opens RegisterSmActivity
 * with the number as the "phone" extra. mPhone is shared between the click handler and the
 * callback, so the callback forwards the number captured when the check started. The activity also
 * listens to LoginManager from creation to destruction and closes itself on a successful login.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.ValidateUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.RegisterCheckModel;
import com.allevo.qiyu.ui.model.entity.RegisterCheckData;

public class RegisterActivity extends SlideActivity {
private EditText vvPhone;
/**
 * Trimmed number captured on each click and read later by the result callback to build the next
 * Intent.
 */
private String mPhone;
private Button vRegister;
private RegisterCheckData registerCheckData;
/**
 * A fresh model is made on every valid click, and the callback reads the check data from whichever
 * instance is current.
 */
private RegisterCheckModel mRegisterCheckModel;

@Override
protected void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	initView();
	initDate();
}

private void initView() {
	setContentView(R.layout.register);
	initTitleBar(R.string.title_register);
	vRegister = (Button) findViewById(R.id.bt_register);
	vvPhone = (EditText) findViewById(R.id.et_phone);// 電話

	// Paired with the unregister in onDestroy so the LoginManager singleton stops holding this
	// activity's listener once it is gone.
	LoginManager.getInstance().registerListener(mLoginListener);

}

private void initDate() {
	// Tapping the background while the phone field has focus hides the keyboard and drops focus;
	// otherwise the tap does nothing.
	findViewById(R.id.rl_register).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (vvPhone != null && vvPhone.hasFocus()) {
				doneEdit();
				return;
			}
		}
	});

	vRegister.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//判断网络状态
			if (!NetworkHelper.isNetworkAvailable()) {
				CommonToast.showToastShort("网络不给力，请稍后重试");
				return;
			}
			mPhone = vvPhone.getText().toString().trim();
			// On failed validation nothing is sent and no wait dialog appears; the activity is
			// passed as the context.
			if (ValidateUtils.validatePhone(RegisterActivity.this, mPhone)) {
				DialogUtils.showWait(RegisterActivity.this, false,
						"请稍后...");
				// The listener is registered before the request is issued so the result has
				// somewhere to go.
				mRegisterCheckModel = new RegisterCheckModel();
				mRegisterCheckModel.register(modelListener);
				mRegisterCheckModel.requestRegisterCheck(mPhone, "");
			}

		}

	});
}

private void doneEdit() {
	MainApplication.getInstance().hideSoftInputFromWindow(
			vvPhone.getWindowToken());
	vvPhone.clearFocus();
}

private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

	@Override
	public void onLoadFinish(BaseModel model, int retCode, String msg,
			boolean isEmpty, boolean isFirstPage,
			boolean hasNextPage) {
		// The wait dialog is hidden on every result, success or failure.
		DialogUtils.hideWait();
		isSuccess(retCode);
	}

	private void isSuccess(int retCode) {
		if (retCode == ErrorCode.SUCCESS) {
			registerCheckData = mRegisterCheckModel.getRegisterCheckData();
			// Only non-null data whose validate result equals "1" is treated as already
			// registered; on success with null data the flow moves on to the SMS step.
			if (registerCheckData != null && registerCheckData.getValidateResult().equals("1")) {
				CommonToast.showToastShort("手机已经注册");
			} else {
				Intent intent = new Intent(RegisterActivity.this, RegisterSmActivity.class);
				intent.putExtra("phone", mPhone);
				startActivity(intent);
			}
		} else {
			// Every non-success code ends in the same network toast, and msg is not shown.
			CommonToast.showToastShort("网络不给力，稍后请重试");
		}
	}

};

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

@Override
public void onDestroy() {
	super.onDestroy();
	LoginManager.getInstance().unregisterListener(mLoginListener);

}
}
