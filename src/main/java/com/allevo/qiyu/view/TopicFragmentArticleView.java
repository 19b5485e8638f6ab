/*
 * Shows a bold-titled section of articles in a ScrollViewListView backed by a
 * CollectArticleAdapter. bindData replaces the contents of the articles list and hands it to the
 * adapter. The item click listener reads the same list by position to open the tapped article's
 * detail page and logs two analytics events.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.CollectArticleAdapter;
import com.allevo.qiyu.ui.model.entity.Articlelist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Properties;

public class TopicFragmentArticleView extends LinearLayout implements BindableView {

    private ScrollViewListView listView;

    private Context context;

    private CollectArticleAdapter adapter;

    private TextView titleView;

    private ArrayList<Articlelist> articles = new ArrayList<Articlelist>();

    public TopicFragmentArticleView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicFragmentArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicFragmentArticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topicfragment_article, this);
        listView = (ScrollViewListView) findViewById(R.id.lv_topic_fragment_article);
        titleView = (TextView) findViewById(R.id.tv_topic_article_title);
        // setFakeBoldText makes the paint draw synthetic bold, so the title looks bold without a
        // bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        adapter = new CollectArticleAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes articles directly, which holds as long as the
                // adapter shows those articles in the same order.
                SwitchPageUtils.jumpArticleDetailActivity(context, articles.get(position).getId());
                // An empty Properties object is sent, so the event carries no key-value pairs.
                Properties prop = new Properties();
                StatService.trackCustomKVEvent(context, "发现_点击热门文章", prop);
                MobclickAgent.onEvent(context, "find_article");
            }
        });
    }

    @Override
    public void bindData(Object data, int position) {
        // Null data leaves the current articles untouched; anything else must be an ArrayList of
        // Articlelist, because the cast is unchecked.
        if (data != null) {
            articles.clear();
            articles.addAll((ArrayList<Articlelist>) data);
            adapter.setArticles(articles);
        }
    }

    @Override
    public void release() {

    }

}
