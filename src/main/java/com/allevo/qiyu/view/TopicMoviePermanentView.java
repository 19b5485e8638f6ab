/*
 * Shows a movie topic section from a HashMap: a title row that opens the full movie list, a count
 * label, and a horizontal list fed by MovieSearchRecommendAdapter. bindData reads the string keys
 * "last", "title", "id", "count", "lastOffset" and "lastPosition", and a List<Movieinfo> under
 * "data". The scroll listener writes "lastOffset" and "lastPosition" back into the same map when
 * scrolling stops, so the next bind of that map restores the list where it was left. The "last"
 * flag chooses between two sets of margins for the title row and divider.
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

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchRecommendAdapter;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.HashMap;
import java.util.List;

public class TopicMoviePermanentView extends LinearLayout implements BindableView {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private LinearLayout goAllLayout;
    private TextView goAllText;
    private View dividerView;
    private RecyclerView recyclerView;

    /**
     * topicId starts as "" so a title tap before any bind passes an empty id rather than null.
     */
    private String isLast, title, topicId = "", count, lastOffset, lastPosition;
    private MovieSearchRecommendAdapter adapter;
    private List<Movieinfo> movieList; //待展示的数据
    /**
     * The bound map itself is kept so the scroll listener can store the position in it for the
     * next bind.
     */
    HashMap<String, Object> dataMap;

    private Context context;
    private CommonActivity activity;

    public TopicMoviePermanentView(Context context) {
        super(context);
        this.context = context;
        activity = (CommonActivity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_topic_movie_permanent, this);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_item_topic_title);
        dividerView = findViewById(R.id.v_permanent);
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id and title from the most recent bind, read when the tap happens.
                SwitchPageUtils.jumpMoviePermanentListActivity(context, topicId, title);
            }
        });

        titleText = (TextView) findViewById(R.id.tv_topic_title);
        goAllLayout = (LinearLayout) findViewById(R.id.ll_go_all);
        goAllText = (TextView) findViewById(R.id.tv_go_all);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_topic_movie_permanent);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saving happens only once scrolling stops, and only after a map has been bound.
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
            // Unchecked cast: a non-null value that is not a HashMap throws ClassCastException,
            // and each String cast below throws if its key holds another type.
            dataMap = (HashMap<String, Object>)data;
            isLast = (String) dataMap.get("last");
            title = (String) dataMap.get("title");
            topicId = (String) dataMap.get("id");
            count = (String) dataMap.get("count");
            lastOffset = (String) dataMap.get("lastOffset");
            lastPosition = (String) dataMap.get("lastPosition");

            //UI不同
            if(isLast.equals("true")){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                params.setMargins(AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 30), AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 20));
                titleLayout.setLayoutParams(params);

                LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                dividerParams.setMargins(0, 0, 0, 0);
                dividerView.setLayoutParams(dividerParams);
            }else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                params.setMargins(AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 20), AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 20));
                titleLayout.setLayoutParams(params);

                LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                dividerParams.setMargins(AppUIUtils.dip2px(context, 15), 0, 0, 0);
                dividerView.setLayoutParams(dividerParams);
            }

            // The count string is shown with a unit suffix appended.
            goAllText.setText(count + "部");
            titleText.setText(title);

            movieList = (List<Movieinfo>) dataMap.get("data");
            // A new adapter is built on every bind around the map's movie list; tapping an item
            // opens that movie's details by its id.
            adapter = new MovieSearchRecommendAdapter(activity, new MovieSearchRecommendAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Movieinfo item, int position) {
                    SwitchPageUtils.openMovieDetailsActivity(activity, item.getId());
                }
            }, movieList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            //定位
            if (!TextUtils.isEmpty(lastOffset) && !TextUtils.isEmpty(lastPosition) && recyclerView.getLayoutManager() != null) {
                // Negative positions are skipped. Saved values "2" and "-25" scroll item 2 so its
                // left edge sits 25px before the list's start.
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
