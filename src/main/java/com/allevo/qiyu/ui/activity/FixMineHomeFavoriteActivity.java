/*
 * Lets the user pick up to 10 movies from their favorites. Movies passed in the extras under
 * "movielist_fix" start out selected. selectedDatas and the favorite list are handed to
 * FavoriteMovieAdapter, and selectTotal is kept alongside selectedDatas as the running count.
 * FavoriteMovieModel loads the favorites and reports back through onLoadFinish, which marks loaded
 * entries whose id is already selected. List taps toggle selection. Notifications from the
 * selection page add movies by title. Leaving the screen broadcasts the adapter's selectedEntities
 * with "fix_home_movie_select".
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.FavoriteMovieAdapter;
import com.allevo.qiyu.ui.model.FavoriteMovieModel;
import com.allevo.qiyu.ui.model.entity.FavoriteDetailData;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class FixMineHomeFavoriteActivity extends SlideActivity implements BaseModel.IModelListener {

    private FavoriteMovieAdapter mAdapter;
    private FavoriteMovieModel   mModel;
    private CommonTipsView       tipsView;
    private ListView             mList;

    /**
     * Shared by reference with the adapter, so additions and removals here are visible to it after
     * notifyDataSetChanged.
     */
    public ArrayList<FavoriteDetailData.FavoriteMovieListEntity> selectedDatas = new ArrayList<FavoriteDetailData.FavoriteMovieListEntity>();
    public ArrayList<FavoriteDetailData.FavoriteMovieListEntity> passedMovies  = new ArrayList<FavoriteDetailData.FavoriteMovieListEntity>();
    private ArrayList<FavoriteDetailData.FavoriteMovieListEntity> favoriteLabelList;
    private PullToRefreshSimpleListView                   mPullToRefreshSimpleListView;
    private TextView                                      vTitle;
    private TextView                                      mTv_add_movie;

    /**
     * Raised by 1 for each entry added to selectedDatas and lowered by 1 for each removed, so the
     * 10-movie limit is checked against this count.
     */
    private int selectTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Incoming movies are all forced to checked so they render as selected, and the
            // starting count equals their number.
            passedMovies = bundle.getParcelableArrayList("movielist_fix");
            if (passedMovies != null) {
                selectedDatas.addAll(passedMovies);
            }
            if (selectedDatas != null && selectedDatas.size() > 0) {
                for (int i = 0; i < selectedDatas.size(); i++) {
                    if (!selectedDatas.get(i).isCheck()) {
                        selectedDatas.get(i).setIsCheck(true);
                    }
                }
                selectTotal = selectedDatas.size();
            }
        }
        initView();
        initData();
        NotifyManager.getInstance().registerListener(onNotifyListener);

    }

    private void initData() {}

    private void initView() {
        setContentView(R.layout.fix_mine_home_favorite);
        mTv_add_movie = (TextView) findViewById(R.id.add_movie);
        mTv_add_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection page is opened only while fewer than 10 movies are chosen; at 10 a
                // toast is shown instead.
                if (selectTotal >= 10) {
                    CommonToast.showToastShort("最多可选10部电影！");
                } else {
                    SwitchPageUtils.openSelectFilmActivity(FixMineHomeFavoriteActivity.this, "addMovie");
                }
            }
        });
        vTitle = (TextView) findViewById(R.id.titlebar_name);
        vTitle.setText("电影");
        findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the tips view retries the load and shows the loading state until
                // onLoadFinish.
                tipsView.setLoading(true);
                mModel.loadFavoriteMovie();
            }
        });

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.fmhf_favorite_list);
        mList = mPullToRefreshSimpleListView.getRefreshableView();
        favoriteLabelList = new ArrayList<FavoriteDetailData.FavoriteMovieListEntity>();
        // The adapter keeps these two list objects, so later code refills favoriteLabelList in
        // place instead of replacing it.
        mAdapter = new FavoriteMovieAdapter(favoriteLabelList, this, selectedDatas);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /** 已选数量少于10部 */
                Log.d("kaka", "************************1************************" + selectTotal);
                // Below the limit a tap toggles the row; for example, with selectTotal 9, checking
                // an unchecked row adds it and makes the count 10.
                if (selectTotal < 10) {
                    Log.d("kaka", "*****************2*******************************" + selectTotal);
                    if (!favoriteLabelList.get(position).isCheck()) {
                        selectTotal += 1;
                        Log.d("kaka", "***************3*********************************" + selectTotal);
                        favoriteLabelList.get(position).setIsCheck(true);
                        selectedDatas.add(favoriteLabelList.get(position));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("kaka", "****************4********************************" + selectTotal);

                        // Unchecking removes every selected entry with this id, and removeItem
                        // lowers the count once per entry removed.
                        removeItem(favoriteLabelList.get(position).getId());
                        favoriteLabelList.get(position).setIsCheck(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (selectTotal >= 10) {
                    Log.d("kaka", "*******************5*****************************" + selectTotal);
                    /** 当前选中状态 反选 */
                    if (favoriteLabelList.get(position).isCheck()) {
                        removeItem(favoriteLabelList.get(position).getId());
                        favoriteLabelList.get(position).setIsCheck(!favoriteLabelList.get(position).isSelected());
                        Log.d("kaka", "***************6*********************************" + selectTotal);
                        mAdapter.notifyDataSetChanged();
                    } else if (!favoriteLabelList.get(position).isCheck()) {
                        CommonToast.showToastShort("最多可选10部电影！");
                    }
                }
            }
        });
        /** 1.创建模型，传入当前用户id */
        mModel = new FavoriteMovieModel(LoginManager.getInstance().getUserId());
        /** 2.注册回调接口 */
        mModel.register(this);
        /** 3.加载收藏的电影 */
        mModel.loadFavoriteMovie();

    }

    /**
     * Walks backwards so that removing index i does not shift entries that are still to be
     * checked; two entries with the same id lower selectTotal by 2.
     */
    private void removeItem(String id) {
        for (int i = selectedDatas.size() - 1; i >= 0; i--) {
            if (id.equals(selectedDatas.get(i).getId())) {
                selectedDatas.remove(i);
                selectTotal -= 1;
            }
        }
    }

    /**
     * Removes, in place, the entries whose title equals the given item's title and returns the
     * same list object.
     */
    private ArrayList<FavoriteDetailData.FavoriteMovieListEntity> removeItem(FavoriteDetailData.FavoriteMovieListEntity item, ArrayList<FavoriteDetailData.FavoriteMovieListEntity> orginList) {
        for (int i = 0; i < orginList.size(); i++) {
            if (orginList.get(i).getTitle().equals(item.getTitle())) {
                orginList.remove(i);
            }
        }
        return orginList;
    }

    @Override
    public void onBackPressed() {
        // The title-bar return button also ends here, so both ways out broadcast the adapter's
        // selection before the screen closes.
        NotifyManager.getInstance().notify(mAdapter.selectedEntities, "fix_home_movie_select");
        super.onBackPressed();
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        /** 正常获取数据 */
        if (errorCode == ErrorCode.SUCCESS) {
            // clear and addAll keep the list object the adapter holds, so the adapter sees the new
            // rows.
            FavoriteDetailData data = mModel.getFavoriteDetail();
            if (data != null && data.getFavoriteMovieList() != null && data.getFavoriteMovieList().size() > 0) {
                favoriteLabelList.clear();
                favoriteLabelList.addAll(data.getFavoriteMovieList());
                if (selectedDatas != null && selectedDatas.size() > 0) {
                    for (int i = 0; i < favoriteLabelList.size(); i++) {
                        for (int j = 0; j < selectedDatas.size(); j++) {
                            // Loaded entries are matched to the selection by id, and the inner
                            // loop stops at the first match.
                            if (selectedDatas.get(j).getId().equals(favoriteLabelList.get(i).getId())) {
                                favoriteLabelList.get(i).setIsCheck(true);
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                tipsView.setLoading(false);
            } else {
                // A successful load with no favorites shows the empty state rather than the list.
                tipsView.showEmpty();
            }
        } else {
            tipsView.showErrorCode(errorCode);
        }
        /**  当前获取的最后一页状态 */
        if (isFirstPage) {
            mPullToRefreshSimpleListView.onFooterLoadFinish(hasNextPage, errorCode);
        }
        mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, errorCode);
    }

    /**
     * Counts one for each element, so the result equals the list size, or 0 for a null or empty
     * list.
     */
    private int getInitCount(ArrayList<FavoriteDetailData.FavoriteMovieListEntity> list) {
        int count = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                count += 1;
            }
        }
        return count;
    }

    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object data, String action) {
            // The two actions carry different movie types but both reduce to an id and title
            // passed to addMovieObject.
            if (action.equals("fix_home_movie_add")) {

                if (data != null) {
                    Movieinfo item = (Movieinfo) data;
                    if (item != null && item.getId() != null && item.getTitle() != null) {
                        addMovieObject(item.getId(), item.getTitle());
                    }
                }
            }
            else if (action.equals("fix_home_movie_content_add")) {
                if (data != null) {
                    MovieInfo item = (MovieInfo) data;
                    // Here the id comes from get_id and the title from get_source, and every part
                    // must be non-null before the movie is added.
                    if (item != null && item.get_source() != null && item.get_source().getTitle() != null && item.get_id() != null) {
                        addMovieObject(item.get_id(), item.get_source().getTitle());
                    }
                }
            }

        }
    };

    /**
     * Matches by title, not id. If the movie is already listed, it is checked and counted only if
     * it was unchecked, and the list scrolls to it. Otherwise a new checked entry is inserted at
     * the top, counted, and a toast shown. The 10-movie limit is not tested here; only the add
     * button tests it before the selection page opens.
     */
    private void addMovieObject(String id, String title) {
        if (mAdapter != null && favoriteLabelList != null) {
            for (int i = 0; i < favoriteLabelList.size(); i++) {
                if (favoriteLabelList.get(i).getTitle().equals(title)) {
                    if (!favoriteLabelList.get(i).isCheck()) {
                        favoriteLabelList.get(i).setIsCheck(true);
                        selectTotal += 1;
                        selectedDatas.add(favoriteLabelList.get(i));

                        mAdapter.notifyDataSetChanged();
                    }
                    mList.setSelection(i);
                    return;
                }
            }
            FavoriteDetailData.FavoriteMovieListEntity item1 = new FavoriteDetailData.FavoriteMovieListEntity();
            item1.setId(id);
            item1.setTitle(title);
            item1.setIsCheck(true);
            favoriteLabelList.add(0, item1);
            selectedDatas.add(favoriteLabelList.get(0));
            selectTotal += 1;
            mAdapter.notifyDataSetChanged();
            CommonToast.showToast(this, "添加成功", 400);
        }
    }

    @Override
    public void onDestroy() {
        // Both the notification listener and the model callback are released, so neither calls
        // into the destroyed activity.
        super.onDestroy();
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        mModel.unregister(this);
    }

}
