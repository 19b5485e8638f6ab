package com.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/*
  倒计时工具类
 */
public class TimeCountUtil extends CountDownTimer {
    /**
     * Only the button is kept. The context parameter is not stored.
     */
    private Button btn;

    /**
     * millisInFuture The number of millis in the future from the call
     * to {@link #start()} until the countdown is done and {@link #onFinish()}
     * is called.
     * @param countDownInterval The interval along the way to receive
     * {@link #onTick(long)} callbacks.
     */
    public TimeCountUtil(Activity context, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
    }

    //millisUntilFinished 还剩下的毫秒数
    @Override
    public void onTick(long millisUntilFinished) {
        // The button stays unclickable for the whole countdown and is enabled again only in
        // onFinish.
        btn.setClickable(false);
        // Seconds are truncated, so 59,999 ms left shows 59.
        btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        SpannableString spannableString = new SpannableString(btn.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // White covers the first two characters. For a one-digit count, those are the digit and
        // "秒".
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(spannableString);
    }

    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setClickable(true);

    }
}
