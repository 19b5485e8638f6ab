/*
 * Lists the related articles passed in the serializable "articles" extra and opens an article's
 * detail page when it is tapped. It finishes at once if the extra is absent. Each article is
 * wrapped in an article-type AdapterData, and MovieArticleListAdapter renders it through
 * ArticleItemView's BindableView.bindData.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.ArticleItemView;

import java.util.ArrayList;

public class MovieArticleActivity extends CommonActivity {

    private PullToRefreshSimpleListView moviearticle_pull_refresh_list;
    private ListView mListView;
    private MovieArticleListAdapter mMovieArticleListAdapter;
    /**
     * Filled by MovieArticleListAdapter.setData from mDataList; getCount and getView read only
     * this list.
     */
    private ArrayList<AdapterData> adapterDataList = new ArrayList<AdapterData>();
    private ArrayList<MoviedetailRecommendEntity.RelationArticleBean> mDataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moviearticle);
        // The extra must hold an ArrayList of RelationArticleBean; null finishes the activity
        // before any view or adapter is set up.
        mDataList = (ArrayList<MoviedetailRecommendEntity.RelationArticleBean>) getIntent().getSerializableExtra("articles");
        if(mDataList == null){
            finish();
            return;
        }
        findViewById(R.id.iv_moviearticle_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moviearticle_pull_refresh_list = (PullToRefreshSimpleListView) findViewById(R.id.moviearticle_pull_refresh_list);
        mListView = moviearticle_pull_refresh_list.getRefreshableView();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of mDataList: position 1 opens index 0, and
                // position 0 or anything past the last article is ignored.
                if(position>=1&&position<=mDataList.size()){
                    SwitchPageUtils.jumpArticleDetailActivity(MovieArticleActivity.this, mDataList.get(position-1).getId());
                }
            }
        });
        mMovieArticleListAdapter = new MovieArticleListAdapter();
        moviearticle_pull_refresh_list.setAdapter(mMovieArticleListAdapter);

        // Called after the adapter is attached, so its notifyDataSetChanged refreshes a list that
        // is already showing.
        mMovieArticleListAdapter.setData();
    }

    /**
     * Pairs a payload with a type tag that getView switches on; only TYPE_ARTICLE entries are
     * created in this activity.
     */
    public class AdapterData{
        public static final int TYPE_ARTICLE = 0;
        public static final int TYPE_VIDEO = 1;
        public int type = 0;
        public Object data;
        public String title;
        public AdapterData(int type, Object data){
            this.type = type;
            this.data = data;
        }
    }


    private class MovieArticleListAdapter extends BaseAdapter {

        /**
         * Clears and refills adapterDataList from mDataList in order; an empty source leaves zero
         * rows but still notifies the list.
         */
        public void setData(){

            adapterDataList.clear();

            if(mDataList.size()>0){
                for(int i= 0; i<mDataList.size();i++){
                    MoviedetailRecommendEntity.RelationArticleBean data = mDataList.get(i);
                    adapterDataList.add(new AdapterData(AdapterData.TYPE_ARTICLE, data));
                }
            }
            notifyDataSetChanged();
        }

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

        /**
         * A new ArticleItemView is built only when there is no view to recycle. A recycled view is
         * rebound with the new position's data, and the tag records the position it was last bound
         * to.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            AdapterData data = getItem(position);
            if(convertView == null){
                switch (data.type) {
                    case AdapterData.TYPE_ARTICLE:
                        itemView = new ArticleItemView(MovieArticleActivity.this);
                        break;
                }
            }

            if (itemView instanceof BindableView) {
                ((BindableView) itemView).bindData(data.data, position);
                itemView.setTag("recommend_item_view_" + position);
            }
            return itemView;
        }
    }
}
