/*
 * Lets the user write a text post of up to 500 characters and publish it through
 * FilmCommentModel.comment, which gets empty strings for its other three arguments. The activity
 * is the EditText's own TextWatcher, and it cuts any input past 500 characters in onTextChanged.
 * On a successful result it posts three NotifyManager topics, one of them carrying the returned
 * FindFeedItem, and then closes. On failure it only shows a toast, so the draft stays in the field
 * and can be sent again.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.FilmCommentModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;

/**
 * Registered on the EditText in onCreate, so the three TextWatcher callbacks below receive every
 * edit to the post field.
 */
public class FilmRecommendrActivity extends CommonActivity implements TextWatcher{

    private FilmCommentModel mFilmRecommendModel;
    private EditText mEd_tv_filmr;
    private TextView mTitlebar_name;
    private TextView mRight_txt_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filmr);

        mFilmRecommendModel = new FilmCommentModel();

        mEd_tv_filmr = (EditText)findViewById(R.id.ed_tv_filmr);
        mEd_tv_filmr.addTextChangedListener(this);

        mTitlebar_name = (TextView) findViewById(R.id.titlebar_name);
        mTitlebar_name.setText("分享到影迷圈");

        mRight_txt_btn = (TextView) findViewById(R.id.right_txt_btn);
        mRight_txt_btn.setVisibility(View.VISIBLE);
        mRight_txt_btn.setText("发表");
        mRight_txt_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                //点击发表评论，网络请求
                String content = mEd_tv_filmr.getText().toString();
                // Whitespace-only text is dropped silently: no request is made and no toast is
                // shown.
                if (!TextUtils.isEmpty(content.trim())) {

                    mFilmRecommendModel.comment("", content, "", "", new FilmCommentModel.ResultCallback() {
                        @Override
                        public void onResult(int errorCode, FindFeedItem mFindFeedItem) {
                            // Only ErrorCode.SUCCESS counts as published. movie_film_recom_finish
                            // is also the topic that makes FilmSearchNewActivity close itself.
                            if (errorCode == ErrorCode.SUCCESS) {
                                CommonToast.showToastShort(R.string.film_share_suc);
                                //发送通知
                                NotifyManager.getInstance().notify("", "movie_film_recom_finish");
                                NotifyManager.getInstance().notify(mFindFeedItem, "film_recommend_suc");
                                NotifyManager.getInstance().notify(null, "mine_dynamic_refresh");
                                // finish() comes after the notifications, so listeners hear about
                                // the new post before this screen goes away.
                                FilmRecommendrActivity.this.finish();
                            } else {
                                CommonToast.showToastShort(R.string.film_share_failed);
                            }
                        }
                    });

                }
            }

        });

        findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the field's current Editable instead of trusting s, so the length check always
        // sees the full text.
        Editable editable = mEd_tv_filmr.getText();
        int len = editable.length();

        // Example: pasting 20 characters into 490 gives 510, which is cut back to the first 500.
        // The setText below fires this callback again, but that nested pass sees exactly 500 and
        // does nothing.
        if(len > 500)
        {
            // The cursor end is saved before setText, because setText replaces the Editable and
            // resets the selection.
            int selEndIndex = Selection.getSelectionEnd(editable);

            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0,500);
            mEd_tv_filmr.setText(newStr);
            editable = mEd_tv_filmr.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if(selEndIndex > newLen)
            {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

            CommonToast.showToastShort("您输入的文字超过500个，请重新输入");

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
