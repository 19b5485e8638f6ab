/*
 * Shows the stored score in a single text view and closes when the return button is tapped.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

public class LvSourceActivity extends CommonActivity {

	private TextView tv_lv_source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lvsource);
		tv_lv_source = (TextView) findViewById(R.id.tv_lv_source);
		// Reads the "score" preference with 0 as the default and turns it into text by appending
		// an empty string, so a missing value shows as 0.
		String score = PrefrencesUtils.getValueFromPrefrences("score",
				0) + "";
		tv_lv_source.setText(score);
		findViewById(R.id.iv_my_lv_source_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

}
