/*
 * Shows video search results: setHits wraps each Hits entry in a VideoSearchItem of the single
 * default type, and getView renders it with a RecommendVedioView built with the fragment and bound
 * to that hit. The list is rebuilt on each setHits and refreshed right after.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.Utils;
import com.allevo.qiyu.ui.fragment.topicsearch.VideoSearchFragment;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;

/**
 * @describe 搜索页 视频搜索 适配器
 */
public class VideoSearchAdapter extends BaseAdapter {
    private ArrayList<VideoSearchItem> items = new ArrayList<>();
    private Context context;
    /**
     * Handed to each RecommendVedioView when it is built.
     */
    private VideoSearchFragment fragment;

    /**
     * Leaves context and fragment null; getView passes both to each row view it builds.
     */
    public VideoSearchAdapter() {

    }

    public VideoSearchAdapter(Context context, VideoSearchFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Clears first, so an empty result (as Utils.isEmpty reports it) leaves no rows; each hit
     * becomes one TYPE_DEFAULT row in the same order.
     */
    public void setHits(ArrayList<Hits> hits) {
        items.clear();
        if (!Utils.isEmpty(hits)) {
            for (int i = 0; i < hits.size(); i++) {
                Hits hits1 = hits.get(i);
                items.add(new VideoSearchItem(VideoSearchItem.TYPE_DEFAULT, hits1));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public VideoSearchItem getEntry(int pos) {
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
        VideoSearchItem item = getEntry(position);
        View itemView = convertView;

        // The position goes to the constructor only when a view is built; a recycled view keeps
        // the position it was built with, while bindData gets the current one.
        if (itemView == null) {
            switch (item.type) {
                case VideoSearchItem.TYPE_DEFAULT:
                    //视频ItemView
                    itemView = new RecommendVedioView(context, fragment, position);
                    break;
                default:
            }
        }

        if (itemView instanceof BindableView) {
            ((BindableView) itemView).bindData(item.data, position);
            // Reset on every bind so the tag tracks the current position.
            itemView.setTag("search_video_item_view_" + position);
        }
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, matching the single view type.
        return getEntry(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Pairs the row type with the Hits entry it shows; the constructor does not set title.
     */
    public class VideoSearchItem {
        public static final int TYPE_DEFAULT = 0;
        public int type;
        public String title;
        public Object data;

        public VideoSearchItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
