/*
 * Flattens a TopicAuthorEntity into one list of typed rows for a ListView. Authors from
 * getAuthorTopInfo come first, under their own title row, then sources from getContentList, under
 * a second title row. setData rebuilds the list and addData appends more source rows for paging.
 * getItemViewType reports each row's type, so the list hands back only recycled views of the same
 * kind to getView. getView creates a view by type and binds the row's data through BindableView;
 * title rows carry no data, and item rows carry either a map or a list element.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Authorallinfo;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TopicAuthorEntity;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.RecomSubscrZzItemView;
import com.allevo.qiyu.view.TopicSubscrZzView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作者Adapter
 */
public class TopicAuthorAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Flat row list shared by every adapter method. Positions index straight into it, with title
     * rows counted as positions.
     */
    private ArrayList<TopicAuthorItem> items = new ArrayList<>();

    public TopicAuthorAdapter2(Context context) {
        this.context = context;
    }

    /**
     * 初始化数据
     *
     * @param entity
     */
    public void setData(TopicAuthorEntity entity) {
        // Clears first, so a null entity, or one with both lists empty, yields zero rows after the
        // notify.
        items.clear();
        if (entity != null && entity.getAuthorTopInfo() != null && entity.getAuthorTopInfo().size() > 0) {
            // The author title row is added only when at least one author exists, so no empty
            // section header appears.
            items.add(new TopicAuthorItem(TopicAuthorItem.TYPE_AUTHOR_TITLE, null));
            for (int i = 0; i < entity.getAuthorTopInfo().size(); i++) {
                // Each author row is wrapped in a map with the keys data and isLast. isLast is the
                // string true only for the final author: with three authors, positions 1 and 2 get
                // false and position 3 gets true.
                if (i == entity.getAuthorTopInfo().size() - 1) {
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("data", entity.getAuthorTopInfo().get(i));
                    dataHashMap.put("isLast", "true");
                    items.add(new TopicAuthorItem(TopicAuthorItem.TYPE_AUTHOR_ITEM, dataHashMap));
                } else {
                    HashMap<String, Object> dataHashMap = new HashMap<>();
                    dataHashMap.put("data", entity.getAuthorTopInfo().get(i));
                    dataHashMap.put("isLast", "false");
                    items.add(new TopicAuthorItem(TopicAuthorItem.TYPE_AUTHOR_ITEM, dataHashMap));
                }
            }

        }

        if (entity != null && entity.getContentList() != null && entity.getContentList().size() > 0) {
            items.add(new TopicAuthorItem(TopicAuthorItem.TYPE_SOURCE_TITLE, null));
            for (int i = 0; i < entity.getContentList().size(); i++) {
                // Source rows carry the list element itself rather than a map.
                items.add(new TopicAuthorItem(TopicAuthorItem.TYPE_SOURCE_ITEM, entity.getContentList().get(i)));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多时加载数据源
     *
     * @param list
     */
    public void addData(List<Authorallinfo> list) {
        // Appends only source rows and makes no notifyDataSetChanged call, so the new rows show
        // once the list is next notified. A null or empty list changes nothing.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                items.add(new TopicAuthorItem(TopicAuthorItem.TYPE_SOURCE_ITEM, list.get(i)));
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than any viewType that getItemViewType returns. The constants run from 0
        // to 5, so 6 covers them, although this adapter only produces types 2 to 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        TopicAuthorItem summary = getItemAt(position);
        return summary.viewType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public TopicAuthorItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TopicAuthorItem itm = items.get(position);
        View view = null;
        if (convertView == null) {
            // A switch with no matching case leaves view null. Only the four types that setData
            // and addData create have a case.
            switch (itm.viewType) {
                case TopicAuthorItem.TYPE_AUTHOR_TITLE:
                    view = LayoutInflater.from(context).inflate(R.layout.view_topicsub_alllm_title, null);
                    TextView authorView = (TextView) view.findViewById(R.id.tv_title);
                    // Both title types share one layout and differ only in the text set once here,
                    // at creation.
                    authorView.setText("特约作者");
                    break;
                case TopicAuthorItem.TYPE_AUTHOR_ITEM:
                    TopicSubscrZzView topicSubscrZzView = new TopicSubscrZzView(context);
                    view = topicSubscrZzView;
                    break;
                case TopicAuthorItem.TYPE_SOURCE_TITLE:
                    view = LayoutInflater.from(context).inflate(R.layout.view_topicsub_alllm_title, null);
                    TextView sourceView = (TextView) view.findViewById(R.id.tv_title);
                    sourceView.setText("来源");
                    break;
                case TopicAuthorItem.TYPE_SOURCE_ITEM:
                    RecomSubscrZzItemView recomSubscrZzItemView = new RecomSubscrZzItemView(context);
                    view = recomSubscrZzItemView;
                    break;
            }
        } else {
            // Reusing convertView is sound because the list passes back only views of the type
            // reported for this position.
            view = convertView;
        }
        // Only BindableView rows are rebound on each call. Their tag is replaced with a string
        // built from the current position.
        if (view instanceof BindableView) {
            ((BindableView) view).bindData(itm.data, position);
            view.setTag("movie_detail_item_view_" + position);
        }

        return view;
    }


    /**
     * Pairs a row type with its payload. The type constants are the values getItemViewType
     * returns.
     */
    public class TopicAuthorItem {
        public static final int TYPE_TOP_HEADER   = 0;// 栏目heder
        public static final int TYPE_TOP_ITEM     = 1;// 栏目item
        public static final int TYPE_AUTHOR_TITLE = 2;// 作者title
        public static final int TYPE_AUTHOR_ITEM  = 3;// 作者item
        public static final int TYPE_SOURCE_TITLE = 4;// 来源title
        public static final int TYPE_SOURCE_ITEM  = 5;// 来源item

        public int    viewType;// 类型
        public Object data;     // 数据

        public TopicAuthorItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }
}
