/*
 * Flattens one TopicEntity into an ordered list of rows, each a type code plus a payload, and
 * shows them in a list. setData rebuilds the rows, skipping any section whose source list is null
 * or empty: the recommendation block, a column header followed by one row per top column, the
 * permanent movie lists, the welfare block, popular authors, source recommendations, and a
 * hot-list header followed by one row per hot movie. getView creates the view for a row's type
 * when no recycled view is given: custom views for content rows, and an inflated title layout,
 * filled right away, for the two header types. Any view that is a BindableView is then given the
 * row's payload and position.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Permanentmovielist;
import com.allevo.qiyu.ui.model.entity.TopicEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.TopicLmView;
import com.allevo.qiyu.view.TopicMovieHotView;
import com.allevo.qiyu.view.TopicMoviePermanentView;
import com.allevo.qiyu.view.TopicRecyclerZZView;
import com.allevo.qiyu.view.TopicTopPushView;
import com.allevo.qiyu.view.TopicWelfareView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListAdapter2 extends BaseAdapter{

    private Context context;

    /**
     * The order of the adds in setData is the order of the rows on screen.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();


    /**
     * A null entity leaves the list empty, yet notifyDataSetChanged still runs so the view clears.
     */
    public void setData(TopicEntity data) {

        items.clear();
        HashMap<String,Object> map;
        int j;

        if (data != null) {

            //推荐
            if(data.getContentRecommendChoiceList()!=null&&data.getContentRecommendChoiceList().size()>0) {
                items.add(new ListItem(ListItem.TYPE_RECOMMEND, data.getContentRecommendChoiceList()));
            }

            //栏目精选
            if(data.getTopicTopInfo()!=null&&data.getTopicTopInfo().size()>0) {
                // Header payloads hold only strings, which getView reads back as a map of strings;
                // count carries the total topic count and later shows as "全部" plus that number.
                map=new HashMap<String,Object>();
                map.put( "title","栏目精选");
                map.put( "count",data.getTopicCount()+"");
                map.put( "last","false");
                items.add(new ListItem(ListItem.TYPE_TOPIC_TITLE,map ));


                for(int i=0;i<data.getTopicTopInfo().size();i++){
                    items.add(new ListItem(ListItem.TYPE_TOP_INFO,data.getTopicTopInfo().get(i)));
                }
            }

            //永久影单列表

            if(data.getPermanentMovieList()!=null&&data.getPermanentMovieList().size()>0){
                for(int i=0;i<data.getPermanentMovieList().size();i++){
                    // Entries without a title get no row; "last" is "true" only for the entry at
                    // index 0 of the source list.
                    if(data.getPermanentMovieList().get(i).getTitle()!=null){
                        map=new HashMap<String,Object>();
                        map.put( "title", data.getPermanentMovieList().get(i).getTitle());
                        map.put( "id",data.getPermanentMovieList().get(i).getId());
                        map.put( "count", data.getPermanentMovieList().get(i).getMovieCount()+"");
                        if(i==0){
                            map.put("last", "true");
                        }else{
                            map.put("last", "false");
                        }

                        // Values here mix strings with the movie info list, so the permanent-list
                        // view must cast what it reads from the map.
                        map.put("data",data.getPermanentMovieList().get(i).getMovieInfo());

                        items.add(new ListItem(ListItem.TYPE_MOVIE_LIST,map));
                    }

                }
            }


            if(data.getWelfareContentList()!=null&&data.getWelfareContentList().size()>0){
                map=new HashMap<String,Object>();
                map.put( "title", "#福利活动");
                map.put( "count", "");
                map.put( "last","false");
                map.put( "data",data.getWelfareContentList());
                // The welfare object rides along with the content list in one map, so the welfare
                // view gets both through a single payload.
                map.put( "welfare",data.getWelfare());

                items.add(new ListItem(ListItem.TYPE_WELFARE,map));
            }


            if(data.getAuthorTopInfo()!=null&&data.getAuthorTopInfo().size()>0){
                map=new HashMap<String,Object>();
                map.put( "title","人气作者");
                map.put( "count","");
                map.put( "last","false");
                // Authors and sources share row type 5, so this "type" value ("Author" or
                // "Source") is what tells the view which one it shows.
                map.put( "type","Author");
                map.put( "data", data.getAuthorTopInfo());
                items.add(new ListItem(ListItem.TYPE_AUTHOR_SOURCE, map));
            }

            if(data.getSourceTopInfo()!=null&&data.getSourceTopInfo().size()>0){
                map=new HashMap<String,Object>();
                map.put( "title","来源推荐");
                map.put( "count","");
                map.put( "last","false");
                map.put( "type","Source");
                map.put( "data", data.getSourceTopInfo());
                items.add(new ListItem(ListItem.TYPE_AUTHOR_SOURCE, map));
            }

            if(data.getHotMovieList()!=null&&data.getHotMovieList().size()>0){
                map=new HashMap<String,Object>();
                map.put( "title","热门影单");
                map.put( "count","");
                map.put( "last","false");
                items.add(new ListItem(ListItem.TYPE_HOT_TITLE, map));

                for(j=0;j<data.getHotMovieList().size();j++){
                    items.add(new ListItem(ListItem.TYPE_HOT_MOVIE,data.getHotMovieList().get(j)));
                }

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type code; the codes in ListItem run from 0 to 7.
        return 8;
    }

    public TopicListAdapter2(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The list recycles views per type, so a convertView passed to getView was built for the
        // same type as the row.
        return getItemAt(position).type;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ListItem getItemAt(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = null;
        ListItem item = items.get(position);
        HashMap<String,String> map;
        if(convertView == null){
            // A type with no case leaves view null.
            switch (item.type){
                case ListItem.TYPE_RECOMMEND:
                    view = new TopicTopPushView(context);
                    break;
                case ListItem.TYPE_TOPIC_TITLE:
                    // Unchecked cast that holds because title payloads were filled with strings
                    // only.
                    map=(HashMap<String,String>)item.data;
                    if(map!=null){
                        view = LayoutInflater.from(context).inflate(R.layout.item_topic_title, null);
                        bindLinkTitle(view,map);
                    }
                    break;
                case ListItem.TYPE_TOP_INFO:
                    view = new TopicLmView(context);
                    break;
                case ListItem.TYPE_MOVIE_LIST:
                    view = new TopicMoviePermanentView(context);
                    break;
                case ListItem.TYPE_WELFARE:
                    view = new TopicWelfareView(context);
                    break;
                case ListItem.TYPE_AUTHOR_SOURCE:
                    view = new TopicRecyclerZZView(context);
                    break;
                case ListItem.TYPE_HOT_MOVIE:
                    view = new TopicMovieHotView(context);
                    break;
                case ListItem.TYPE_HOT_TITLE:
                    map=(HashMap<String,String>)item.data;
                    if(map!=null){
                        view = LayoutInflater.from(context).inflate(R.layout.item_topic_title, null);
                        // The title layout is filled only here, when it is first created.
                        bindPlainTitle(view, map);
                    }

                    break;
                default: break;
            }
        }
        else
        {
            view = convertView;
        }
        // Only BindableView rows take the payload through bindData, with the row position passed
        // along.
        if(view instanceof BindableView)
        {
            Log.d("a","------ItemView");
            ((BindableView) view).bindData(item.data, position);
            // A tag like "topic_item_view_3" for position 3 lets a row view be found by its
            // position.
            view.setTag("topic_item_view_"+position);
        }

        return view;
    }

    /**
     * One row of the list: a type code saying which view shows it, and the payload that view
     * binds.
     */
    public class ListItem {
        public static final int TYPE_RECOMMEND = 0;//推荐

        public static final int TYPE_TOPIC_TITLE = 1;//栏目精选标头

        public static final int TYPE_TOP_INFO = 2;//栏目精选

        public static final int TYPE_MOVIE_LIST = 3;//永久影单列表

        public static final int TYPE_WELFARE = 4;//福利活动

        public static final int TYPE_AUTHOR_SOURCE = 5;//人气作者和来源推荐

        public static final int TYPE_HOT_MOVIE = 6;//热门影单列表

        public static final int TYPE_HOT_TITLE = 7;//热门影单标头


        public int type;

        /**
         * Holds a content list, a single content object, or a map for headers and grouped
         * sections, depending on type.
         */
        public Object data;


        public ListItem(int type, Object data)
        {
            this.type = type;
            this.data = data;
        }
    }


    /**
     * Fills a title row with no "all" link: the link text and count icon are hidden and no click
     * handler is set.
     */
    private void bindPlainTitle(View itemView, HashMap<String,String> map) {
        final RelativeLayout rl_item_topic_title = (RelativeLayout) itemView.findViewById(R.id.rl_item_topic_title);
        final TextView tv_topic_title = (TextView) itemView.findViewById(R.id.tv_topic_title);
        final LinearLayout ll_go_all = (LinearLayout) itemView.findViewById(R.id.ll_go_all);
        final TextView tv_go_all = (TextView) itemView.findViewById(R.id.tv_go_all);
        final ImageView iv_recommend_topic_count = (ImageView) itemView.findViewById(R.id.iv_recommend_topic_count);

        String title=map.get("title");
        String count=map.get("count");
        String last=map.get("last");

        tv_topic_title.setText(title);
        // The title container's layout params must be LinearLayout params, or this cast throws;
        // the margins are 15dp at the sides, 30dp on top and 20dp below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_item_topic_title.getLayoutParams();
        params.setMargins(
                AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 30),
                AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 20));

        tv_go_all.setVisibility(View.GONE);
        iv_recommend_topic_count.setVisibility(View.GONE);
        tv_go_all.setText("");
    }



    /**
     * Fills a title row that links to the page of all columns: the link text and count icon are
     * shown, and tapping the header opens that page.
     */
    private void bindLinkTitle(View itemView, HashMap<String,String> map) {
        final RelativeLayout rl_item_topic_title = (RelativeLayout) itemView.findViewById(R.id.rl_item_topic_title);
        final TextView tv_topic_title = (TextView) itemView.findViewById(R.id.tv_topic_title);
        final LinearLayout ll_go_all = (LinearLayout) itemView.findViewById(R.id.ll_go_all);
        final TextView tv_go_all = (TextView) itemView.findViewById(R.id.tv_go_all);
        final ImageView iv_recommend_topic_count = (ImageView) itemView.findViewById(R.id.iv_recommend_topic_count);

        String title=map.get("title");
        String count=map.get("count");
        String last=map.get("last");

        tv_topic_title.setText(title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_item_topic_title.getLayoutParams();
        params.setMargins(
                AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 30),
                AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 20));

        tv_go_all.setVisibility(View.VISIBLE);
        iv_recommend_topic_count.setVisibility(View.VISIBLE);
        // A count of "12" shows as "全部12".
        tv_go_all.setText("全部" + count);
        // The listener sits on the whole title container, so a tap anywhere on the header leads to
        // the all-columns page through SwitchPageUtils.
        rl_item_topic_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.jumpAllLmActivity(context);
            }
        });
    }
}
