/*
 * Shows a bold-titled list of source accounts with a link to the full source account screen.
 * bindData copies the given sources into the sources field and passes that list to the adapter.
 * Item clicks look up the same list by position to open that source's detail page.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SourceAccountsActivity;
import com.allevo.qiyu.ui.adapter.SourceAccountAdapter;
import com.allevo.qiyu.ui.model.entity.Sourcelist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicFragmentSourceView extends LinearLayout implements BindableView {

    private ScrollViewListView listView;

    private Context context;

    private SourceAccountAdapter adapter;

    private TextView titleView;

    private ArrayList<Sourcelist> sources = new ArrayList<Sourcelist>();

    public TopicFragmentSourceView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicFragmentSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicFragmentSourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topicfragment_source, this);
        listView = (ScrollViewListView) findViewById(R.id.lv_topic_fragment);
        titleView = (TextView) findViewById(R.id.tv_article_source_title);
        titleView.getPaint().setFakeBoldText(true);
        
        // Starts SourceAccountsActivity from the stored context without passing any extras.
        findViewById(R.id.tv_topic_lookall_movie).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SourceAccountsActivity.class);
                context.startActivity(intent);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into sources, so the adapter rows must follow that list's
                // order.
                SwitchPageUtils.jumpSourceDetailActivity(context, sources.get(position).getId());
            }
        });

        // Created with a null list, so the sources are supplied later through setSourceList in
        // bindData.
        adapter = new SourceAccountAdapter(null, context, ImageFetcher.getInstance(), 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindData(Object data, int position) {
        // Null data keeps the previous sources. Non-null data must be an ArrayList of Sourcelist,
        // since the cast is unchecked and mismatched elements fail later, when read.
        if (data != null) {
            sources.clear();
            sources.addAll((ArrayList<Sourcelist>) data);
            adapter.setSourceList(sources);
        }
    }

    @Override
    public void release() {

    }
}
