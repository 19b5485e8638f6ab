/*
 * Shows the user's want-to-watch movies as a horizontal strip with a count and an open-all link.
 * bindData reads the MineHomeDetailsEntity under "DetailsEntity" and the user id under "mID".
 * bindWantWatch then sets the header and builds a fresh MovieWantWatchAdapter over
 * getFilmUserWantToWatchList. The open-all link starts MoviesListActivity with that user id and
 * page index 0.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MoviesListActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieWantWatchAdapter;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;

import java.util.ArrayList;
import java.util.HashMap;

public class MineWantWatchView extends LinearLayout implements BindableView {

    private TextView titleView;
    private TextView countView;
    private TextView openAllView;
    private RecyclerView recyclerView;
    private MovieWantWatchAdapter wantWatchAdapter;

    private Context context;
    private CommonActivity activity;

    private ArrayList<FilmResource> filmList;

    private MineHomeDetailsEntity detailsEntity;

    private String userId;
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();

    ArrayList<String> titles = new ArrayList<String>();

    public MineWantWatchView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.minehome_movie_details_performer, this);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_movie_details);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal orientation makes the movies scroll sideways within the row.
        recyclerView.setLayoutManager(manager);

        titleView = (TextView) findViewById(R.id.tv_movie_details_text);
        countView = (TextView) findViewById(R.id.tv_movie_details_count);
        openAllView = (TextView) findViewById(R.id.tv_open_all);
        // This row forces both the count and the open-all link visible.
        openAllView.setVisibility(VISIBLE);
        countView.setVisibility(VISIBLE);
        openAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开全部电影列表
                Intent intent = new Intent(activity, MoviesListActivity.class);
                // userId is read from the field at tap time, so it holds the value from the latest
                // bindData, or null before any bind.
                intent.putExtra("userId", userId);
                // This row passes 0 where MineWatchedView passes 1.
                intent.putExtra("currentPage", 0);
                activity.startActivity(intent);
            }
        });
    }

    private void bindWantWatch() {
        countView.setText("(" + detailsEntity.getWantToWatchCount() + ")");
        titleView.setText("想看");
        // A new adapter is made on each bind, so the strip always shows the filmList from the
        // latest bind.
        wantWatchAdapter = new MovieWantWatchAdapter(context, filmList, directorListener);
        recyclerView.setAdapter(wantWatchAdapter);
        wantWatchAdapter.notifyDataSetChanged();
    }

    MovieWantWatchAdapter.OnDirectorClickListener directorListener = new MovieWantWatchAdapter.OnDirectorClickListener() {
        @Override
        public void onDirectorClick(BaseDirectors directors, int position) {
        }
    };

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            dataMap = (HashMap<String, Object>) data;
            detailsEntity = (MineHomeDetailsEntity) dataMap.get("DetailsEntity");
            userId = (String) dataMap.get("mID");
            // detailsEntity is used here without a null check, so the map must carry a
            // DetailsEntity entry.
            filmList = detailsEntity.getFilmUserWantToWatchList();

            bindWantWatch();
        }
    }

    @Override
    public void release() {

    }

}
