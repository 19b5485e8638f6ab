/*
 * Changes the user's password. onClick checks the three input fields in order: old password
 * present, both new entries at least 6 characters, then both new entries equal. Only then does it
 * send MD5 hashes of the trimmed old and new passwords through UpdatePasswordModel. The model
 * reports back through onLoadFinish, because this activity registered itself as its listener in
 * onCreate. On success the hashed new password is also saved to preferences.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.model.base.BaseModel.IModelListener;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.UpdatePasswordModel;

/**
 * @desc 修改密码
 */
public class UpdatePasswordActivity extends CommonActivity implements OnClickListener,IModelListener {
	private Button bt_update_pwd;
	private EditText et_lod_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd1;
	/**
	 * Single text view that shows every validation message and the server's error message.
	 */
	private TextView iv_updat_epwd_erro;

	private UpdatePasswordModel mUpdatePwdMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		findViewById(R.id.iv_update_pwd_return).setOnClickListener(this);
		iv_updat_epwd_erro = (TextView) findViewById(R.id.iv_updat_epwd_erro);
		et_lod_pwd = (EditText) findViewById(R.id.et_lod_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd1 = (EditText) findViewById(R.id.et_new_pwd1);
		
		bt_update_pwd = (Button) findViewById(R.id.bt_update_pwd);
		bt_update_pwd.setOnClickListener(this);
		mUpdatePwdMode = new UpdatePasswordModel();		//注册监听
		// Registering the activity is required for onLoadFinish to receive the result of
		// updatePassword.
		mUpdatePwdMode.register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_update_pwd_return:		//返回
			finish();
			break;
		case R.id.bt_update_pwd:		//修改密码
			// The old-password check compares untrimmed text with "", so a value of only spaces
			// passes here and is hashed as an empty string after trim.
			if("".equals(et_lod_pwd.getText().toString())){
				iv_updat_epwd_erro.setText("请输入旧密码");
				return;
			}
			// Length is measured on the raw text but the hash uses trimmed text: "abc12 " has 6
			// characters and passes, yet "abc12" is what gets hashed.
			if(et_new_pwd.getText().length()>=6&&et_new_pwd1.getText().length()>=6){
				if(!et_new_pwd.getText().toString().equals(et_new_pwd1.getText().toString())){
					
					iv_updat_epwd_erro.setText("两次输入的新密码不一致");
					return;
				}
				mUpdatePwdMode.updatePassword(MD5.getMD5(et_lod_pwd.getText().toString().trim()),MD5.getMD5(et_new_pwd1.getText().toString().trim()));
			}else{
				iv_updat_epwd_erro.setText("新密码至少6位");
			}
			break;
		}
	}

	@Override
	public void onLoadFinish(final BaseModel model, final int code, final String message, boolean cancelled, boolean executeCancelled, boolean networkFinish) {
		if(code ==ErrorCode.SUCCESS){
			CommonToast.showToastShort("修改成功");
			// The new password is read from the field again when the result arrives, and its hash
			// is stored under the "password" key.
			PrefrencesUtils.setValueToPrefrences("password", MD5.getMD5(et_new_pwd1.getText().toString().trim()));
			finish();
		}else{
			// The text shown is the model's message, not the message parameter of this callback.
			iv_updat_epwd_erro.setText(mUpdatePwdMode.getMessage());
		}
	}
}
