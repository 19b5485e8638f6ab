/*
 * Shows a grid of TopicInfo entries and keeps it in step with notifications from NotifyManager.
 * bindData replaces the topics list and hands it to TopicGridAdapter2. The notify listener appends
 * further pages and applies unsubscribes to that same list, and item clicks read it by position to
 * open a topic detail page. The listener is registered at construction and on each attach and
 * removed on detach.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicGridAdapter2;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicGridView extends LinearLayout implements BindableView {

    private Context context;

    private TopicGridAdapter2 adapter;

    private NoScrollGridView gridView;

    private ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
    
    public TopicGridView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topic_gridview, this);
        NotifyManager.getInstance().registerListener(notifyListener);
        gridView = (NoScrollGridView) findViewById(R.id.gv_topic);
        adapter = new TopicGridAdapter2(this.context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes topics, which is why paged additions below are appended to both
                // the adapter and this list.
                SwitchPageUtils.jumpTopicDetailActivity(context, topics.get(position).getId());
            }
        });
    }

    @Override
    public void bindData(Object data, int position) {
        Log.d("a", "------gvsetData"+data);
        // Null data keeps the current topics; otherwise the data must be an ArrayList of TopicInfo
        // because of the unchecked cast.
        if (data != null) {
            topics.clear();
            topics.addAll((ArrayList<TopicInfo>) data);
            adapter.setData(topics);
        }
    }

    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object data, String action) {
            // For topicNextPage the data is a TopicResponse; its topic list is added to the
            // adapter and to topics in the same order, so positions keep matching.
            if(action.equals("topicNextPage")) {
                TopicResponse topic = (TopicResponse) data;
                adapter.addData(topic.getTopicList());
                topics.addAll(topic.getTopicList());
            } else if(action.equals("topicDetailUnSubscrible")) {
                TopicInfo topicInfo = (TopicInfo) data;
                // Matching is by title, so every entry with that title is changed. An entry with
                // subscribeNum 12 becomes 11 and its isSubscribe becomes 0, then the adapter gets
                // the whole list again.
                for (int i = 0; i < topics.size(); i++) {
                    if(topicInfo.getTitle().equals(topics.get(i).getTitle())) {
                        topics.get(i).setSubscribeNum((topics.get(i)).getSubscribeNum() - 1);
                        topics.get(i).setIsSubscribe(0);
                    }
                }
                adapter.setData(topics);
            }
        }
    };

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
    }

}
