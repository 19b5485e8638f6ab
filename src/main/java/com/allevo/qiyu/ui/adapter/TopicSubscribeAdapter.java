/*
 * Builds the rows of the topic subscription screen from a TopicSubscrEntity. Each entry of
 * getTopicTopInfo becomes a hot row under a column title, and each entry of getContentList becomes
 * a row under an all-content title. setData replaces the rows, addData appends content rows for
 * paging, and clear empties the list. getItemViewType exposes each row's type, so recycled views
 * stay within one kind. getView inflates the title layouts or creates the item views, and rebinds
 * anything implementing BindableView with the row's data.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.TopicSubscrEntity;
import com.allevo.qiyu.ui.model.entity.Topicallinfo;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.TopicSubscrItemView;
import com.allevo.qiyu.view.TopicSubscrLmHotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：话题订阅部分对应的Adapter
 */
public class TopicSubscribeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Positions map directly onto this list, title rows included.
     */
    private ArrayList<TopicSubscribeItem> items = new ArrayList<>();

    public TopicSubscribeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 初始化订阅数据
     *
     * @param entity
     */
    public void setData(TopicSubscrEntity entity) {
        // Rebuilds from scratch; a null entity leaves the list empty but still notifies.
        items.clear();
        if (entity != null && entity.getTopicTopInfo() != null && entity.getTopicTopInfo().size() > 0) {
            items.add(new TopicSubscribeItem(TopicSubscribeItem.TYPE_LM_TITLE, null));
            for (int i = 0; i < entity.getTopicTopInfo().size(); i++) {
                // Top rows are wrapped in a map of data and isLast, with isLast true only on the
                // final entry; a single entry therefore gets true.
                if (i == entity.getTopicTopInfo().size() - 1) {
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("data", entity.getTopicTopInfo().get(i));
                    dataHashMap.put("isLast", "true");
                    items.add(new TopicSubscribeItem(TopicSubscribeItem.TYPE_TOP_ITEM, dataHashMap));
                } else {
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("data", entity.getTopicTopInfo().get(i));
                    dataHashMap.put("isLast", "false");
                    items.add(new TopicSubscribeItem(TopicSubscribeItem.TYPE_TOP_ITEM, dataHashMap));
                }
            }

        }
        // The content title is added only when content exists, whether or not the top section was
        // built.
        if (entity != null && entity.getContentList() != null && entity.getContentList().size() > 0) {
            items.add(new TopicSubscribeItem(TopicSubscribeItem.TYPE_ALL_TITLE, null));
            for (int i = 0; i < entity.getContentList().size(); i++) {
                items.add(new TopicSubscribeItem(TopicSubscribeItem.TYPE_CONTENT_ITEM, entity.getContentList().get(i)));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多时增加数据
     *
     * @param list
     */
    public void addData(List<Topicallinfo> list) {
        // Adds content rows only and makes no notifyDataSetChanged call, so they show when the
        // list is next notified.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                items.add(new TopicSubscribeItem(TopicSubscribeItem.TYPE_CONTENT_ITEM, list.get(i)));
            }
        }
    }

    /**
     * 清空数据源
     */
    public void clear() {
        // Does not notify, so the list learns of the empty data only on the next
        // notifyDataSetChanged.
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public TopicSubscribeItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        TopicSubscribeItem summary = getItemAt(position);
        return summary.viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four type values 0 to 3. Every value getItemViewType returns must stay below
        // this count.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicSubscribeItem itm = items.get(position);
        View view = null;
        if (convertView == null) {
            switch (itm.viewType) {
                case TopicSubscribeItem.TYPE_LM_TITLE:
                    view = LayoutInflater.from(context).inflate(R.layout.view_topicsub_lm_title, null);
                    break;
                case TopicSubscribeItem.TYPE_TOP_ITEM:
                    TopicSubscrLmHotView itemView = new TopicSubscrLmHotView(context);
                    view = itemView;
                    break;
                case TopicSubscribeItem.TYPE_ALL_TITLE:
                    view = LayoutInflater.from(context).inflate(R.layout.view_topicsub_alllm_title, null);
                    break;
                case TopicSubscribeItem.TYPE_CONTENT_ITEM:
                    TopicSubscrItemView topicSubscrItemView = new TopicSubscrItemView(context);
                    view = topicSubscrItemView;
                    break;
            }
        } else {
            // Recycled views come back only for the same type, so a title layout is never bound as
            // an item.
            view = convertView;
        }
        // Title layouts are returned as inflated. Only BindableView rows receive itm.data, which
        // is null for title rows.
        if (view instanceof BindableView) {
            ((BindableView) view).bindData(itm.data, position);
            view.setTag("movie_detail_item_view_" + position);
        }
        return view;
    }

    /**
     * Row type plus payload: a map for top rows, a list element for content rows, and null for
     * title rows.
     */
    public class TopicSubscribeItem {
        public static final int TYPE_LM_TITLE  = 0;// 栏目标题
        public static final int TYPE_TOP_ITEM  = 1;// 栏目item
        public static final int TYPE_ALL_TITLE = 2;// 所有内容标题
        public static final int TYPE_CONTENT_ITEM = 3;// 所有内容item

        public int    viewType;// 类型
        public Object data;     // 数据

        public TopicSubscribeItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }
}
