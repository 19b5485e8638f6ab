/*
 * Shows a bold-titled grid of recommended topics with a link to the full topic list. bindData
 * refills the topics list and passes it to a TopicGridAdapter. Grid clicks route by each entry's
 * object type to the topic or the author detail screen and log analytics. A NotifyManager listener
 * forwards topicSubscribe notifications to the adapter; it is registered at construction and on
 * each attach and removed on detach.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.AllTopicListActivity;
import com.allevo.qiyu.ui.adapter.TopicGridAdapter;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.ui.model.entity.Topicrecommendlist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Properties;

public class TopicFragmentTopicView extends LinearLayout implements BindableView {

    private Context context;

    private TopicGridAdapter adapter;

    private TextView titleView;

    private NoScrollGridView gridView;

    private ArrayList<Topicrecommendlist> topics = new ArrayList<Topicrecommendlist>();

    public TopicFragmentTopicView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicFragmentTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicFragmentTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_topicfragment_topic, this);
        titleView = (TextView) findViewById(R.id.tv_topic_top_title);
        titleView.getPaint().setFakeBoldText(true);

        adapter = new TopicGridAdapter(context, 0);
        gridView = (NoScrollGridView) findViewById(R.id.gv_topic_fragment);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Object type "5" opens the topic detail and "50" opens the author detail, both
                // with the nested object's id. Any other type opens nothing but still logs the
                // analytics events below.
                if("5".equals(topics.get(position).getObjectType())) {
                    SwitchPageUtils.jumpTopicDetailActivity(context, topics.get(position).getObject().getId());
                } else if("50".equals(topics.get(position).getObjectType())) {
                    SwitchPageUtils.jumpSpecialAuthorDetailActivity(context, topics.get(position).getObject().getId());
                }
                 // An empty Properties object is sent, so the custom event carries no key-value
                 // pairs.
                 Properties prop = new Properties();
                 StatService.trackCustomKVEvent(context, "发现_点击专题",prop);
                 MobclickAgent.onEvent(context, "find_topic");
            }
        });
        findViewById(R.id.tv_topic_lookall).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllTopicListActivity.class);
                context.startActivity(intent);
            }
        });
        // Registering here lets the view receive notifications right after construction;
        // onAttachedToWindow registers it again and onDetachedFromWindow removes it.
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            topics.clear();
            topics.addAll((ArrayList<Topicrecommendlist>) data);
            adapter.setRecommendList(topics);
        }
    }

    /**
     * Only the topicSubscribe action is handled, and action must be non-null because equals is
     * called on it. The data must be a TopicInfo, which is passed to adapter.updateSubscribeNum.
     */
    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object data, String action) {
            if(action.equals("topicSubscribe")) {
                adapter.updateSubscribeNum((TopicInfo) data);
            }
        }
    };

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the shared NotifyManager from calling into this view after
        // it leaves the window.
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
    }

}
