/*
 * Shows article search results: setHits wraps each Hits entry in a SearchArticleItem of the single
 * default type, and getView renders it with a RecommendItemViewRight bound to that hit. The list
 * is rebuilt on each setHits and refreshed right after.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.RecommendItemViewRight;

import java.util.ArrayList;

/**
 * @describe 搜索页 资讯列表适配器
 */
public class SearchArticleAdapter extends BaseAdapter {
    private ArrayList<Hits> hits = new ArrayList<>();
    private ArrayList<SearchArticleItem> items = new ArrayList<>();
    private Context context;


    /**
     * Leaves context null; getView hands context to each row view it builds.
     */
    public SearchArticleAdapter() {

    }

    public SearchArticleAdapter(Context context) {
        this.context = context;

    }

    /**
     * Clears first, so an empty result (as Utils.isEmpty reports it) leaves no rows; each hit
     * becomes one TYPE_DEFAULT row in the same order.
     */
    public void setHits(ArrayList<Hits> hits1) {
        items.clear();
        if (!Utils.isEmpty(hits1)) {
            for (int i = 0; i < hits1.size(); i++) {
                Hits hits2 = hits1.get(i);
                items.add(new SearchArticleItem(SearchArticleItem.TYPE_DEFAULT, hits2));
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Always 0, matching the single view type.
        SearchArticleItem searchArticleItem = getEntry(position);
        return searchArticleItem.type;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public SearchArticleItem getEntry(int pos) {
        // Returns null only when there are no rows; an out-of-range position on a non-empty list
        // still throws from ArrayList.get.
        return items.size() == 0 ? null : items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchArticleItem item = getEntry(position);
        View itemView = convertView;

        // A view is built only when none is recycled; with one type, any recycled view is a
        // RecommendItemViewRight.
        if (itemView == null) {
            switch (item.type) {
                case SearchArticleItem.TYPE_DEFAULT:
                    itemView = new RecommendItemViewRight(context, 1);
                    break;
                default:
            }
        }

        if (itemView instanceof BindableView) {
            ((BindableView) itemView).bindData(item.data, position);
            // Reset on every bind so the tag tracks the current position.
            itemView.setTag("search_article_item_view_" + position);
        }
        return itemView;
    }


    /**
     * Pairs the row type with the Hits entry it shows; the constructor does not set title.
     */
    public class SearchArticleItem {
        public static final int TYPE_DEFAULT = 0;
        public int type;
        public String title;
        public Object data;

        public SearchArticleItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
