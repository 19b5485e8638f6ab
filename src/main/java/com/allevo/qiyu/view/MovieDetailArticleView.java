/*
 * Horizontal strip of articles related to a movie, with a "more" link. bindData copies the list
 * stored under "Articles" into articles and builds a new adapter with the shared click listener
 * each time. It shows the more link only when there are ten or more items. Both click paths read
 * from articles: a tap on an item opens that article by its id, and the more link opens the full
 * article list.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.MovieDetailArticleAdapter;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieDetailArticleView extends LinearLayout implements BindableView {

    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout moreLayout;
    private TextView titleView;
    private HashMap<String, Object> dataMap;
    private MovieDetailArticleAdapter articleAdapter;
    private ArrayList<MoviedetailRecommendEntity.RelationArticleBean> articles = new ArrayList<>();

    public MovieDetailArticleView(Context context) {
        super(context);
        initViews(context);
    }

    public MovieDetailArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MovieDetailArticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.movie_details_article, this);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_movie_detail_article);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        // Horizontal orientation makes the articles scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        moreLayout = (LinearLayout) findViewById(R.id.ll_go_all_movie_article);
        titleView = (TextView) findViewById(R.id.tv_movie_detail_article_title);
        // Fake bold makes the paint draw the title heavier without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens before the first bind, because the list is still empty then.
                if (articles != null && articles.size() > 0) {
                    SwitchPageUtils.jumpMovieArticleActivity(MovieDetailArticleView.this.context, articles);
                }
            }
        });
    }


    /**
     * The item is looked up again in articles by position, and the bean argument is not used.
     */
    MovieDetailArticleAdapter.OnItemClickListener articleClickListener = new MovieDetailArticleAdapter.OnItemClickListener(){

        @Override
        public void onItemClick(MoviedetailRecommendEntity.RelationArticleBean relationArticleBean, int position) {
            SwitchPageUtils.jumpArticleDetailActivity(context, articles.get(position).getId());
        }
    };

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            dataMap = (HashMap<String, Object>) data;
            articles.clear();
            // The map must hold a non-null List under "Articles", or addAll throws.
            articles.addAll((List<MoviedetailRecommendEntity.RelationArticleBean>)dataMap.get("Articles"));
            // A fresh adapter is set on every bind, which replaces the previous one.
            articleAdapter = new MovieDetailArticleAdapter(context, articles, articleClickListener);
            recyclerView.setAdapter(articleAdapter);
            articleAdapter.notifyDataSetChanged();
            // Example: 9 articles hide the more link with GONE, while 10 or more show it.
            if (articles.size() >= 10) {
                moreLayout.setVisibility(VISIBLE);
            } else {
                moreLayout.setVisibility(GONE);
            }
        }

    }

    @Override
    public void release() {

    }
}
