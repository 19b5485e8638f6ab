/*
 * Shows a history of articles in two linked views: a Gallery of article cards and a horizontal
 * RecyclerView of dates, both fed from one list. onCreate starts the HistoryArticleModel request,
 * binds the views, then builds the gallery adapter and the date adapter over the empty list made
 * in initGallery. When loading succeeds, modelListener gives the model's list to both adapters and
 * ends the loading tip; when it fails, it shows the error code and makes the tip view retry on
 * tap. Choosing an item in either view selects it in the other, and tapping a card opens an
 * article or video detail screen based on its object type.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.adapter.HistoryArticleAdapter;
import com.allevo.qiyu.ui.adapter.HistoryDatesNewAdapter;
import com.allevo.qiyu.ui.model.HistoryArticleModel;
import com.allevo.qiyu.ui.model.entity.HistoryArticleData;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.ScrollSpeedLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryArticlesActivity extends ImageFetcherActivity {
    /**
     * Built again on every sendNetWork call; the listener reads the loaded data back from
     * whichever instance is current.
     */
    private HistoryArticleModel mHistoryArticlesMode;
    private HistoryArticleData historyArticleData;
    /**
     * Backs both adapters and is indexed by gallery position in the click handler; each successful
     * load replaces it with the model's list.
     */
    private List<HistoryArticleData.InfoListBean> infoList;
    private Gallery mGallery;
    private RecyclerView mRecyclerView_data;
    private HistoryArticleAdapter historyArticlesAdapter;
    private HistoryDatesNewAdapter historyDatesAdapter;
    private CommonTipsView tipsView;
    private TextView vTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_article_layout);
        // The listener uses the adapters and tips view created by the calls below, so it relies on
        // the result arriving after onCreate returns.
        sendNetWork();
        initView();
        // Must run before initRecyclerViewDate, because it creates infoList, the list the date
        // adapter is built over.
        initGallery();
        initRecyclerViewDate();
    }

    private void initRecyclerViewDate() {
        ScrollSpeedLayoutManager mLinearLayoutManager = new ScrollSpeedLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView_data.setLayoutManager(mLinearLayoutManager);
        HistoryDatesNewAdapter.OnHistoryDateClickListener mOnHistoryDateClickListener = new HistoryDatesNewAdapter.OnHistoryDateClickListener() {
            @Override
            public void onItemClick(int position) {
                // Jumps the gallery without animation and sets the date highlight directly, so a
                // tap on a date leaves both views at the same index.
                mGallery.setSelection(position, false);
                historyDatesAdapter.setSelectedPosition(position);
            }
        };
        historyDatesAdapter = new HistoryDatesNewAdapter(HistoryArticlesActivity.this, infoList, mOnHistoryDateClickListener);
        mRecyclerView_data.setAdapter(historyDatesAdapter);
    }

    private void sendNetWork() {
        mHistoryArticlesMode = new HistoryArticleModel();
        // Registered before the request so the result is delivered to modelListener.onLoadFinish.
        mHistoryArticlesMode.register(modelListener);
        mHistoryArticlesMode.requestHistoryArticles();
    }

    private void initView() {
        initTitleBar(R.string.title_history_article);
        mGallery = (Gallery) findViewById(R.id.history_article_gallery);
        mRecyclerView_data = (RecyclerView) findViewById(R.id.history_article_data);
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
    }

    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

        @Override
        public void onLoadFinish(BaseModel model, int errCode, String msg, boolean isFromCache, boolean isUpdate, boolean isLoadMore) {
            if (errCode == ErrorCode.SUCCESS) {
                historyArticleData = mHistoryArticlesMode.getHistoryArticleData();
                infoList = historyArticleData.getInfoList();
                // Both adapters get the same list object that the click handler indexes, so a
                // gallery position always matches an entry in infoList.
                historyArticlesAdapter.setItems(infoList);
                historyDatesAdapter.setInfoList(infoList);
                tipsView.setLoading(false);
            } else {
                tipsView.showErrorCode(errCode);
                // Tapping the tip view runs sendNetWork again, which makes a new model and
                // registers it, and switches the tip back to loading.
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendNetWork();
                        tipsView.setLoading(true);
                    }
                });
            }
        }
    };

    private void initGallery() {

        infoList = new ArrayList<HistoryArticleData.InfoListBean>();
        historyArticlesAdapter = new HistoryArticleAdapter(HistoryArticlesActivity.this, infoList);
        mGallery.setAdapter(historyArticlesAdapter);
        mGallery.setSelection(0);
        // Alpha 1.0 draws unselected cards fully opaque, like the selected one.
        mGallery.setUnselectedAlpha(1.0f);


        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the date strip in step with the gallery: the same index is highlighted and
                // scrolled into view.
                historyDatesAdapter.setSelectedPosition(position);
                mRecyclerView_data.smoothScrollToPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryArticleData.InfoListBean infoListBean = infoList.get(position);

                // objectType "1" opens the article detail and "2" the video detail, each only when
                // the object id is non-empty; any other type does nothing.
                if (!TextUtils.isEmpty(infoListBean.getObjectType()) && infoListBean.getObjectType().equals("1")) {

                    if (!TextUtils.isEmpty(infoListBean.getObject().getId())) {
                        SwitchPageUtils.jumpArticleDetailActivity(HistoryArticlesActivity.this, infoListBean.getObject().getId());
                    }

                } else if (!TextUtils.isEmpty(infoListBean.getObjectType()) && infoListBean.getObjectType().equals("2")) {

                    if (!TextUtils.isEmpty(infoListBean.getObject().getId())) {

                        SwitchPageUtils.openCsVideoDetailsActivity(HistoryArticlesActivity.this, infoListBean.getObject().getId());
                    }

                }
            }
        });

    }

}
