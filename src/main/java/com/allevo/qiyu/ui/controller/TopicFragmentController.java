/*
 * Shows a pull-to-refresh list of topics from TopicFragmentModel, plus a "my subscriptions" banner
 * and a navigation bar whose visibility follows scrolling. The constructor registers with the
 * model and starts a load, then wires the views, scroll listener and the global notify and login
 * listeners. Model results come back through onLoadFinish, which fills the adapter, updates the
 * banner and ends the header and footer spinners. Item images load only when scrolling stops,
 * after a short delay on a first page, or on a repeated resume. onDestroy must be called to
 * unregister the two singleton listeners added in initMainView.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.model.base.BaseModel;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.TopicFragmentAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.TopicFragmentModel;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.ItemView;

public class TopicFragmentController extends BaseController implements
        PullToRefreshBase.IRefreshingListener, BaseModel.IModelListener, View.OnClickListener {
    private PullToRefreshSimpleListView mPullToRefreshListView = null;
    private ListView mListView;
    private TopicFragmentAdapter topicFragmentAdapter;
    private TopicFragmentModel topicFragmentModel;
    private Context context;
    private Activity activity;
    private ImageFetcher imageFetcher;
    protected IControllerListener controllerListener;
    private TextView mySubscribeNum;
    private LinearLayout mySubscribeLayout;
    /**
     * Starts true so the first onResume after construction skips the delayed image reload; onPause
     * sets it back to true.
     */
    private boolean fristFlag = true;
    private View navagation;
    /**
     * Index and count of the visible rows, written by onScroll and reset to 0 and 8 on a first
     * page; loadImage reads them.
     */
    private int firstVisiblePos;
    private int visibleNum;
    private Handler mUihandler;

    public TopicFragmentController(View rootView, BaseFragment fragment,
            ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        this.context = fragment.getActivity();
        this.activity = fragment.getActivity();
        mUihandler = new Handler();
        // The model is registered and its first load requested before the views are looked up, so
        // load results go through onLoadFinish.
        initModel();
        initMainView(rootView);
    }

    public void refresh() {
        topicFragmentModel.refresh();
    }

    private void initModel() {
        topicFragmentModel = new TopicFragmentModel();
        topicFragmentModel.register(this);
        topicFragmentModel.load();
    }

    private void initMainView(View rootView) {
        navagation = rootView.findViewById(R.id.navagation);
        mySubscribeNum = (TextView) rootView.findViewById(R.id.my_subscribe_num);
        mySubscribeLayout = (LinearLayout) rootView.findViewById(R.id.my_subscribe_layout);
        mPullToRefreshListView = (PullToRefreshSimpleListView) rootView
                .findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setOnRefreshingListener(this);
        topicFragmentAdapter = new TopicFragmentAdapter(activity);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(topicFragmentAdapter);
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadImage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                firstVisiblePos = firstVisibleItem;
                visibleNum = visibleItemCount;
                // With the first visible row at index 0 or 1 the bar is always hidden. At index 3
                // it shows only if the subscription banner is not visible, so the two never appear
                // together.
                if (firstVisiblePos <= 1) {
                    navagation.setVisibility(View.GONE);
                } else {
                    if (mySubscribeLayout.getVisibility() == View.VISIBLE) {
                        navagation.setVisibility(View.GONE);
                    } else {
                        navagation.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Both registrations are on process-wide singletons and stay active until onDestroy
        // removes them.
        NotifyManager.getInstance().registerListener(onNotifyListener);
        LoginManager.getInstance().registerListener(mLoginListener);
    }

    // Loads images for the item views around the visible range
    private void loadImage() {
        // Views are found by the tag "topic_item_view_" plus the position, so rows not currently
        // attached are skipped. With firstVisiblePos 0 and visibleNum 8, i runs from -1 to 7, one
        // row before the range through the last visible one.
        for (int i = firstVisiblePos - 1; i < firstVisiblePos + visibleNum; i++) {
            String tag = "topic_item_view_" + i;
            View view = mListView.findViewWithTag(tag);
            if (view != null && view instanceof ItemView) {
                ((ItemView) view).loadImage();
            }
        }
    }

    @Override
    public void loadData() {
        topicFragmentModel.load();
    }

    @Override
    public void onPause() {
        fristFlag = true;
    }

    @Override
    public void onResume() {
        // Because onPause sets the flag to true, the delayed reload in the else branch runs only
        // when onResume arrives twice with no onPause between them.
        if (fristFlag) {
            fristFlag = false;
        } else {
            mUihandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            }, 500);
        }
    }

    public void onDestroy() {
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        LoginManager.getInstance().unregisterListener(mLoginListener);
    }

    @Override
    public View getView() {
        return mPullToRefreshListView;
    }

    @Override
    public void onLoadFinish(BaseModel model, int errCode, String prompt,
            boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        // Only results from this controller's own model are handled; other models sharing the
        // listener interface are ignored.
        if (model == topicFragmentModel) {
            onMainModelLoadFinish(errCode, prompt, isEmpty, isFirstPage,
                    hasNextPage);
        }
    }

    private void onMainModelLoadFinish(int errCode, String prompt,
            boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        if (!isEmpty) {
            mListView.setVisibility(View.VISIBLE);
            // The adapter receives both the topic list and the recommended list from the model on
            // every non-empty result, not only on the first page.
            topicFragmentAdapter.setData(
                    topicFragmentModel.getTopicInfoList(),
                    topicFragmentModel.getRecommendTopicInfoList());
            if (isFirstPage) {
                // No scroll event has set the range yet for fresh data, so loadImage is pointed at
                // rows 0 to 7. It is posted 500 ms later so the list has time to create the tagged
                // item views.
                firstVisiblePos = 0;
                visibleNum = 8;
                mUihandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadImage();
                    }
                }, 500);
            }
            TopicResponse topicResponse = topicFragmentModel.getTopicResponse();
            // The banner shows only when the topic update count is above zero. The format string
            // gets the topic count first and the article count second. At zero the banner is
            // hidden and its click listener is left as it was.
            if (topicResponse.getTopicSubscribeUpdateNum() > 0) {
                mySubscribeNum
                        .setText(String.format(
                                activity.getString(R.string.topic_fragement_my_subscribe_num),
                                topicResponse.getTopicSubscribeUpdateNum(),
                                topicResponse.getArticleSubscribeUpdateNum()));
                mySubscribeLayout.setVisibility(View.VISIBLE);
                mySubscribeLayout.setOnClickListener(this);
            } else {
                mySubscribeLayout.setVisibility(View.GONE);
            }

        } else {
            mListView.setVisibility(View.GONE);
        }
        // The outer listener is told about every result, empty or not, after the views have been
        // updated.
        if (controllerListener != null) {
            controllerListener.onLoadFinish(errCode, prompt, isEmpty);
        }
        DLog.d("topiclog", "onMainModelLoadFinish");
        if (isFirstPage) {
            // The header spinner is closed only for first-page results, while the footer state is
            // updated on every result with the error code passed through.
            mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
        }
        mPullToRefreshListView.onFooterLoadComplete(hasNextPage, errCode,
                false);
    }

    @Override
    public void onHeaderRefreshing() {
        topicFragmentModel.refresh();
    }

    @Override
    public void onFooterRefreshing() {
    }

    public void setIControllerListener(IControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public interface IControllerListener {
        public void onLoadFinish(int errCode, String prompt, boolean isEmpty);
    }

    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object object, String key) {
            // On "topicSubscribeNoLogin" a login is started only when no user is logged in. On
            // "topicDetailLoad" the list reloads from its first page through the model's refresh.
            if ("topicSubscribeNoLogin".equals(key)) {
                if (!LoginManager.getInstance().isLoginIn()) {
                    LoginManager.getInstance().doLogin(context);
                }
            } else if ("topicDetailLoad".equals(key)) {
                refresh();
            }
        }
    };

    private void refreshPage() {
        topicFragmentModel.refresh();
    }

    private ILoginListener mLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            // After a login the list reloads so the subscription counts reflect the new user.
            refreshPage();
        }

        @Override
        public void onLoginOutSuccess() {

        }

        @Override
        public void onLoginFailed() {
            CommonToast.showToastShort("登录失败");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_subscribe_layout :
                // The model's update list is stored on the application instance before the
                // update-list screen opens.
                MainApplication.getInstance().setTopicUpdateList(topicFragmentModel.getUpdateTopicInfoList());
                SwitchPageUtils.jumpTopicUpdateListActivity(activity);
                break;
            default :
                break;
        }
    }

    public TopicFragmentModel getFragmentModel() {
        return topicFragmentModel;
    }

    public ListView getListView() {
        return mListView;
    }

    public TopicFragmentAdapter getAdapter() {
        return topicFragmentAdapter;
    }
}
