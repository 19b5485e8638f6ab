/*
 * Shows a topic's content as one row: setTopics wraps the whole TopicInfo list in a single
 * TopicItem, and getView renders it with a TopicUpdateGridView bound to that list. Since the
 * constructor calls setTopics and setTopics always adds exactly one item, getCount returns 1 for
 * the whole life of the adapter.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.TopicUpdateGridView;

import java.util.ArrayList;

/**
 * @describe 话题 内内容列表 条目适配器
 */
public class TopicAdapter extends BaseAdapter {
    public static final int TYPE_GRID = 0;
    public static final int TYPE_OTHER = 1;

    private ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
    private Context context;

    public TopicAdapter(Context context, ArrayList<TopicInfo> topicInfos) {
        this.context = context;
        setTopics(topicInfos);
    }

    /**
     * Adds one item even when topicInfos is null or empty; the grid view receives the list as
     * given.
     */
    public void setTopics(ArrayList<TopicInfo> topicInfos) {
        topics.clear();
        topics.add(new TopicItem(TopicItem.TYPE_DEFAULT, topicInfos));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        TopicItem topicItem = getEntry(position);
        return topicItem.type;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // topics is created at construction and never reassigned, so the null branch does not
        // occur.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public TopicItem getEntry(int pos) {
        return topics.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        TopicItem item = topics.get(position);

        // The view is created only when none is passed in; a new one and a recycled convertView
        // are both bound to the current data.
        if (itemView == null) {
            switch (item.type) {
                case TopicItem.TYPE_DEFAULT:
                    itemView = new TopicUpdateGridView(context);
                    break;
                default:
            }
        }

        if (itemView instanceof BindableView) {
            // Logs once per bind.
            Log.d("a", "------ItemView");
            ((BindableView) itemView).bindData(item.data, position);
            // Reset on every bind so the tag tracks the current position.
            itemView.setTag("topic_item_view_" + position);
        }

        return itemView;
    }

    /**
     * Callback for a tap on a topic, carrying the tapped TopicInfo.
     */
    public interface OnTopicClickListener {
        void onTopicClick(TopicInfo topic);
    }

    /**
     * Wraps the whole topic list as the data of the single row.
     */
    public class TopicItem {
        public static final int TYPE_DEFAULT = 0;
        public int type;
        public Object data;

        public TopicItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
