/*
 * Shows a user's subscribed topics in a grid, using the user id from the launching intent; if that
 * id is missing, the screen closes with a parameter-error toast. A load runs from initData and
 * again on every onResume. Each load builds a fresh SubscribeInfoModel registered with the shared
 * modelListener, which stores the result in subscribeList and hands it to the adapter. The item
 * click handler reads the same subscribeList, so a tap maps to the list from the last completed
 * load. Two taps on the title bar less than 700 ms apart scroll the grid back to its first item.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.SubscribeAdapter;
import com.allevo.qiyu.ui.model.SubscribeInfoModel;
import com.allevo.qiyu.ui.model.entity.SubscribeInfoData;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class SubscribeActivity extends SlideActivity{
    /**
     * The error code that modelListener treats as a successful load; any other value takes the
     * failure branch.
     */
    protected static final int URL_SUCCESS = 0;
    private GridView mGridView;
    private String mTopicId;
    private SubscribeAdapter mAdapter;
    private String mId;
    private SubscribeInfoModel mSubscribeInfoModel;
    private Intent intent;
    private SubscribeInfoData subscribeInfoData;
    private ArrayList<SubscribeInfoData.SubscribeListBean> subscribeList;
    private CommonTipsView tipsView;
    /**
     * Wall-clock times of the first and second title tap in a pair; both are reset to 0 after the
     * second tap.
     */
    private long startMoment = 0 , endMoment = 0;
    /**
     * Counts title taps from 0 to 2 and returns to 0 after every second tap.
     */
    private int clickCount = 0;
    private TextView vTitle;

    /**
     * Each request creates a new model, and this one listener reads from the model that finished.
     * On failure, the error view appears only while no list has been shown, so a failed refresh
     * leaves the current grid in place.
     */
    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int errorCode, String errorInfo, boolean fromCache, boolean fromLocal, boolean isCancel) {
            // The response is read before the error code is checked, so subscribeInfoData is
            // overwritten on failures as well as successes.
            subscribeInfoData = ((SubscribeInfoModel) model).getResponse();
            if (errorCode == URL_SUCCESS){
                if(null != subscribeInfoData){
                    // A total of 0 shows the empty tips, and the adapter is emptied. A null
                    // response with a success code changes nothing on screen.
                    if(subscribeInfoData.getTotalCount() != 0){
                        subscribeList = subscribeInfoData.getSubscribeList();
                        mAdapter.setSubscribeList(subscribeList);
                        tipsView.setLoading(false);
                    }else{
                        subscribeList = new ArrayList<SubscribeInfoData.SubscribeListBean>();
                        mAdapter.setSubscribeList(subscribeList);
                        tipsView.showEmptyTips("很抱歉没有找到任何内容" , "");
                    }
                }
            }else{
                // Each failure with an empty list attaches a new click listener to the tips view,
                // replacing the last one; a tap shows loading and sends a new request.
                if(Utils.isEmpty(subscribeList)){
                    tipsView.showErrorCode(errorCode);
                    tipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsView.setLoading(true);
                            sendNetWork();
                        }
                    });
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean res = parseIntent();
        if (!res) {
            // Calling finish inside onCreate skips onResume, so no request is sent for a missing
            // id.
            finish();
            CommonToast.showToastShort(R.string.param_error);
        } else {
            this.initView();
            this.initData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        sendNetWork();
    }

    private boolean parseIntent(){
        // Only the "userId" extra is read; null or empty makes onCreate finish the screen.
        mId = getIntent().getStringExtra("userId");
        if(!TextUtils.isEmpty(mId)){
            return true;
        }
        return false;
    }
    private void initData(){
        sendNetWork();
        // The adapter starts with subscribeList as it is now, which stays null until a load
        // succeeds; later loads pass in new lists through setSubscribeList.
        mAdapter = new SubscribeAdapter(subscribeList , this, imageFetcher);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes subscribeList, the same list last given to the adapter, so
                // grid cells and list entries line up.
                mTopicId = subscribeList.get(position).getId();
                SwitchPageUtils.jumpTopicDetailActivity(SubscribeActivity.this , mTopicId);
            }
        });

        findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendNetWork(){

        mSubscribeInfoModel = new SubscribeInfoModel();
        mSubscribeInfoModel.register(modelListener);
        // mId was validated by parseIntent, so this must only run after onCreate has taken the
        // success branch.
        mSubscribeInfoModel.sendRequest(mId);
    }

    private void initView(){
        setContentView(R.layout.mine_subs);
        vTitle = (TextView) findViewById(R.id.titlebar_name);
        vTitle.setText(R.string.title_mine_subscribe);
        mGridView = (GridView) findViewById(R.id.acy_list);
        tipsView = (CommonTipsView)findViewById(R.id.tip_view);
        // Double tap on the title scrolls the grid back to the top
        findViewById(R.id.fix_userinfo_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // Example: a first tap at 1000 ms stores startMoment. A second tap at 1500 gives
                // delyTime 500, which is under 700, so the grid scrolls. A second tap at 1800
                // gives 800, and nothing scrolls. In both cases the pair resets, so a third tap
                // starts a new pair.
                if(clickCount == 1){
                    startMoment = System.currentTimeMillis();
                }else if(clickCount == 2){
                    endMoment = System.currentTimeMillis();
                    long delyTime = endMoment - startMoment;
                    if(delyTime < 700){
                        // A synthetic ACTION_CANCEL cancels any touch sequence the grid is
                        // tracking before setSelection(0) jumps to the top.
                        mGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        mGridView.setSelection(0);
                    }
                    startMoment = endMoment =0;
                    clickCount = 0;
                }
            }
        });
    }

}
