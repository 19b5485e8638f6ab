/*
 * Lists subscribed topics, each with a cover, a title and a line giving the article count and
 * subscriber count. setTopics replaces the whole list. toggleSubscribe and updateSubscribe add or
 * remove one topic, matched by title, and then redraw everything. Whenever one of those two leaves
 * the list empty, a "topicSubscribeAdd" notification carrying the item is posted through
 * NotifyManager. Tapping a row passes its topic to the listener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

import java.util.ArrayList;

public class TopicRecyclerAdapter extends RecyclerView.Adapter<TopicRecyclerAdapter.ViewHolder> {
    private Context context;
    private CommonActivity activity;
    private ArrayList<TopicInfo> topics = new ArrayList<>();
    private OnTopicClickListener listener;
    private LayoutInflater inflater;

    /**
     * Leaves context, listener and inflater unset, so the two-argument constructor must be used
     * before the adapter is attached to a RecyclerView.
     */
    public TopicRecyclerAdapter() {
    }

    public TopicRecyclerAdapter(Context context, OnTopicClickListener listener) {
        this.context = context;
        activity = (CommonActivity) this.context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, so changes made by a caller reach the display only after a
     * later notify.
     */
    public ArrayList<TopicInfo> getTopics() {
        return topics;
    }
    /**
     * Copies the given topics into the adapter's list and redraws every row.
     */
    public void setTopics(ArrayList<TopicInfo> topics) {
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void toggleSubscribe(TopicInfo item) {
        TopicInfo deleteItem = null;
        // Keeps the last topic whose title equals the item's title, so with duplicate titles the
        // later entry is the one matched. A topic with a null title in the list makes equals
        // throw.
        for (int i = 0; i < topics.size(); i++) {
            deleteItem = topics.get(i).getTitle().equals(item.getTitle()) ? topics.get(i) : deleteItem;
        }
        // No match adds the item; a match removes the matched topic.
        if (deleteItem == null) {
            topics.add(item);
        } else {
            topics.remove(deleteItem);
        }

        // The notification fires only when the list ends up empty, for example after the last
        // subscribed topic is toggled off.
        if(topics.size() == 0){
            NotifyManager.getInstance().notify(item, "topicSubscribeAdd");
        }

        notifyDataSetChanged();
    }


    public void updateSubscribe(TopicInfo item,int type) {
        TopicInfo deleteItem = null;
        for (int i = 0; i < topics.size(); i++) {
            deleteItem = topics.get(i).getTitle().equals(item.getTitle()) ? topics.get(i) : deleteItem;
        }
        // Type 0 removes the matched topic; any other type appends the item without checking for a
        // duplicate.
        if (type == 0){
            topics.remove(deleteItem);
        }else{
            topics.add(item);
        }

        if(topics.size() == 0){
            NotifyManager.getInstance().notify(item, "topicSubscribeAdd");
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_topic_recycler, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.coverImage = (ImageView) view.findViewById(R.id.iv_topic_recycler);
        holder.nameText = (TextView) view.findViewById(R.id.tv_topic_recycler_name);
        holder.numText = (TextView) view.findViewById(R.id.tv_topic_recycler_num);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopicInfo item = topics.get(position);
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.nameText.setText(item.getTitle());
        } else {
            holder.nameText.setText("");
        }
        // For example, 12 articles and 300 subscribers give "12篇/300人订阅".
        holder.numText.setText(item.getArticlesNum()+"篇/"+item.getSubscribeNum() + "人订阅");

        // Prefers the head image, then the plain image URL, and otherwise shows the default
        // drawable for the current day or night mode.
        if (!TextUtils.isEmpty(item.getHeadImgUrl())) {
            ImageFetcher.getInstance().loadImage(context, item.getHeadImgUrl(), holder.coverImage, CommonActivity.mBaseApp.isNightMode()?R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
        } else {
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                ImageFetcher.getInstance().loadImage(context, item.getImgUrl(), holder.coverImage,  CommonActivity.mBaseApp.isNightMode()?R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
            } else {
                holder.coverImage.setImageResource(CommonActivity.mBaseApp.isNightMode()?R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
            }
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView numText;

        public ViewHolder(View itemView) {
            super(itemView);
            // The position is read when the tap happens, so it reflects any changes made to the
            // list since binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopicClick(topics.get(getPosition()));
                }
            });
        }
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicInfo item);
    }
}
