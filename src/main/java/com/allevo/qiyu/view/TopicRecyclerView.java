/*
 * Shows a horizontal strip of topics and keeps each topic's subscription state in step with
 * app-wide notifications. initView inflates the layout, gives the RecyclerView a horizontal
 * LinearLayoutManager and a TopicRecyclerAdapter, and registers a NotifyManager listener. bindData
 * hands a topic list to that adapter. Tapping a topic opens its detail page by id, and subscribe
 * notifications are forwarded to the adapter so its rows can change state.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.TopicRecyclerAdapter;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicRecyclerView extends LinearLayout implements BindableView{
    private Context                   context;
    private RecyclerView recyclerView;
    private TopicRecyclerAdapter       adapter;
    /**
     * Passed to the adapter in initView. A null topic is ignored, so no detail page is opened
     * without an id to pass.
     */
    private TopicRecyclerAdapter.OnTopicClickListener topicClickListener = new TopicRecyclerAdapter.OnTopicClickListener() {

        @Override
        public void onTopicClick(TopicInfo topic) {
            if (topic != null) {
                SwitchPageUtils.jumpTopicDetailActivity(context, topic.getId());
            }
        }

    };


    public TopicRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public TopicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topicrecycler_item, this);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_topic_details);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        adapter=new TopicRecyclerAdapter(context,topicClickListener);
        recyclerView.setAdapter(adapter);


        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the listener stops getting
        // notifications once the view leaves the window and gets them again when it is attached.
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
    }

    /**
     * 可绑定数据data为TopicInfo列表
     * @param data
     * @param index
     */
    @Override
    public void bindData(Object data, final int index) {
        // Null data leaves the adapter's current list in place. Any other data must be an
        // ArrayList of TopicInfo, or the cast throws ClassCastException.
        if (data != null) {
            adapter.setTopics((ArrayList<TopicInfo>) data);
        }
    }



    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object data, String action) {
            // The instanceof test also rejects null, so only real TopicInfo payloads reach the
            // adapter.
            if (!(data instanceof TopicInfo)) {
                return;
            }

            TopicInfo topic = (TopicInfo) data;

            // "topicSubscribe" lets the adapter toggle the topic's state, while
            // "topicSubscribeRemove" and "topicSubscribeAdd" set it to 0 and 1. Any other action
            // is ignored.
            if (action.equals("topicSubscribe")) {
                if (topic != null) {
                    adapter.toggleSubscribe(topic);
                }
            } else if (action.equals("topicSubscribeRemove")) {
                adapter.updateSubscribe(topic, 0);
            } else if (action.equals("topicSubscribeAdd")) {
                adapter.updateSubscribe(topic, 1);
            }
        }
    };
}
