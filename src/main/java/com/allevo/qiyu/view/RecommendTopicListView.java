/*
 * Shows a topic block: a header with the topic title and article count, and a horizontal
 * RecyclerView of its content items. bindData rebuilds the adapter only when it receives a
 * different InfoListBean instance. Both the header click and the item clicks open detail screens
 * through SwitchPageUtils.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.RecommendListTopicAdapter;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * Description  :频道推荐列表： 话题推荐View
 */
public class RecommendTopicListView extends RelativeLayout implements BindableView {

    private Context context;
    private CommonActivity activity;
    /**
     * The list scrolls horizontally, as set by the LinearLayoutManager in initView.
     */
    private RecyclerView listView;
    private TextView titleView;
    private TextView countView;
    private RelativeLayout titleLayout;
    private RecommendPageData.InfoListBean item;
    private RecommendListTopicAdapter adapter;
    public RecommendTopicListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list, this);
        activity = (CommonActivity)this.context;
        titleLayout = (RelativeLayout) findViewById(R.id.rl_recommend_topic_title);
        listView = (RecyclerView) findViewById(R.id.rlv_recommend_topiclist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        listView.setLayoutManager(linearLayoutManager);
        titleView = (TextView) findViewById(R.id.tv_recommend_topic_name);
        // The header passes the topic object's id with the type argument "5" to the source detail
        // screen.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.jumpSourceDetailActivity(activity,item.getObject().getId(), "5");
            }
        });
        countView = (TextView) findViewById(R.id.tv_recommend_topic_count);
    }
    @Override
    public void bindData(Object item, int position) {
        if(item != null && item instanceof RecommendPageData.InfoListBean){
            // The identity check means rebinding the same instance keeps the existing adapter and
            // scroll position. An equal but distinct instance is rebound in full.
            if(item != this.item){
                this.item = (RecommendPageData.InfoListBean) item;
                bindTopic(this.item);
            }
        }
    }

    @Override
    public void release() {

    }
    /**
     * 话题 事件列表
     * @param topic
     */
    private void bindTopic(RecommendPageData.InfoListBean topic) {
        titleView.setText(topic.getObject().getTitle());
        // The article count is followed by a fixed suffix, so 12 displays as "12" plus that
        // suffix.
        countView.setText(topic.getObject().getArticlesNum()+"篇");
        // A new adapter is created for each new topic and receives this view's shared item
        // listener.
        adapter = new RecommendListTopicAdapter(activity,topic.getContentList(),itemClickListener);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private RecommendListTopicAdapter.OnItemClickListener itemClickListener = new RecommendListTopicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecommendPageData.InfoListBean data, int position) {
            // Items whose objectType is exactly "1" open the article screen. Any other value,
            // including null, opens the video details screen.
            if("1".equals(data.getObjectType())){
                SwitchPageUtils.jumpArticleDetailActivity(activity,data.getObject().getId());
            }else {
                SwitchPageUtils.openCsVideoDetailsActivity(activity,data.getObject().getId());
            }
        }
    };

}
