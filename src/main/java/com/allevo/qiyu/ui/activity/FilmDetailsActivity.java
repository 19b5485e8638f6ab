/*
 * Sets up the film details screen: onCreate inflates its layout, initTitle looks up the title
 * bar's container, return button, share area and title text, and initMainView looks up the tips
 * view and the pull-to-refresh list.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;

public class FilmDetailsActivity extends SlideActivity {

    private View title_container;
    private ImageView title_return;
    private View title_share_container;
    private TextView title_detail;
    private CommonTipsView tipsView;
    private PullToRefreshSimpleListView pullToRefreshSimpleListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because both init methods look up their views in this layout with
        // findViewById.
        setContentView(R.layout.activity_film_details);
        initTitle();
        initMainView();
    }

    private void initTitle() {
        // The title views are taken from this activity's own layout; initTitleBar, which the other
        // screens use, is not called here.
        title_container = findViewById(R.id.title_container);
        title_return = (ImageView) findViewById(R.id.title_return);
        title_share_container = findViewById(R.id.title_share_container);
        title_detail = (TextView) findViewById(R.id.title_detail);
    }

    private void initMainView() {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        pullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.film_details_list);
        ListView refreshableView = pullToRefreshSimpleListView.getRefreshableView();
    }
}
