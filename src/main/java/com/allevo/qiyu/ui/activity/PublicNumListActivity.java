/*
 * Lists public accounts in a pull-to-refresh list. onCreate inflates the layout, and initView sets
 * the title from a string resource, binds a PublicNumListAdapter to the inner ListView, and
 * registers item-click and refresh listeners. The adapter receives the datas field and the
 * inherited imageFetcher when it is constructed.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.PublicNumListAdapter;
import com.allevo.qiyu.ui.model.PublicNumListModel;

import java.util.ArrayList;

public class PublicNumListActivity extends SlideActivity {

    /**
     * Passed to the adapter as it is; while it is null, the adapter reports zero rows.
     */
    private ArrayList<?> datas;
    private CommonTipsView tipsView;//没有网络或网络加载异常时的view
    private PullToRefreshSimpleListView pullToRefreshSimpleListView;
    private PublicNumListAdapter adapter;
    private PublicNumListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_num);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.title_all_public_num);
        pullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.public_num_list);
        // The adapter and the click listener go on the ListView inside the pull-to-refresh
        // wrapper, not on the wrapper itself.
        ListView listView = pullToRefreshSimpleListView.getRefreshableView();
        adapter = new PublicNumListAdapter(this, datas, imageFetcher);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
        // The pull-to-refresh listener has three callbacks: one for a header pull, one for a
        // footer pull, and a general refresh.
        pullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {

            }

            @Override
            public void onFooterRefresh() {

            }

            @Override
            public void onRefresh() {

            }
        });
    }
}
