/*
 * Shows topics in a grid that does not scroll on its own and opens a topic's detail page when a
 * cell is tapped. bindData copies the given list into the view's own topics list and hands that
 * list to the adapter. The click handler reads the same list by position, so grid positions and
 * list indices stay aligned.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicUpdateAdapter;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicUpdateGridView extends LinearLayout implements BindableView{
    private Context               context;
    private NoScrollGridView              gridView;
    private TopicUpdateAdapter adapter;

    /**
     * One list instance, owned by this view and shared with the adapter. bindData replaces its
     * contents rather than the reference.
     */
    private ArrayList<TopicInfo>  topics = new ArrayList<TopicInfo>();

    public TopicUpdateGridView(Context context) {
        super(context);
        initView(context);
    }

    public TopicUpdateGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicUpdateGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void bindData(Object data, int index) {
        // Null data keeps the previous topics. Any other data must be an ArrayList of TopicInfo,
        // or the cast throws ClassCastException.
        if(data != null){
            topics.clear();
            topics.addAll((ArrayList<TopicInfo>)data);
            adapter.setData(topics);
        }
    }


    @Override
    public void release() {

    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topic_update_gv, this);
        gridView = (NoScrollGridView) findViewById(R.id.gv_topic);

        adapter = new TopicUpdateAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into topics, the same list the adapter was given.
                SwitchPageUtils.jumpTopicDetailActivity(TopicUpdateGridView.this.context,topics.get(position).getId());
            }
        });
    }

}
