/*
 * Shows a bold-titled list of authors through a TopicAuthorAdapter. bindData copies the given
 * authors into the authors field and gives that list to the adapter. An item click reads the
 * author at the same position and opens the author detail page when an id is present.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicAuthorAdapter;
import com.allevo.qiyu.ui.model.entity.AuthorList;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicFragmentSpecialAuthorView extends LinearLayout implements BindableView {

    private ScrollViewListView listView;

    private Context context;

    private TopicAuthorAdapter adapter;

    private TextView titleView;

    private ArrayList<AuthorList> authors = new ArrayList<AuthorList>();

    public TopicFragmentSpecialAuthorView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicFragmentSpecialAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicFragmentSpecialAuthorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topicfragment_special_author, this);
        listView = (ScrollViewListView) findViewById(R.id.lv_topic_fragment);
        titleView = (TextView) findViewById(R.id.tv_article_source_title);
        titleView.getPaint().setFakeBoldText(true);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is ignored when the entry at this position or its id is null, so
                // incomplete author records do not start the detail screen.
                if(authors != null && authors.get(position) != null && authors.get(position).getId() != null) {
                    SwitchPageUtils.jumpSpecialAuthorDetailActivity(context, authors.get(position).getId());
                }
            }
        });

        // The adapter begins with a null author list and receives the real one from setAuthors in
        // bindData.
        adapter = new TopicAuthorAdapter(null, context, ImageFetcher.getInstance());
        listView.setAdapter(adapter);
    }

    @Override
    public void bindData(Object data, int position) {
        // Null input leaves the current authors. Otherwise the list is cleared and refilled in
        // place, so the same ArrayList instance stays shared with the click handler.
        if (data != null) {
            authors.clear();
            authors.addAll((ArrayList<AuthorList>) data);
            adapter.setAuthors(authors);
        }
    }

    @Override
    public void release() {

    }
}
