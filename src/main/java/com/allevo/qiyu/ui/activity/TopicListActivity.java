/*
 * Shows a topic grid loaded by a TopicListModel, with this activity registered as its listener;
 * onCreate builds the views and initModel starts the first load. On success, onLoadFinish stores
 * the model's TopicResponse and passes its subscribe list to the adapter. A tap on a cell opens
 * the topic whose id sits at that position in the stored response, and a tap on the tips view
 * reloads the same model.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicGridAdapter;
import com.allevo.qiyu.ui.model.TopicListModel;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class TopicListActivity extends CommonActivity implements BaseModel.IModelListener{

    private GridView mGv_topic;
    private TopicListModel mTopicAllModel;
    private TopicGridAdapter mTopicGridViewAdapter;
    private CommonTipsView tipsView = null;
    private TextView mTitlebar_name;

    /**
     * The last successful response; onItemClick reads topic ids from its subscribe list, which is
     * the list the adapter shows.
     */
    TopicResponse topicResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        tipsView = (CommonTipsView)findViewById(R.id.tip_view);
        mTitlebar_name = (TextView) findViewById(R.id.titlebar_name);
        mTitlebar_name.setText(R.string.title_mine_subscribe);
        mGv_topic = (GridView) findViewById(R.id.gv_topic);
        mTopicGridViewAdapter = new TopicGridAdapter(this,1);
        mGv_topic.setAdapter(mTopicGridViewAdapter);
        mGv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SwitchPageUtils.jumpTopicDetailActivity(TopicListActivity.this , topicResponse.getSubscribeList().get(position).getId());
            }
        });
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reuses the one registered model, so the result arrives at onLoadFinish
                // again.
                mTopicAllModel.reload();
            }
        });
        findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //初始化model
        initModel();
    }
    /**
     * 创建model，并注册
     */
    private void initModel(){
        mTopicAllModel = new TopicListModel();
        // Registering before reload puts the listener in place before the first result can be
        // delivered.
        mTopicAllModel.register(this);
        mTopicAllModel.reload();
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorInfo,
                             boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        // Failures are handled the same way whether or not isEmpty is set: the error code is
        // shown and the grid keeps its previous content.
        if (errorCode != ErrorCode.SUCCESS){
            if(isEmpty){
                tipsView.showErrorCode(errorCode);
                tipsView.setVisibility(View.VISIBLE);
            }else{
                tipsView.showErrorCode(errorCode);
                tipsView.setVisibility(View.VISIBLE);
            }
        }
        else {
            // The response comes from the mTopicAllModel field rather than the model argument;
            // they are the same object, since this is the only model this activity registers with.
            topicResponse=mTopicAllModel.getTopicResponse();
            mTopicGridViewAdapter.setTopicList(topicResponse.getSubscribeList());
            tipsView.setVisibility(View.GONE);
        }
    }


}
