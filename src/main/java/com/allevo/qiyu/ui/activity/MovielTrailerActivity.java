/*
 * Shows a movie's trailers from the "trailer" intent extra as a list, and closes at once when the
 * extra is missing. Each trailer is wrapped in an AdapterData of video type. MovieTrailerAdapter
 * creates a MovieTrailerVideoView for each row and binds the trailer into it through BindableView.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;
import com.allevo.qiyu.view.MovieTrailerVideoView;
import com.allevo.qiyu.view.BindableView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MovielTrailerActivity
 * @Description: 电影预告片
 */
public class MovielTrailerActivity extends CommonActivity {

    /**
     * Pairs a row's payload with its row type. Only TYPE_VIDEO_TAG makes a view in getView; title
     * is not set in this class.
     */
    public class AdapterData {
        public static final int TYPE_VIDEO_TAG = 1;
        public static final int TYPE_ARTICLE_TAG = 0;
        public Object data;
        public int type;
        public String title;

        public AdapterData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private PullToRefreshSimpleListView movietrailer_pull_refresh_list;
    private ListView mListView;
    private MovieTrailerAdapter mMovieTrailerAdapter;

    private List<TrailersBloopersBase> mDatas;
    private ArrayList<AdapterData> adapterDataList = new ArrayList<AdapterData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movietrailer);
        // Unchecked cast of the serialized list. A missing extra finishes the activity before any
        // view is set up.
        mDatas = (List<TrailersBloopersBase>) getIntent().getSerializableExtra("trailer");
        if (mDatas == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_movietrailer_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        movietrailer_pull_refresh_list = (PullToRefreshSimpleListView) findViewById(R.id.movietrailer_pull_refresh_list);
        mListView = movietrailer_pull_refresh_list.getRefreshableView();
        // Each trailer becomes a video row, in list order; an empty list gives an empty adapter.
        if (mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                TrailersBloopersBase item = mDatas.get(i);
                adapterDataList.add(new AdapterData(AdapterData.TYPE_VIDEO_TAG, item));
            }
        }
        mMovieTrailerAdapter = new MovieTrailerAdapter();
        mListView.setAdapter(mMovieTrailerAdapter);
        mMovieTrailerAdapter.notifyDataSetChanged();
    }

    private class MovieTrailerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapterDataList.size();
        }

        @Override
        public AdapterData getItem(int position) {
            return adapterDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterData data = getItem(position);
            // A new view is made only when none is recycled. Every row here is a video row, so a
            // recycled view always matches the row type.
            if (convertView == null) {
                switch (data.type) {
                case AdapterData.TYPE_ARTICLE_TAG:
                    break;
                case AdapterData.TYPE_VIDEO_TAG:
                    convertView = new MovieTrailerVideoView(MovielTrailerActivity.this);
                    break;
                }
            }
            // Binding passes the trailer and its position, and the tag labels each bound view by
            // position.
            if (convertView instanceof BindableView) {
                ((BindableView) convertView).bindData(data.data, position);
                convertView.setTag("recommend_item_view_" + position);
            }
            return convertView;
        }
    }

}
