/*
 * Fills a tag cloud with the titles of the user's favourite movies, taken from the
 * MineHomeDetailsEntity stored under "DetailsEntity" in the bound map. Tapping a tag opens that
 * movie's detail screen. The titles list is shared: the adapter is built over it in initView and
 * gets it again through setTags on each bind.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TagAdapter;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MineFavoriteMoviesView extends LinearLayout implements BindableView {

    private Context context;
    private CommonActivity activity;
    private TextView titleView;
    private TagCloudLayout tagCloudLayout;
    private TagAdapter adapter;
    private MineHomeDetailsEntity detailsEntity;
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();
    ArrayList<String> titles = new ArrayList<String>();

    public MineFavoriteMoviesView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.minehome_label_item, this);
        titleView = (TextView) findViewById(R.id.tv_movie_details_text);
        tagCloudLayout = (TagCloudLayout) findViewById(R.id.mdi_tag_container);
        adapter = new TagAdapter(this.context, titles);
    }

    /**
     * Tags are added in the same order as getFavoriteMovieList, so a tapped position indexes
     * straight back into that list for the movie id. A null or empty list only clears titles. The
     * adapter is attached and fed only on SDK versions above KITKAT.
     */
    private void bindFavoriteMovies() {
        titleView.setText("喜欢电影");
        titles.clear();
        if (detailsEntity.getFavoriteMovieList() != null && detailsEntity.getFavoriteMovieList().size() > 0) {
            for (int i = 0; i < detailsEntity.getFavoriteMovieList().size(); i++) {
                titles.add(detailsEntity.getFavoriteMovieList().get(i).getTitle());
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                tagCloudLayout.setAdapter(adapter);
                adapter.setTags(titles);
                tagCloudLayout.setItemClickListener(new TagCloudLayout.ItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        SwitchPageUtils.openMovieDetailsActivity(context, detailsEntity.getFavoriteMovieList().get(position).getId());
                    }
                });
            }
        }
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            // The data must be a HashMap. A missing or null DetailsEntity entry skips binding.
            dataMap = (HashMap<String, Object>) data;
            detailsEntity = (MineHomeDetailsEntity) dataMap.get("DetailsEntity");
            if (detailsEntity != null) {
                bindFavoriteMovies();
            }
        }
    }

    @Override
    public void release() {

    }

}
