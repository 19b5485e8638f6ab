/*
 * Shows a user's follow, fan and (for the signed-in user's own profile) collected-article counts
 * as a tappable list, for the user id passed in the "userId" extra. onCreate rejects a missing id
 * and sets up the views. onStart then requests the profile data through MineFragmentModel, and
 * modelListener rebuilds the rows and attaches the adapter. Tapping a row opens the matching
 * follow, fans or collect screen. The activity adds itself to AppActivityManager on create and
 * removes itself on destroy.
 */
package com.allevo.qiyu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.CommonToast;
import com.common.utils.PrefrencesUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.MineFragmentModel;
import com.allevo.qiyu.ui.model.entity.MinePageData;
import com.allevo.qiyu.utils.AppActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends SlideActivity {
    private MineFragmentModel mMinePagerMode;
    private MineMoreAdapter mAdapter;
    private List<MoreItem> lsMoreItems;
    private ListView lv_more;
    private int movieCount;
    private int topicCount;
    private int collectCount;
    private MinePageData minePageData;
    private CommonTipsView tipsView;
    /**
     * Shared by all row click handlers; each click overwrites it with a fresh Intent before
     * starting the target screen.
     */
    private Intent intent;
    private String mId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        AppActivityManager.getAppManager().addActivity(this);
        // A null or empty id finishes the activity before initView runs, so lv_more and tipsView
        // are never looked up on this path.
        if (!parseIntent()) {
            finish();
            CommonToast.showToastShort(R.string.param_error);
            return;
        }
        initView();
        initAdapter();

    }

    /**
     * Requests data every time the activity becomes visible, so counts refresh after returning
     * from a follow or fans screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sendNetWork();
    }

    /**
     * The list starts empty and the adapter is not attached to lv_more until setAdapter runs after
     * a successful load.
     */
    private void initAdapter() {
        lsMoreItems = new ArrayList<>();
        mAdapter = new MineMoreAdapter();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_count;
        public View iv_line;
    }

    /**
     * Holds the icon and label resource ids plus the count; nameId also decides which screen a tap
     * opens.
     */
    class MoreItem {

        public int iconId;
        public int nameId;
        public int num;

        public MoreItem(int iconId, int nameId, int num) {
            this.iconId = iconId;
            this.nameId = nameId;
            this.num = num;
        }

    }
    public class MineMoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lsMoreItems.size();
        }

        @Override
        public Object getItem(int position) {
            return lsMoreItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView when given; otherwise it inflates a row and stores a new ViewHolder
         * on it.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(MoreActivity.this, R.layout.item_more_layout, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_mine_icon);
                holder.tv_name = (TextView) view.findViewById(R.id.bt_mine_more);
                holder.tv_count = (TextView) view.findViewById(R.id.tv_mine_count);
                holder.iv_line = view.findViewById(R.id.line_one);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final MoreItem item = lsMoreItems.get(position);
            holder.iv_icon.setImageResource(item.iconId);
            holder.tv_name.setText(item.nameId);
            // Appending "" makes this the CharSequence overload; setText(int) would treat the
            // count as a string resource id.
            holder.tv_count.setText(item.num + "");

            // The divider is hidden only under the last row, so with three rows position 2 hides
            // it. VISIBLE is set explicitly because a recycled view may still carry GONE.
            if (position == lsMoreItems.size() - 1) {
                holder.iv_line.setVisibility(View.GONE);
            } else {
                holder.iv_line.setVisibility(View.VISIBLE);
            }

            // A new listener replaces the old one on each bind, so a recycled row always acts on
            // the item it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.nameId == R.string.mine_attention || item.nameId == R.string.other_attention) {
                        intent = new Intent(MoreActivity.this, FocusActivity.class);
                        intent.putExtra("userId", mId);
                        startActivity(intent);
                    } else if (item.nameId == R.string.mine_collect) {
                        intent = new Intent(MoreActivity.this, CollectActivity.class);
                        intent.putExtra("userId", LoginManager.getInstance().getUserId());
                        startActivity(intent);
                    } else if (item.nameId == R.string.mine_fans || item.nameId == R.string.other_fans) {
                        intent = new Intent(MoreActivity.this, FansActivity.class);
                        intent.putExtra("userId", mId);
                        startActivity(intent);
                    }
                }
            });

            return view;
        }
    }
    // 发送请求
    private void sendNetWork() {
        // Each call creates and registers a new model, then loads the page for mId; results arrive
        // in modelListener.
        mMinePagerMode = new MineFragmentModel();
        mMinePagerMode.register(modelListener);
        mMinePagerMode.loadMinePage(mId);
    }

    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int status, String message, boolean isFinish, boolean isInitiativeCancel, boolean isLogin) {
            // On success it rebuilds the rows from the fetched data and hides the loading state.
            // On failure it shows the error and makes the tips view a retry button that repeats
            // the request.
            if (status == ErrorCode.SUCCESS) {
                minePageData = mMinePagerMode.getMinePageData();
                setAdapter();
                mAdapter.notifyDataSetChanged();
                tipsView.setLoading(false);

            } else {
                tipsView.showErrorCode(status);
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

    private boolean parseIntent() {
        mId = getIntent().getStringExtra("userId");
        // Also publishes the id to the shared AppActivityManager, whether or not it is empty.
        AppActivityManager.getAppManager().mUserId = mId;
        return (!TextUtils.isEmpty(mId));

    }

    /**
     * Rebuilds the rows from scratch: three rows when mId is the signed-in user, otherwise two
     * without the collect row. If minePageData is null, the list stays empty and the adapter is
     * not attached.
     */
    private void setAdapter() {
        lsMoreItems.clear();
        if (minePageData != null) {
            if (mId.equals(LoginManager.getInstance().getUserId())) {
                lsMoreItems.add(new MoreItem(R.drawable.focus_icon, R.string.mine_attention, minePageData.getFollowCount()));
                lsMoreItems.add(new MoreItem(R.drawable.fans, R.string.mine_fans, minePageData.getFansCount()));
                lsMoreItems.add(new MoreItem(R.drawable.collect, R.string.mine_collect, minePageData.getUserCollectArtCount()));
            } else {
                lsMoreItems.add(new MoreItem(R.drawable.focus_icon, R.string.other_attention, minePageData.getFollowCount()));
                lsMoreItems.add(new MoreItem(R.drawable.fans, R.string.other_fans, minePageData.getFansCount()));
            }

            if (lv_more != null) {
                lv_more.setAdapter(mAdapter);
            }
        }
    }

    private void initView() {
        initTitleBar(R.string.title_mine_more);
        lv_more = (ListView) findViewById(R.id.mine_lv_more);
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
    }

    @Override
    public void onBackPressed() {
        // When the stored night-mode preference no longer matches AppActivityManager.isMode, it
        // closes the tracked activities including HomeActivity and relaunches HomeActivity with
        // ISMODE set and a fade. The normal back handling still runs afterwards.
        if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            Activity curActivity = AppActivityManager.getAppManager().currentActivity();
            AppActivityManager.getAppManager().finishActivity(curActivity);
            AppActivityManager.getAppManager().finishAllActivity();
            AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("ISMODE", true);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AppActivityManager.getAppManager().removeStackAc(this);
        super.onDestroy();
    }
}
