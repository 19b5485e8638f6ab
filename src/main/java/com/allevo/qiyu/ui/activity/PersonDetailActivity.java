/*
 * Shows a person's detail page as a pull-to-refresh list filled by PersonDetailAdapter, with the
 * data loaded by PersonDetailModel for the id passed in the launching intent. onCreate checks the
 * id, then finds the views, wires the adapter and model, and attaches listeners, in that order.
 * The model answers through onLoadFinish, which fills the adapter, drives the tips view and stores
 * the display name in the static H5Activity.title. Scrolling past the header switches the title
 * bar between a transparent overlay and an opaque bar showing that name. Pull gestures go to a
 * static NotifyImgHeightListener, which onDestroy clears along with the adapter's static paging
 * state.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PersonDetailAdapter;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.h5.H5Activity;
import com.allevo.qiyu.ui.model.PersonDetailModel;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;
import com.allevo.qiyu.utils.AppActivityManager;

public class PersonDetailActivity extends CommonActivity implements
        BaseModel.IModelListener, PullToRefreshBase.OnScrollByPullToListener {

    /**
     * Intent extra key for the person id; a null or empty value makes onCreate finish the
     * activity.
     */
    public static final String ID = "id";

    /**
     * Static, so a listener set through setNotifyImgHeightListener is seen by whichever instance
     * is running; onDestroy sets it back to null.
     */
    private static NotifyImgHeightListener mNotifyImgHeightListener;

    private PersonDetailModel mDetailsMode;
    private String mId;

    private PullToRefreshSimpleListView mLv_person_details;
    private ListView mListView;

    private TextView mTv_persondetails_title;
    private ImageView mIv_persondetails_share;
    private View mLayout_post;
    private View mV_person_details_dd;
    private CommonTipsView mTip_view;

    private Button personlist_return;

    private PersonDetailAdapter mPersonDetailAdapter;

    private ShareOptionsDialog mShareDialogByCommon;
    /**
     * Result of the last successful load; it stays null until onLoadFinish succeeds, so the share
     * click does nothing before then.
     */
    private PersonDetailRecommendEntity mPersonDetailRecommendEntity;
    /**
     * 头部容器
     */
    private RelativeLayout mTitleLayout;

    /**
     * title点击
     */
    private long startMoment = 0;
    private long endMoment = 0;
    /**
     * Tap count for the title-bar double tap: the first tap records startMoment, the second
     * records endMoment, then all three reset.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is checked before setContentView, so an empty id ends the activity without
        // inflating views or sending a request.
        if (!parseIntent()) {
            finish();
            CommonToast.showToastShort(R.string.param_error);
        } else {
            setContentView(R.layout.activity_person_details);
            // Added to the app-wide activity stack here and removed in onDestroy through
            // removeStackAc.
            AppActivityManager.getAppManager().addActivity(this);
            // initData needs mListView from initView, and the request it sends answers into views
            // that initView has found.
            initView();
            initData();
            initEvent();
        }
    }

    /**
     * Returns false when the extra is absent or empty, for example when the activity is started
     * without ID.
     */
    private boolean parseIntent() {
        mId = getIntent().getStringExtra(ID);
        Log.d("PersonDetailActivity", "------id=" + mId);
        return !TextUtils.isEmpty(mId);
    }

    private void initEvent() {
        // The tips view is shown on empty or error results; tapping it turns the loading state
        // back on and repeats the same request.
        mTip_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTip_view.setLoading(true);
                mDetailsMode.requestPersonDetail(mId);
            }
        });
        personlist_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 分享
        mLayout_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share info exists only after a successful load, because the entity is null
                // before then.
                if (mPersonDetailRecommendEntity != null && mPersonDetailRecommendEntity.getShareInfo() != null) {
                    ShareUrl mShareUrl = mPersonDetailRecommendEntity.getShareInfo();
                    if (mShareUrl != null) {
                        mShareDialogByCommon = new ShareOptionsDialog(PersonDetailActivity.this, mShareUrl);
                    }
                }
            }

        });
    }

    private void initData() {
        // The adapter is attached before the request is sent, so onLoadFinish always has an
        // adapter to load into.
        mPersonDetailAdapter = new PersonDetailAdapter(this);
        mListView.setAdapter(mPersonDetailAdapter);
        mDetailsMode = new PersonDetailModel();
        // Registration comes before the request so that the callback reaches this activity.
        mDetailsMode.register(this);
        mDetailsMode.requestPersonDetail(mId);
    }

    private void initView() {
        mTv_persondetails_title = (TextView) findViewById(R.id.tv_persondetails_title);
        mIv_persondetails_share = (ImageView) findViewById(R.id.iv_persondetails_share);
        mLayout_post = findViewById(R.id.person_layout_post);

        personlist_return = (Button) findViewById(R.id.personlist_return);
        mV_person_details_dd = findViewById(R.id.v_person_details_dd);

        mTitleLayout = (RelativeLayout) findViewById(R.id.apd_rl_details_title);
        mLv_person_details = (PullToRefreshSimpleListView) findViewById(R.id.person_details_pull_refresh_listw);
        mLv_person_details.scrollWithPull = false;
        mListView = mLv_person_details.getRefreshableView();
        // Pull offsets then arrive in onScrollByPullTo and onScrollByPullToCancel.
        mLv_person_details.setMyScrollListenerByPullTo(this);
        mTip_view = (CommonTipsView) findViewById(R.id.tip_view);
        // Two taps under 700 ms apart scroll the list smoothly to the top. Taps at 1000 and 1500
        // ms (500 < 700) scroll; taps at 1000 and 1800 ms don't, but the count still resets, so
        // the third tap starts a new pair.
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("a", "------mTitleLayout");
                clickCount++;
                if (clickCount == 1) {
                    startMoment = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    endMoment = System.currentTimeMillis();
                    if (endMoment - startMoment < 700) {
                        Log.d("a", "------smTitleLayout");
                        mListView.smoothScrollToPosition(0);
                    }
                    startMoment = 0;
                    endMoment = 0;
                    clickCount = 0;
                }
            }
        });

        mLv_person_details.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // currHeight estimates how far the header has scrolled. With firstVisibleItem 1 it
                // is 230dp in px minus the top of child index 1; further down it is the full
                // 230dp. On a density-2 screen (460px), a child top of 400 gives 60, which hides
                // the title, and a top of 200 gives 260, which shows it.
                int currHeight = 0;
                if (firstVisibleItem > 0) {
                    if (firstVisibleItem == 1) {
                        View firstView = view.getChildAt(firstVisibleItem);
                        if (firstView != null) {
                            currHeight = AppUIUtils.convertDipToPx(PersonDetailActivity.this, 230) - firstView.getTop();
                        }
                    } else {
                        currHeight = AppUIUtils.convertDipToPx(PersonDetailActivity.this, 230);
                    }
                    if (currHeight > 150) {
                        showTitle();
                    } else {
                        hideTitle();
                    }
                }
                // Whenever row 0 is visible at the top the title is hidden, overriding the result
                // above.
                if(mListView.getFirstVisiblePosition() == 0){
                    hideTitle();
                }

            }
        });
    }

    /**
     * 修改头部显示(显示)
     */
    private void showTitle() {
        // Opaque bar: white by day, the night title color in night mode.
        int mColor = !mBaseApp.isNightMode() ? Color.WHITE : getResources().getColor(
                R.color.qiyi_title_night);
        mTitleLayout.setBackgroundColor(mColor);
        // The name is set only after a successful load; before that only the background changes.
        // An empty name from onLoadFinish still passes this check.
        if (H5Activity.title != null) {
            mTv_persondetails_title.setText(H5Activity.title);
            mTv_persondetails_title.setVisibility(View.VISIBLE);
            Drawable mLeft = getResources().getDrawable(
                    mBaseApp.isNightMode() ? R.drawable.topic_title_return_night
                            : R.drawable.topic_title_black_return);
            Drawable mShare = getResources().getDrawable(
                    mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new
                            : R.drawable.topic_title_black_share);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set from its minimum size first.
            mLeft.setBounds(0, 0, mLeft.getMinimumWidth(), mLeft.getMinimumHeight());
            personlist_return.setCompoundDrawables(mLeft, null, null, null);
            mIv_persondetails_share.setImageDrawable(mShare);
            mV_person_details_dd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改头部显示(隐藏)
     */
    private void hideTitle() {
        // Transparent overlay: the name is hidden and the non-black icon variants are used, with
        // night variants in night mode.
        int mColor = Color.TRANSPARENT;// 全透明
        mTitleLayout.setBackgroundColor(mColor);
        mTv_persondetails_title.setVisibility(View.GONE);
        Drawable mLeft =  getResources().getDrawable(
                mBaseApp.isNightMode() ? R.drawable.topic_title_return_night
                        : R.drawable.topic_title_return);
        Drawable mShare = getResources().getDrawable(
                mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new
                        : R.drawable.topic_title_share);
        mLeft.setBounds(0, 0, mLeft.getMinimumWidth(), mLeft.getMinimumHeight());
        personlist_return.setCompoundDrawables(mLeft, null, null, null);
        mIv_persondetails_share.setImageDrawable(mShare);
        mV_person_details_dd.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinish(BaseModel model, int error, String errorMsg, boolean fromCache,
            boolean needRequestAgain, boolean isEmpty) {
        // Success with an entity fills the list, success with a null entity shows the empty tip,
        // and any error shows its code.
        if (error == ErrorCode.SUCCESS) {
            mPersonDetailRecommendEntity = mDetailsMode.getPersonDetail();
            if (mPersonDetailRecommendEntity != null) {
                mPersonDetailAdapter.loadData(mId,mPersonDetailRecommendEntity);
                mTip_view.setLoading(false);
                // Walks to the first hit's name, and any null link or an empty hit list leaves ""
                // as the title. For example, hits [] gives "".
                if (mPersonDetailRecommendEntity.get_source() != null
                        && mPersonDetailRecommendEntity.get_source().getHits() != null
                        && !mPersonDetailRecommendEntity.get_source().getHits().isEmpty()
                        && mPersonDetailRecommendEntity.get_source().getHits().get(0) != null
                        && mPersonDetailRecommendEntity.get_source().getHits().get(0).get_source() != null
                        && mPersonDetailRecommendEntity.get_source().getHits().get(0).get_source()
                                .getName() != null) {
                    H5Activity.title = mPersonDetailRecommendEntity.get_source().getHits().get(0)
                            .get_source().getName();
                } else {
                    H5Activity.title = "";
                }
            } else {
                mTip_view.showEmpty();
            }
        } else {
            // Tapping the tip afterwards retries, through the listener set in initEvent.
            mTip_view.showErrorCode(error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later page doesn't forward pulls to a listener tied to this one.
        mNotifyImgHeightListener = null;
        if (mDetailsMode != null) {
            mDetailsMode.unregister(this);
        }
        // Resets the adapter's static paging, so the next detail page starts from page 0 and not
        // in a loading state.
        PersonDetailAdapter.pageCount = 0;
        PersonDetailAdapter.loading = false;
        AppActivityManager.getAppManager().removeStackAc(this);
    }

    @Override
    public void onScrollByPullTo(int y) {
        // Only offsets below 1, meaning zero or negative, are forwarded.
        if (mNotifyImgHeightListener != null && y < 1) {
            mNotifyImgHeightListener.notifyXY(y);
        }
    }

    @Override
    public void onScrollByPullToCancel() {
        if (mNotifyImgHeightListener != null) {
            mNotifyImgHeightListener.notifyCancel(mLv_person_details);
        }
    }

    /**
     * Lets another component follow the list's pull offset and learn when a pull is cancelled.
     */
    public interface NotifyImgHeightListener {
        void notifyXY(int y);

        void notifyCancel(PullToRefreshSimpleListView lv_person_details);
    }

    /**
     * Static, so it can be called whether or not an instance currently exists; the value lasts
     * until onDestroy.
     */
    public static void setNotifyImgHeightListener(NotifyImgHeightListener notifyImgHeightListener) {
        PersonDetailActivity.mNotifyImgHeightListener = notifyImgHeightListener;
    }

}
