/*
 * Shows a titled horizontal list of authors from a HashMap, with a TopicRecyclerZZAdapter built on
 * each bind. bindData reads string keys such as "title", "type", "lastOffset" and "lastPosition",
 * and a List<Authortopinfo> under "data". The "type" value is passed through to the adapter. The
 * scroll listener stores the position back into the same map, and that is how the next bind of the
 * map restores the scroll. Tapping an author opens its source detail page.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicRecyclerZZAdapter;
import com.allevo.qiyu.ui.model.entity.Authortopinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.HashMap;
import java.util.List;

public class TopicRecyclerZZView extends LinearLayout implements BindableView {

    private RecyclerView recyclerView;
    private TopicRecyclerZZAdapter adapter;

    private TextView titleText;
    private LinearLayout goAllLayout;
    private TextView goAllText;
    private String isLast, title, count, type, lastOffset, lastPosition;
    /**
     * The bound map; kept so the scroll listener can write the saved position into it.
     */
    HashMap<String, Object> dataMap;

    private Context context;
    private CommonActivity activity;


    public TopicRecyclerZZView(Context context) {
        super(context);
        this.context = context;
        activity = (CommonActivity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_topic_recycler_zz, this);
        titleText = (TextView) findViewById(R.id.tv_topic_title);
        goAllLayout = (LinearLayout) findViewById(R.id.ll_go_all);
        // The go-all row is hidden once here, and no code in this class shows it again.
        goAllLayout.setVisibility(View.GONE);
        goAllText = (TextView) findViewById(R.id.tv_go_all);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_topic_recycler_zz);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first attached child's adapter position and left edge are stored as strings.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (recyclerView.getLayoutManager() != null) {
                        try {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            View topView = layoutManager.getChildAt(0);
                            if (topView != null) {
                                if (dataMap != null) {
                                    dataMap.put("lastOffset", topView.getLeft() + "");
                                    dataMap.put("lastPosition", layoutManager.getPosition(topView) + "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void bindData(Object data, int position) {
        if(data != null){
            // Unchecked cast: a non-null value that is not a HashMap throws ClassCastException, as
            // does any key below holding a non-String.
            dataMap = (HashMap<String, Object>)data;
            isLast = (String) dataMap.get("last");
            title = (String) dataMap.get("title");
            count = (String) dataMap.get("count");
            type = (String) dataMap.get("type");
            lastOffset = (String) dataMap.get("lastOffset");
            lastPosition = (String) dataMap.get("lastPosition");

            titleText.setText(title);

            List<Authortopinfo> authorList = (List<Authortopinfo>) dataMap.get("data");

            // The adapter is rebuilt on every bind, and the map's "type" string is passed to it.
            adapter = new TopicRecyclerZZAdapter(context, type, authorList, new TopicRecyclerZZAdapter.TopicZZItemClickListener() {
                @Override
                public void onItemClick(int position, Authortopinfo mEntity) {
                    // Entries with a null id do nothing when tapped.
                    if (mEntity != null && mEntity.getId() != null)
                        SwitchPageUtils.jumpSourceDetailActivity(context, mEntity.getId());
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            //定位
            if (!TextUtils.isEmpty(lastOffset) && !TextUtils.isEmpty(lastPosition) && recyclerView.getLayoutManager() != null) {
                // Negative positions are skipped; a saved "0" and "-12" leave the first author
                // 12px past the left edge. Non-numeric strings make parseInt throw
                // NumberFormatException.
                if (Integer.parseInt(lastPosition) >= 0){
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(Integer.parseInt(lastPosition), Integer.parseInt(lastOffset));
                }
            }

        }
    }

    @Override
    public void release() {

    }
}
