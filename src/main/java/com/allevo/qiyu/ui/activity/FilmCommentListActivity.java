/*
 * Sets up the film comment screen: onCreate inflates the layout, initTitle sets the title bar with
 * an empty title, and initMainView stores the two tabs, their labels, the ViewPager and the tips
 * view in fields.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;

public class FilmCommentListActivity extends SlideActivity {

    private View layout_tab1;
    private View layout_tab2;
    private TextView layout_tab1_tv;
    private TextView layout_tab2_tv;
    private ViewPager viewpager;
    private CommonTipsView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods run, because findViewById searches the
        // inflated layout and finds nothing without it.
        setContentView(R.layout.activity_film_comment);
        initTitle();
        initMainView();
    }

    private void initTitle() {
        initTitleBar("");
    }

    private void initMainView() {

        layout_tab1 = findViewById(R.id.layout_tab1);
        layout_tab2 = findViewById(R.id.layout_tab2);
        layout_tab1_tv = (TextView) findViewById(R.id.layout_tab1_tv);
        layout_tab2_tv = (TextView) findViewById(R.id.layout_tab2_tv);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);

    }


}
