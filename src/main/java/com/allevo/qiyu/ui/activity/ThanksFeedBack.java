package com.allevo.qiyu.ui.activity;

import android.os.Bundle;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;

/**
 * Thanks page shown once UserFeedBack has sent the feedback; UserFeedBack finishes itself, so back
 * returns to the screen that opened the feedback.
 */
public class ThanksFeedBack extends SlideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanks_feedback);
        initTitleBar(R.string.title_feedback);
    }
}
