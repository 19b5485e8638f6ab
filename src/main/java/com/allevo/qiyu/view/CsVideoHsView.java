/*
 * Shows a horizontally scrolling row of videos related to a Videoinfo, next to their count.
 * Tapping the count opens CsVideoRelevantListActivity with the whole Videoinfo as a Serializable
 * extra under "videoRelevant". Tapping an item broadcasts that item under "source_main_back".
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.CsVideoRelevantListActivity;
import com.allevo.qiyu.ui.adapter.CsVideoHsAdapter;
import com.allevo.qiyu.ui.model.entity.Videoinfo;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;

import java.util.ArrayList;
import java.util.List;

public class CsVideoHsView extends LinearLayout implements BindableView {

    private Context context;
    private CsVideoHsAdapter adapter;
    // 水平滚动控件
    private RecyclerView recyclerView;
    private List<Videorelationlist> relations = new ArrayList<>();
    private TextView countView;
    private Videoinfo videoInfo;

    public CsVideoHsView(Context context) {
        super(context);
        init(context);
    }

    public CsVideoHsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CsVideoHsView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_csvideo_hs,
                this);
        TextView titleView = (TextView) findViewById(R.id.tv_video_hs_title);
        countView = (TextView) findViewById(R.id.tv_video_relevant_num);
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a Videoinfo with a relation list is bound, tapping the count does nothing.
                if(videoInfo!=null&&videoInfo.getVideoRelationList()!=null){
                    Intent intent = null;
                    intent = new Intent(context, CsVideoRelevantListActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole Videoinfo goes into the extras, not just its relation list.
                    bundle.putSerializable("videoRelevant",videoInfo);
                    intent.putExtras(bundle);
                    CsVideoHsView.this.context.startActivity(intent);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rlv_movie_details);
        // A horizontal linear layout manager gives a single scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // itemListener is a field initializer, which Java runs before the constructor body calls
        // init, so it is non-null when handed to the adapter.
        adapter = new CsVideoHsAdapter(context, itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(Object bindData, int type) {
        if (bindData != null) {
            videoInfo= (Videoinfo)bindData;
            // A null relation list leaves the previous count and items on screen; otherwise the
            // count shows the list size, e.g. 7 related videos show "7".
            if(videoInfo.getVideoRelationList()!=null){
                countView.setText(""+videoInfo.getVideoRelationList().size());
                adapter.setVideoList(videoInfo.getVideoRelationList());
            }
        }
    }

    @Override
    public void release() {

    }

    /**
     * item点击
     */
    CsVideoHsAdapter.OnVideoItemClickListener itemListener=new CsVideoHsAdapter.OnVideoItemClickListener() {
        @Override
        public void onItemClick(Videorelationlist videoRelevant) {
            NotifyManager.getInstance().notify(videoRelevant,"source_main_back");
        }
    };


}
