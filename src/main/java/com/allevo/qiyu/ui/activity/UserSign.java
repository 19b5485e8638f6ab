/*
 * Edits either the nickname (type "0") or the signature (any other type) under a character cap,
 * and saves it through ProfileFieldSaveModel. initView reads the type and original value from the
 * Intent, sets the cap and field height, fills the field and attaches the length watcher. initData
 * then creates the save model with this activity as listener. A successful save in onLoadFinish
 * updates preferences and the owner info, broadcasts "fixUserInfo", and goes back. onBackPressed
 * always returns a result, and isSavesuccess decides whether it holds the edited text or the
 * original.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.ProfileFieldSaveModel;

/*********************************************************
 * 修改昵称或签名
 ***********************************************************/
public class UserSign extends SlideActivity implements
        BaseModel.IModelListener {
    /**
     * Static, so it is shared by all instances; initView sets it to 10 for nicknames or 30 for
     * signatures on every create.
     */
    private static int MAX_COUNT = 0;
    private EditText feedback;
    private String nickname;
    private ProfileFieldSaveModel mFixUserInfoMode;
    /**
     * The value received from the caller, returned unchanged when no save has succeeded.
     */
    private String originalValue;
    /**
     * "0" selects nickname mode; any other value, including null, selects signature mode.
     */
    private String type;
    private String sign;
    /**
     * Stays false until onLoadFinish reports success; saveData reads it to pick which value to
     * return.
     */
    private boolean isSavesuccess;
    Intent intent;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        mFixUserInfoMode = new ProfileFieldSaveModel();
        // Registering this activity routes save results to onLoadFinish.
        mFixUserInfoMode.register(this);
        // The title return button goes through onBackPressed, so the result is set before
        // finishing.
        findViewById(R.id.titlebar_return).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        onBackPressed();
                    }
                });

        findViewById(R.id.rl_user_sign).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedback != null && feedback.hasFocus()) {
                            doneEdit();
                        }
                    }
                });
    }

    private void doneEdit() {
        MainApplication.getInstance().hideSoftInputFromWindow(
                feedback.getWindowToken());
        feedback.clearFocus();
    }

    /**
     * Returns under "nike" or "sign" by type: the current field text after a successful save (an
     * empty string when blank), otherwise originalValue, which may be null.
     */
    private void saveData() {
        Intent intent = new Intent();
        if ("0".equals(type)) {
            if (isSavesuccess) {
                if (TextUtils.isEmpty(feedback.getText().toString())) {
                    intent.putExtra("nike", "");
                } else {
                    intent.putExtra("nike", feedback.getText().toString());
                }
            } else {
                intent.putExtra("nike", originalValue);
            }
        } else {
            if (isSavesuccess) {
                if (TextUtils.isEmpty(feedback.getText().toString())) {
                    intent.putExtra("sign", "");
                } else {
                    intent.putExtra("sign", feedback.getText().toString());
                }
            } else {
                intent.putExtra("sign", originalValue);
            }
        }

        // RESULT_OK is set even when nothing was saved; the caller tells the cases apart only by
        // the returned value.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        saveData();
        // setResult in saveData must run before finish for the caller to receive it.
        super.finish();
    }

    private void initView() {

        setContentView(R.layout.user_sign);
        feedback = (EditText) findViewById(R.id.et_userinfo_usersign);
        intent = getIntent();
        // The params object is changed in place below, then applied again at setLayoutParams.
        ViewGroup.LayoutParams layoutParams = feedback.getLayoutParams();
        type = intent.getStringExtra("type");
        if ("0".equals(type)) {
            originalValue = intent.getStringExtra("nike");
            MAX_COUNT = 10;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppUIUtils.convertDipToPx(this, 44);
            ((TextView) findViewById(R.id.tv_sign_title)).setText("昵称");
        } else {
            originalValue = intent.getStringExtra("sign");
            MAX_COUNT = 30;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppUIUtils.convertDipToPx(this, 160);
            ((TextView) findViewById(R.id.tv_sign_title)).setText("签名");
        }
        feedback.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(originalValue)) {
            // Truncation happens before the watcher is attached, so this setText does not trigger
            // it. For example, a 35-character signature is shown as its first 30 characters.
            if (originalValue.length() > MAX_COUNT) {
                feedback.setText(originalValue.substring(0, MAX_COUNT));
            } else
                feedback.setText(originalValue);
        } else {
            feedback.setText(originalValue);
        }

        feedback.addTextChangedListener(mTextWatcher);
        // Places the cursor after the last character of the prefilled text.
        feedback.setSelection(feedback.length());
        mTextView = (TextView) findViewById(R.id.tv_userinfo_usersign);
        setLeftCount();

        // 完成
        findViewById(R.id.layout_save).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The trimmed text is what gets sent; onLoadFinish later reads the field
                        // again without trimming.
                        String nickname = feedback.getText().toString().trim();
                        if ("0".equals(type)) {

                            // An empty nickname is rejected before any network check. The
                            // signature branch below sends empty text as well.
                            if (!TextUtils.isEmpty(nickname)) {
                                if (NetworkHelper.isNetworkAvailable()) {
                                    DialogUtils.showWait(UserSign.this, true,
                                            "正在保存资料，请稍后...");

                                    mFixUserInfoMode.saveProfileField(type,
                                            nickname);
                                } else
                                    CommonToast.showToastShort("网络不给力，请稍后重试");
                            } else {
                                CommonToast.showToastShort("昵称不能为空");
                            }
                        } else {

                            if (NetworkHelper.isNetworkAvailable()) {
                                DialogUtils.showWait(UserSign.this, true,
                                        "正在保存资料，请稍后...");
                                mFixUserInfoMode.saveProfileField(type,
                                        nickname);
                            } else
                                CommonToast.showToastShort("网络不给力，请稍后重试");
                        }

                    }
                });

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            editStart = feedback.getSelectionStart();
            editEnd = feedback.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            feedback.removeTextChangedListener(mTextWatcher);
            // Each pass deletes the characters just before the cursor and moves the cursor back
            // one, until the length fits the cap. For example, with a cap of 10, typing an
            // eleventh character at position 5 leaves the cursor at 6; deleting range 5–6 removes
            // that character and puts the cursor back at 5.
            while (s.toString().length() > MAX_COUNT) {// 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // setText moves the cursor, so the saved position is restored on the next line.
            feedback.setText(s);
            feedback.setSelection(editStart);
            // 恢复监听器
            feedback.addTextChangedListener(mTextWatcher);
            // Refreshes the remaining count after every edit, including ones trimmed above.
            setLeftCount();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    /**
     * 计算内容的长度，ASCII字符算半个，其他字符算一个，结果四舍五入
     */
    private long calculateLength(CharSequence text) {
        // For example, "ab中" adds 0.5 + 0.5 + 1 = 2.0 and returns 2, while a single "a" gives 0.5,
        // which Math.round rounds up to 1.
        double len = 0;
        for (int i = 0; i < text.length(); i++) {
            int charCode = (int) text.charAt(i);
            if (charCode > 0 && charCode < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void setLeftCount() {
        // Remaining equals the cap minus getInputCount, which counts every char as one, unlike
        // calculateLength.
        mTextView.setText("还可以输入"
                + String.valueOf(((long) MAX_COUNT - getInputCount())) + "字");
    }

    private long getInputCount() {

        // Counts UTF-16 chars, which are the same units the watcher trims against MAX_COUNT.
        return feedback.getText().toString().length();
    }

    @Override
    public void onLoadFinish(BaseModel baseModel, int retType, String msg,
                             boolean isNewData, boolean isFromCache, boolean isFromPreLoad) {
        DialogUtils.hideWait();
        if (retType == ErrorCode.SUCCESS) {
            CommonToast.showToastShort("保存成功！");
            isSavesuccess = true;

            // The owner record is fetched, one field is updated by type and written back. The
            // "fixUserInfo" notification is then sent with a null first argument.
            User mUser = LoginManager.getInstance().getOwnerInfo();
            if ("0".equals(type)) {
                PrefrencesUtils.setValueToPrefrences("nickName", feedback.getText().toString());
                mUser.setNickname(feedback.getText().toString());

            } else {
                PrefrencesUtils.setValueToPrefrences("signature", feedback.getText().toString());
                mUser.setSignature(feedback.getText().toString());
            }
            LoginManager.getInstance().setOwnerInfo(mUser);
            NotifyManager.getInstance().notify(null, "fixUserInfo");

            // isSavesuccess is already true here, so saveData returns the edited text.
            onBackPressed();
        } else {
            CommonToast.showToastShort("保存失败！" + retType);
            // On failure the activity stays open, and the toast shows the returned retType.
            isSavesuccess = false;

        }
    }

}
