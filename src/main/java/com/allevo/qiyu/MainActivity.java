/*
 * Screen that shows the item_mine_subscribe layout on creation.
 */
package com.allevo.qiyu;

import android.os.Bundle;

import com.allevo.qiyu.ui.activity.base.CommonActivity;

public class MainActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_mine_subscribe);
	}

}
