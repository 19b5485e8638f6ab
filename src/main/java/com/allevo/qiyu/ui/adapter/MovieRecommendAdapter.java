/*
 * Shows one topic row per content entry of a recommendation. The constructor pairs each entry with
 * the shared recommendation entity in a map under the keys "entity" and "content". getView hands
 * that map to a MovieWhListItemView through BindableView.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.MovieWhListItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieRecommendAdapter extends BaseAdapter{

    private ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
    private Context context;
    private MoviedetailRecommendEntity recommendEntity;
    private ArrayList<MoviedetailRecommendEntity.ContentList> contentList;

    @Override
    public Object getItem(int position) {
        return getItemWrapper(position);
    }

    public class RecommendItem{
        public int viewType;
        public Object data;
        public static final int TYPE_TOPIC = 0;
        public RecommendItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }

    /**
     * Index i of the entity's own content list is overwritten with element i of contentList, so
     * that list needs at least as many elements as contentList or set throws
     * IndexOutOfBoundsException. Every map holds the same entity object.
     */
    public MovieRecommendAdapter(Context context, ArrayList<MoviedetailRecommendEntity.ContentList> contentList, MoviedetailRecommendEntity recommendEntity) {
        this.context = context;
        this.recommendEntity = recommendEntity;
        this.contentList = contentList;
        items.clear();
        for (int i = 0; i < contentList.size(); i++) {
            this.recommendEntity.getContentList().set(i,contentList.get(i));
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("entity", this.recommendEntity);
            hashMap.put("content", contentList.get(i));
            items.add(new RecommendItem(RecommendItem.TYPE_TOPIC, hashMap));
        }
    }

    /**
     * Removes from contentList and items at the same index to keep them aligned; the entity's
     * content list is not changed.
     */
    public void removeItem(int index){
        contentList.remove(index);
        items.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RecommendItem getItemWrapper(int position){
        // Returns null only when items is empty; an out-of-range position on a non-empty list
        // still throws.
        return Utils.isEmpty(items) ?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendItem item = items.get(position);
        // With only the default single view type, any recycled view here is a MovieWhListItemView
        // and is simply bound again.
        if(convertView == null){
            switch (item.viewType) {

                case RecommendItem.TYPE_TOPIC:
                    convertView = new MovieWhListItemView(context);
                    break;

                default:
                    break;
            }
        }
        if(convertView instanceof BindableView){
            ((BindableView)convertView).bindData(item.data, position);
            convertView.setTag("topic_item_view_" + position);
        }
        return convertView;
    }

}
