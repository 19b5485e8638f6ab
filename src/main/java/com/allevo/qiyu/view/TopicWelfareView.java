/*
 * Topic welfare section with a title row and a horizontal list of welfare items. bindData reads
 * everything from a HashMap and keeps a reference to it. When scrolling stops, the scroll listener
 * writes the list's first visible position and its left offset back into that same map. The next
 * bindData with that map scrolls the list back to the saved place, so the scroll position survives
 * when the view is rebound to the same data.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicWelfareAdapter;
import com.allevo.qiyu.ui.model.entity.Topictopinfo;
import com.allevo.qiyu.ui.model.entity.Welfarecontentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 专题福利视图：标题和横向福利列表
 */
public class TopicWelfareView extends LinearLayout implements BindableView {

    private RelativeLayout titleLayout; //专题标题区域父布局
    private LinearLayout moreLayout; //查看更多父布局
    private TextView titleText;
    private TextView moreText;
    private RecyclerView recyclerView;
    private TopicWelfareAdapter adapter;

    private Context context;
    private CommonActivity activity;
    private String title;
    private String count;
    private Topictopinfo welfare;
    private String last;
    private String lastPosition;
    private String lastOffset;
    HashMap<String,Object> data;


    public TopicWelfareView(Context ctx) {
        super(ctx);
        context = ctx;
        // The context must be a CommonActivity, or this cast throws ClassCastException; context is
        // stored before initView because initView inflates with it.
        activity = (CommonActivity) context;
        initView();
    }

    @Override
    public void bindData(Object obj, int position) {
        // Expected keys: "title", "count" and "last" as String, "welfare" as Topictopinfo, "data"
        // as a List of Welfarecontentlist, and optionally "lastOffset" and "lastPosition" as
        // numeric strings; a null argument is ignored.
        if(obj != null) {
            data = (HashMap<String, Object>) obj;
            last = (String)data.get("last");
            title = (String)data.get("title");
            count = (String)data.get("count");
            lastOffset = (String)data.get("lastOffset");
            lastPosition = (String)data.get("lastPosition");
            welfare= (Topictopinfo)data.get("welfare");

            moreText.setText("查看更多");
            titleText.setText(title);
            List<Welfarecontentlist> showData = (List<Welfarecontentlist>) data.get("data");
            // A new adapter is built on each bind; a tap opens the article of the tapped entry
            // only when its object and id are present.
            adapter = new TopicWelfareAdapter(context, showData, new TopicWelfareAdapter.TopicWelfareItemClickListener() {
                @Override
                public void onItemClick(int position, Welfarecontentlist welfare) {
                    if (welfare != null && welfare.getObject() != null && welfare.getObject().getId() != null) {
                        SwitchPageUtils.jumpArticleDetailActivity(context, welfare.getObject().getId());
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Restores the saved scroll only when both values are present and the position is not
            // negative; the offset may be negative, e.g. "3" and "-40" show item 3 shifted 40
            // pixels left, as it was when saved. Integer.parseInt throws NumberFormatException for
            // non-numeric text.
            if(!TextUtils.isEmpty(lastOffset)
                    && !TextUtils.isEmpty(lastPosition)
                    && recyclerView.getLayoutManager() != null
                    && Integer.parseInt(lastPosition) >= 0){
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(Integer.parseInt(lastPosition), Integer.parseInt(lastOffset));
            }
        }
    }

    @Override
    public void release() {
    }

    private void initView(){
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_topic_welfare, this);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_topic_title);
        titleText = (TextView) itemView.findViewById(R.id.tv_topic_title);

        moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_go_all);
        moreText = (TextView) itemView.findViewById(R.id.tv_go_all);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.rlv_topic_welfare);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saving only when the list is idle records the settled position once per scroll
                // instead of on every frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() != null){
                    try {
                        LinearLayoutManager mlayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The first laid-out child is the leftmost visible item; its left edge is
                        // negative when it is partly scrolled off, and it is stored as text so
                        // bindData can parse it back.
                        View child = mlayoutManager.getChildAt(0);
                        // Before the first bind data is null and nothing is saved.
                        if(child != null && data != null){
                            data.put("lastOffset", child.getLeft() + "");
                            data.put("lastPosition", mlayoutManager.getPosition(child) + "");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the source detail page for the bound welfare's id, if it has one.
                if (welfare != null && welfare.getId() != null) {
                    SwitchPageUtils.jumpSourceDetailActivity(context, welfare.getId(), "5");
                }
            }
        });
    }

}
