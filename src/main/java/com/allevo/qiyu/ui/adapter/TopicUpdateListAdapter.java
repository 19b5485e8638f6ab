/*
 * Turns a list of TopicInfo items into ListView rows by wrapping each item in a TopicListGroup
 * that records its row type. setData rebuilds the wrapped list and tells the list to redraw.
 * getView reads each group's type and fills a TopicUpdateItemView or a TopicFloatView with it,
 * reusing the recycled view when one is passed in. Rows built by setData are all TYPE_ARTICLE with
 * the navigator flag off.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.view.TopicFloatView;
import com.allevo.qiyu.view.TopicUpdateItemView;

import java.util.ArrayList;

public class TopicUpdateListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<TopicListGroup> dataList = new ArrayList<TopicListGroup>();

    public TopicUpdateListAdapter(Context context,ArrayList<TopicInfo> topicInfoList){
        this.context = context;
        setData(topicInfoList);
    }

    public void setData(ArrayList<TopicInfo> articleList){

        // Clearing first makes a repeated setData replace the rows rather than append to them; a
        // null or empty list leaves zero rows.
        dataList.clear();
        if (!Utils.isEmpty(articleList)){
            int size = articleList.size();
            for (int i = 0; i < size; i++){
                TopicListGroup group = new TopicListGroup(TYPE_ARTICLE, articleList.get(i));
                group.showNavagator = false;
                dataList.add(group);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int ret = 0;
        if(dataList != null){
            TopicListGroup group = dataList.get(position);
            ret = group.type;
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        // The two types are TYPE_ARTICLE (0) and TYPE_RECOMMEND (1). ListView recycles views per
        // type, so a convertView passed to getView was built for the same type, and the casts
        // below hold.
        return 2;
    }

    @Override
    public int getCount() {
        return dataList == null?0:dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        TopicListGroup group = (TopicListGroup) getItem(pos);
        switch (getItemViewType(pos)){
            case TYPE_ARTICLE:
                if (convertView == null){
                    convertView = new TopicUpdateItemView(context);
                }
                ((TopicUpdateItemView)convertView).setData(group);
                ((TopicUpdateItemView)convertView).loadImage();
                break;
            case TYPE_RECOMMEND:
                if (convertView == null){
                    convertView = new TopicFloatView(context);
                }
                ((TopicFloatView)convertView).setData(group.list);
                break;
            // A type outside the two known values gets a fresh blank View each time, with no
            // reuse.
            default:
                convertView = new View(context);
                break;
        }
        // Tags each row by its position, so position 3 gets "topic_item_view_3" and its view can
        // be found later with findViewWithTag.
        convertView.setTag("topic_item_view_" + pos);

        return convertView;
    }

    public static final int TYPE_ARTICLE = 0;

    public static final int TYPE_RECOMMEND = 1;

    public class TopicListGroup {
        public int type;
        public boolean showNavagator = false;
        public ArrayList<TopicInfo> list;

        /**
         * When info is null the list stays null, so a TYPE_RECOMMEND row built this way would hand
         * null to TopicFloatView.setData.
         */
        public TopicListGroup(int type, TopicInfo info){
            this.type = type;
            if (info != null){
                list = new ArrayList<TopicInfo>();
                list.add(info);
            }
        }

        public TopicListGroup(int type, ArrayList<TopicInfo> list){
            this.type = type;
            this.list = list;
        }

    }

    public interface ITopicFragmentAdapterListener{

        public void onSubscribeClick(TopicInfo topicInfo);
    }

}
