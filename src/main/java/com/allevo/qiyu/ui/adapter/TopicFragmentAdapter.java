/*
 * Lays out the topic page list: an optional first row that holds all recommended topics in one
 * view, followed by one row per topic. setData wraps each entry in a TopicListGroup and marks only
 * the first topic row to show the section navigator. getView picks a TopicItemView or a
 * TopicFloatView from the group's type, binds it, and tags each returned view with a string built
 * from its position.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.view.TopicFloatView;
import com.allevo.qiyu.view.TopicItemView;

import java.util.ArrayList;

/**
 * 专题页面列表适配器
 *
 */
public class TopicFragmentAdapter extends BaseAdapter {

    /**
     * Used directly as view types, so they must stay below getViewTypeCount(), which is 2.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_RECOMMEND = 1;

    private Context context;

    private ArrayList<TopicListGroup> dataList = new ArrayList<TopicListGroup>();


    public TopicFragmentAdapter(Context context) {
        this.context = context;
    }

    /**
     * For example, three recommended topics and two topics give three rows: one recommend group
     * holding all three, then two article rows, the first with showNavagator set. With no
     * recommendations, the first row is an article.
     */
    public void setData(ArrayList<TopicInfo> articleList,ArrayList<TopicInfo> recommendDataList) {
        dataList.clear();
        if(!Utils.isEmpty(recommendDataList)){
            TopicListGroup group = new TopicListGroup(TYPE_RECOMMEND, recommendDataList);
            dataList.add(group);
        }
        if(!Utils.isEmpty(articleList)){
            int size = articleList.size();
            for(int i=0; i<size; i++){
                TopicListGroup group = new TopicListGroup(TYPE_ARTICLE, articleList.get(i));
                // The navigator flag goes on the first article row whether or not a recommend row
                // comes before it.
                if(i==0)group.showNavagator=true;
                dataList.add(group);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Falls back to type 0 when there is no list.
        int ret = 0;
        if(dataList!=null){
            TopicListGroup group = dataList.get(position);
            ret = group.type;
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TopicListGroup group = (TopicListGroup) getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_ARTICLE:
                if(view == null){
                    view = new TopicItemView(context);
                }
                ((TopicItemView)view).setData(group);
                break;
            case TYPE_RECOMMEND:
                if(view == null){
                    view = new TopicFloatView(context);
                }
                ((TopicFloatView)view).setData(group.list);
                break;
            // setData only creates the two known types; any other type value gets an empty plain
            // View.
            default:
                view = new View(context);
                break;
        }
        // The tag is set again on every call because a recycled view may have moved. For example,
        // row 2 is tagged "topic_item_view_2".
        view.setTag("topic_item_view_"+position);
        return view;
    }

    /**
     * One list row: a single topic for TYPE_ARTICLE, or every recommended topic for
     * TYPE_RECOMMEND.
     */
    public class TopicListGroup{
        public int type;//0:list  1:recommend
        public boolean showNavagator = false;//如果是list，是否显示栏目导航
        public ArrayList<TopicInfo> list;

        /**
         * Wraps one topic in a one-element list; a null info leaves list null.
         */
        public TopicListGroup(int type, TopicInfo info) {
            this.type = type;
            if (info != null) {
                list = new ArrayList<TopicInfo>();
                list.add(info);
            }
        }

        /**
         * Stores the caller's list reference directly rather than building a new list.
         */
        public TopicListGroup(int type, ArrayList<TopicInfo> list) {
            this.type = type;
            this.list = list;
        }
    }

    /**
     * Callback that receives the TopicInfo whose subscribe control was clicked.
     */
    public interface ITopicFragmentAdapterListener{
        public void onSubscribeClick(TopicInfo info);
    }
}
