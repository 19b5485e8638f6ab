/*
 * Feedback form whose text is capped at 200 counted units, where ASCII characters 1–126 count as
 * half. The watcher trims any excess on each edit and updates the remaining-count label. Submit
 * trims the text, rejects empty input, checks the network, sends through FeedBackModel and shows a
 * wait dialog. The model listener hides the dialog, then either opens ThanksFeedBack and finishes
 * or shows a failure toast. Tapping the outer layout hides the keyboard while the editor has
 * focus.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.network.AndroidNetworkUtils;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.FeedBackModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class UserFeedBack extends SlideActivity implements View.OnClickListener{

    private EditText feedback;
    /**
     * Measured in calculateLength units, so up to 200 non-ASCII characters or 400 ASCII characters
     * fit.
     */
    private static final int MAX_COUNT = 200;
    private TextView mTextView;
    private String mFeedBack;
    private FeedBackModel mFeedBackModel;
    private BaseResponseData mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.user_feedback);
        initTitleBar(R.string.title_feedback);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        findViewById(R.id.rl_userfeedback).setOnClickListener(this);
        feedback = (EditText) findViewById(R.id.feedback_edit);
        feedback.addTextChangedListener(mTextWatcher);
        feedback.setSelection(feedback.length());
        mTextView = (TextView) findViewById(R.id.feedback_tip_number);
        // With an empty field the label starts at 200.
        setLeftCount();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rl_userfeedback:

                if (feedback != null && feedback.hasFocus()) {
                    doneEdit();
                }
                break;

            case R.id.feedback_submit:

                // Trimmed first, so whitespace-only input counts as empty.
                mFeedBack = feedback.getText().toString().trim();

                if (TextUtils.isEmpty(mFeedBack)) {
                    CommonToast.showToastShort("请输入内容");
                } else if(AndroidNetworkUtils.isNetworkAvailable()){

                    mFeedBackModel  = new FeedBackModel();
                    mFeedBackModel.register(modelListener);
                    mFeedBackModel.sendRequest(mFeedBack);
                    DialogUtils.showWait(this, true, "请稍后...");

                }else{
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }

                break;

            default:
                break;
        }
    }

    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int errCode, String prompt, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
            // The response is fetched before errCode is checked and is read only when errCode is
            // SUCCESS.
            mResponse = mFeedBackModel.getSuccessResponse();
            isSuccess(errCode);
        }


        private void isSuccess(int errCode) {
            if (errCode == ErrorCode.SUCCESS) {
                // A transport error shows the network toast; a server-side retCode failure shows
                // "Submit failed".
                if (mResponse.getRetCode() == ErrorCode.SUCCESS) {//提交成功
                    DialogUtils.hideWait();
                    Intent intent=new Intent(UserFeedBack.this,ThanksFeedBack.class);
                    startActivity(intent);
                    finish();

                }else {
                    DialogUtils.hideWait();
                    CommonToast.showToastShort("提交失败");
                }
            } else {
                DialogUtils.hideWait();
                CommonToast.showToastShort("网络不给力，请稍后重试");
            }
        }

    };

    private void doneEdit() {
        MainApplication.getInstance().hideSoftInputFromWindow(feedback.getWindowToken());
        feedback.clearFocus();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void afterTextChanged(Editable s) {
            editStart = feedback.getSelectionStart();
            editEnd = feedback.getSelectionEnd();
            // The watcher is removed while the text is rewritten so that setText does not re-enter
            // afterTextChanged; it is added back afterwards.
            feedback.removeTextChangedListener(mTextWatcher);
            // Deletes one character before the cursor per pass until the text fits. With 200
            // Chinese characters, typing "ab" counts 201; removing "b" gives 200.5, which rounds
            // to 201, and removing "a" gives 200, so the loop stops.
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            feedback.setText(s);
            // The cursor returns to where the deletions left it rather than jumping to the end.
            feedback.setSelection(editStart);
            feedback.addTextChangedListener(mTextWatcher);
            setLeftCount();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    // ASCII 字符按半个字计算
    private long calculateLength(CharSequence text) {
        // A double keeps the half units exactly until the final round. Characters 0 and 127 and
        // above each count 1, and a surrogate pair counts 2.
        double len = 0;
        for (int i = 0; i < text.length(); i++) {
            int charCode = (int) text.charAt(i);
            if (charCode > 0 && charCode < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Halves round up, so "abc" (1.5) counts as 2.
        return Math.round(len);
    }

    private void setLeftCount() {
        // For "你好a" the count is 2.5, which rounds to 3, so the label shows 197.
        mTextView.setText("还可以输入" + String.valueOf((MAX_COUNT - getInputCount())) + "字");
    }

    private long getInputCount() {
        return calculateLength(feedback.getText().toString());
    }
}
