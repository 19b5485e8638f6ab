/*
 * Backs a movie search result list. setMovies stores the results and redraws, and getView hands
 * each MovieInfo to a FilmSearchItemView, which renders it itself. The search flag, click flag and
 * search key are set on the adapter and passed to the rows.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.view.FilmSearchItemView;

import java.util.ArrayList;

/**
 * @Description:影片搜索结果view的控制类
 */

public class MovieSearchAdapter extends BaseAdapter {

    private Context context;
    //这个变量用于记录 搜索结果是否可以直接点击进入影片详情
    private boolean isClick = true;
    private ArrayList<MovieInfo> movies;
    private boolean isSearch;
    /**
     * Starts empty and is passed only to the FilmSearchItemView constructor, so a key set later
     * reaches only rows created afterwards; this adapter does not pass it to recycled rows again.
     */
    private String searchKey = "";

    public MovieSearchAdapter(Context context, boolean isSearch) {
        this.isSearch = isSearch;
        this.context = context;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setMovies(ArrayList<MovieInfo> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return movies == null ? 0 : movies.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no results have been set; bindData then receives null.
        return movies == null ? null : movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new FilmSearchItemView(context, searchKey);
        }
        // isSearch and isClick are applied again on every bind because a recycled view may have
        // been built under earlier settings.
        if (convertView != null) {
            FilmSearchItemView searchItemsView = (FilmSearchItemView) convertView;
            searchItemsView.setIsSearch(isSearch);
            searchItemsView.setIsClick(isClick);
            searchItemsView.bindData(getItem(position), position);
        }
        return convertView;
    }
}
