/*
 * Shows a movie's cast as a sideways-scrolling list, with an optional row that opens a page
 * listing all of them. bindData casts the bound object to a map and reads its "casts" list.
 * updateMoreButton then shows or hides the row and calls bindAdapter, which installs a new adapter
 * on every bind. Tapping a cast item opens that person's detail page by id. The view must be
 * created with a CommonActivity context, because init casts to it.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsCastsListAdapter;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电影详情出演人员View
 */

public class MoviePerformerView extends LinearLayout implements BindableView{
    
    private Context context;
    private CommonActivity activity;
    
    private RecyclerView recyclerView;
    private LinearLayout allPerformerLayout;
    private MovieDetailsCastsListAdapter adapter;
    private ArrayList<BaseDirectors> directors;
    private MoviedetailRecommendEntity detailsEntity;
    private TextView titleView;

    private HashMap<String, Object> data = new HashMap<String,Object>();
    ArrayList<String> names = new ArrayList<String>();

    public MoviePerformerView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        // The cast fails with ClassCastException if the view is built from a context that is not a
        // CommonActivity.
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.movie_details_performer, this);
        allPerformerLayout = (LinearLayout) findViewById(R.id.ll_go_all_movie_performer);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_movie_details);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        titleView = (TextView) findViewById(R.id.tv_movie_details_text);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        allPerformerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any bind, or when the bound list is empty, tapping the row does nothing.
                if (directors != null && directors.size() > 0) {
                    SwitchPageUtils.jumpLvMoviePerformerActivity(MoviePerformerView.this.context,directors);
                }
            }
        });
    }
    
    /**
     * 是否显示更多按钮
     */
    private void updateMoreButton() {
        // The row shows only for 10 or more entries: 9 casts hide it, 10 show it, and a null list
        // also hides it.
        if (directors != null && directors.size() >= 10) {
            allPerformerLayout.setVisibility(View.VISIBLE);
        } else {
            allPerformerLayout.setVisibility(View.GONE);
        }
        // Rebinding here keeps the row's visibility and the list contents based on the same
        // directors list.
        bindAdapter();
    }
    
    private void bindAdapter() {
        // A new adapter is built on each bind and receives the current directors reference, which
        // may be null if the map had no "casts" key.
        adapter = new MovieDetailsCastsListAdapter(context, directors, castClickListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Item taps are routed here by the adapter with the tapped entry and its position.
     */
    MovieDetailsCastsListAdapter.OnCastClickListener castClickListener = new MovieDetailsCastsListAdapter.OnCastClickListener() {
        @Override
        public void onCastClick(BaseDirectors cast, int position) {
            if(cast != null){
                // Entries with an empty or null id are ignored, so no detail page opens for them.
                if (!TextUtils.isEmpty(cast.getId())) {
                    SwitchPageUtils.openPersonDetailActivity(context,cast.getId()); 
                }  
            }  
        }
    };
    
    @Override
    public void bindData(Object obj, int position) {
        if (obj!=null) {
            // This is an unchecked cast, so a non-map object throws ClassCastException. A map
            // without "casts" leaves directors null, which hides the row.
            data = (HashMap<String,Object>) obj;   
            directors = (ArrayList<BaseDirectors>) data.get("casts");
            updateMoreButton();
        }  
    }

    @Override
    public void release() {
    }
}
