/*
 * Shows one user's two movie lists as the two pages of a ViewPager, with tab titles that carry
 * counts and a bottom bar for bulk delete. onCreate reads the user id from the intent, wires the
 * views and registers a NotifyManager listener, fills fragmentList with a want-to-watch and a
 * watched fragment, and selects the starting tab. The activity and its fragments talk through
 * NotifyManager string keys. The activity broadcasts delete, cancel and title-click keys, and it
 * listens for keys that swap a page for a recommendation fragment, rebuild a page, or move a film
 * between the lists. The listener is removed in onDestroy.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.appconfig.AppConfig;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.mine.MovieListRecommendFragment;
import com.allevo.qiyu.ui.fragment.mine.MovieListWantToWatchFragment;
import com.allevo.qiyu.ui.fragment.mine.MovieListWatchedFragment;
import com.allevo.qiyu.utils.NumberUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class MoviesListActivity extends ImageFetcherActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ImageView top_delete, mIv_Import;

	private CheckBox check;

	private LinearLayout bottom_tab;

	public MovieListWantToWatchFragment movieListOneFragment;

	private MovieListRecommendFragment mMovieListRecommendFragment1;

	private MovieListRecommendFragment mMovieListRecommendFragment2;

	public MovieListWatchedFragment movieListTwoFragment;

	private TextView tabTitle1, tabTitle2;

	private ImageView tabPoint1, tabPoint2;

	private int mCurrentPage;

	private ViewPager vp;

	/**
	 * Position 0 always holds the want-to-watch side and position 1 the watched side. The notify
	 * handler replaces entries in place at those indexes, so the order must not change.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Index of the selected tab, 0 or 1. It decides which list the delete, title and import
	 * actions target, and which page is restored after the adapter is rebuilt.
	 */
	private int fragmentTab;
	/**
	 * The user whose lists are shown. Comparing it with the logged-in user id decides whether the
	 * editing controls and page swaps apply.
	 */
	public String mId;

	public String showadd = "";

	/**
	 * Set by the fragments through the setters below. While false, tapping the delete icon on that
	 * tab does nothing.
	 */
	private boolean wactchedDeleteClickable;

	private boolean wantToWactchDeleteClickable;
	private ImageView top_complete;
	/**
	 * Receives every NotifyManager broadcast and picks its action by comparing the key against
	 * fixed strings. Keys it does not know are ignored.
	 */
	private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object obj, String key) {
			if (key.equals("movielist_bottomTabVisiable")) {
				// obj is cast to Boolean. A null obj leaves the bar's visibility unchanged.
				if (obj != null) {
					if ((Boolean) obj) {
						bottom_tab.setVisibility(View.VISIBLE);
					} else {
						bottom_tab.setVisibility(View.GONE);
					}
				}

			} else if (key.equals("movielist_wantto_nodata")) {
				// 想看无数据，
				if (mId.equals(LoginManager.getInstance().getUserId())) {
					// For the viewer's own list, the empty want-to-watch page is replaced by a
					// recommendation fragment and the title shows a count of 0. A new adapter
					// makes the pager read fragmentList again, and setCurrentItem(fragmentTab)
					// keeps the user on the tab they were on.
					fragmentList.remove(0);
					mMovieListRecommendFragment1 = new MovieListRecommendFragment();
					mMovieListRecommendFragment1.setId(mId);
					fragmentList.add(0, mMovieListRecommendFragment1);
					setWantToWatchCount(0);
					vp.setAdapter(new MoviesListFragmentPagerAdapter(getSupportFragmentManager()));
					vp.setCurrentItem(fragmentTab);
				}
			} else if (key.equals("movielist_watched_nodata")) {
				// 看过无数据
                Log.d("a", "------NotifyConsts.MOVIESLIST_WATCHED_NODATA");
				if (mId.equals(LoginManager.getInstance().getUserId())) {
					// Same swap as above, but at index 1 for the watched page.
					fragmentList.remove(1);
					mMovieListRecommendFragment2 = new MovieListRecommendFragment();
					mMovieListRecommendFragment2.setId(mId);
					fragmentList.add(1, mMovieListRecommendFragment2);
					setWatchedCount(0);
					vp.setAdapter(new MoviesListFragmentPagerAdapter(getSupportFragmentManager()));
					vp.setCurrentItem(fragmentTab);
				}
			} else if (key.equals("movielist_wantto_data")) {
				// 想看有数据，不做处理
			} else if (key.equals("movielist_wantto_ref")) {
				if (mId.equals(LoginManager.getInstance().getUserId())) {
					// Rebuilds page 0 with a fresh want-to-watch fragment, for example after it
					// was shown as recommendations. Unlike the recommendation fragment, it gets no
					// setId call.
					fragmentList.remove(0);
					movieListOneFragment = new MovieListWantToWatchFragment();
					fragmentList.add(0, movieListOneFragment);
					vp.setAdapter(new MoviesListFragmentPagerAdapter(getSupportFragmentManager()));
					vp.setCurrentItem(fragmentTab);
				}
			} else if (key.equals("movielist_watched_ref")) {
				if (mId.equals(LoginManager.getInstance().getUserId())) {
					fragmentList.remove(1);
					movieListTwoFragment = new MovieListWatchedFragment();
					fragmentList.add(1, movieListTwoFragment);
					vp.setAdapter(new MoviesListFragmentPagerAdapter(getSupportFragmentManager()));
					vp.setCurrentItem(fragmentTab);
				}
			} else if (key.equals("movie_list_import_finish")) {
				finish();
			} else if (key.equals("movielist_watched_ref_fragment")) {
				// 删除电影
				if (movieListOneFragment != null && movieListOneFragment.mAdapter != null
						&& movieListOneFragment.mFilmList != null && movieListOneFragment.mFilmList.size() > 0
						&& movieListOneFragment.filmListBean != null) {
					// Moves the film held in filmListBean from want-to-watch to watched. For
					// example, counts of 5 and 3 become 4 and 4, and both tab titles and both
					// adapters are refreshed.
					movieListOneFragment.count--;
					movieListOneFragment.mModel.setTotalCount(movieListOneFragment.count);
					movieListOneFragment.mAdapter.setItemId(movieListOneFragment.count);
					setWantToWatchCount(movieListOneFragment.count);
					movieListOneFragment.mFilmList.remove(movieListOneFragment.filmListBean);
					movieListOneFragment.mAdapter.notifyDataSetChanged();

					// The film is added to the front of the watched list only when that list is
					// already loaded and non-empty. Otherwise only the want-to-watch side changes.
					if (movieListTwoFragment != null && movieListTwoFragment.mAdapter != null
							&& movieListTwoFragment.mFilmList != null && movieListTwoFragment.mFilmList.size() > 0) {
						movieListTwoFragment.count++;
						movieListTwoFragment.mModel.setTotalCount(movieListTwoFragment.count);
						movieListTwoFragment.mAdapter.setItemId(movieListTwoFragment.count);
						setWatchedCount(movieListTwoFragment.count);
						movieListTwoFragment.mFilmList.add(0, movieListOneFragment.filmListBean);
						movieListTwoFragment.mAdapter.notifyDataSetChanged();
					}
				}

			} else if (key.equals("movielist_wantto_ref_fragment")) {
				if (movieListTwoFragment != null && movieListTwoFragment.mAdapter != null
						&& movieListTwoFragment.mFilmList != null && movieListTwoFragment.mFilmList.size() > 0
						&& movieListTwoFragment.filmListBean != null) {
					// Mirror of the move above, from watched back to want-to-watch, with the same
					// guard on the receiving list.
					movieListTwoFragment.count--;
					movieListTwoFragment.mModel.setTotalCount(movieListTwoFragment.count);
					movieListTwoFragment.mAdapter.setItemId(movieListTwoFragment.count);
					setWatchedCount(movieListTwoFragment.count);
					movieListTwoFragment.mFilmList.remove(movieListTwoFragment.filmListBean);
					movieListTwoFragment.mAdapter.notifyDataSetChanged();

					if (movieListOneFragment != null && movieListOneFragment.mAdapter != null
							&& movieListOneFragment.mFilmList != null && movieListOneFragment.mFilmList.size() > 0) {
						movieListOneFragment.count++;
						movieListOneFragment.mModel.setTotalCount(movieListOneFragment.count);
						movieListOneFragment.mAdapter.setItemId(movieListOneFragment.count);
						setWantToWatchCount(movieListOneFragment.count);
						movieListOneFragment.mFilmList.add(0, movieListTwoFragment.filmListBean);
						movieListOneFragment.mAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	};

	public boolean getWantToWatchDeleteClickable() {
		return wantToWactchDeleteClickable;
	}

	public boolean getWatchedDeleteClickable() {
		return wactchedDeleteClickable;
	}

	public boolean getBottomTabVisiable() {
		// Returns true while the bar is VISIBLE or INVISIBLE; only GONE counts as hidden.
		return bottom_tab.getVisibility() != View.GONE;
	}

	public void setWantToWatchDeleteClickable(boolean ones) {
		wantToWactchDeleteClickable = ones;
	}

	public void setWatchedDeleteClickable(boolean ones) {
		wactchedDeleteClickable = ones;
	}

	public void setWantToWatchCount(long count) {
		// The title text is rebuilt on every call, using the count as formatted by
		// NumberUtils.getCounts.
		tabTitle1.setText("想看 " + NumberUtils.getCounts(count));
	}

	public void setWatchedCount(long count) {
		tabTitle2.setText("已看 " + NumberUtils.getCounts(count));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movieslist);
		// Without a user id the activity closes at once. The return keeps initView from running,
		// since it reads mId.
		if (!parseIntent()) {
			finish();
			CommonToast.showToastShort(R.string.param_error);
			return;
		}
		// Order matters here: initView assigns vp and the tab views, which initViewPager and
		// switchTab then use.
		initView();
		initViewPager();
		// Any currentPage other than 0 or 1 matches no case in switchTab, so the pager stays on
		// page 0 and fragmentTab keeps its default of 0.
		switchTab(mCurrentPage);

	}

	private boolean parseIntent() {
		Intent intent = getIntent();
		mId = intent.getStringExtra("userId");
		showadd = intent.getStringExtra("showadd");
		// Defaults to 0, the want-to-watch tab, when the extra is absent.
		mCurrentPage = intent.getIntExtra("currentPage", 0);
		if (TextUtils.isEmpty(mId)) {
			return false;
		}
		return true;
	}

	private void initViewPager() {
		movieListOneFragment = new MovieListWantToWatchFragment();
		fragmentList.add(movieListOneFragment);

		movieListTwoFragment = new MovieListWatchedFragment();
		fragmentList.add(movieListTwoFragment);

		vp.setAdapter(new MoviesListFragmentPagerAdapter(getSupportFragmentManager()));
		// Swipes reach switchTab through onPageSelected, so the tab header follows the visible
		// page.
		vp.setOnPageChangeListener(this);
	}

	private void initView() {
		// Registered before any fragment exists, so keys sent while the fragments load are already
		// handled.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
		top_delete = (ImageView) findViewById(R.id.movieslist_delete);
		mIv_Import = (ImageView) findViewById(R.id.movieslist_import);
		Log.d("a", "-----AppConfig.getConfig(\"canImportDouban\")="
				+ AppConfig.getConfig("canImportDouban"));
		// The import icon appears only when the config value "canImportDouban" equals "1" and the
		// list belongs to the logged-in user.
		if ("1".equals(AppConfig.getConfig("canImportDouban"))
				&& mId.equals(LoginManager.getInstance().getUserId()))
			mIv_Import.setVisibility(View.VISIBLE);
		else
			mIv_Import.setVisibility(View.GONE);
		bottom_tab = (LinearLayout) findViewById(R.id.movieslist_bottom_tab);
		if (mId.equals(LoginManager.getInstance().getUserId())) {
			top_delete.setVisibility(View.VISIBLE);
		} else {
			top_delete.setVisibility(View.GONE);
		}
		top_delete.setOnClickListener(this);
		mIv_Import.setOnClickListener(this);
		findViewById(R.id.movieslist_return).setOnClickListener(this);
		findViewById(R.id.movieslist_layout_tab1).setOnClickListener(this);
		findViewById(R.id.movieslist_layout_tab2).setOnClickListener(this);

		findViewById(R.id.rl_movielist_delete).setOnClickListener(this);
		findViewById(R.id.rl_movielist_cancel).setOnClickListener(this);

		tabTitle1 = (TextView) findViewById(R.id.tv_movielist_wantwatch_title);
		tabTitle2 = (TextView) findViewById(R.id.tv_movielist_watched_title);
		tabPoint1 = (ImageView) findViewById(R.id.movieslist_point_iv_one);
		tabPoint2 = (ImageView) findViewById(R.id.movieslist_point_iv_two);
		vp = (ViewPager) findViewById(R.id.movieslist_viewpager);
		findViewById(R.id.movieslist_title).setOnClickListener(this);
	}

	/**
	 * Reads fragmentList live. The activity creates a new instance each time it changes an entry
	 * in that list.
	 */
	class MoviesListFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public MoviesListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

	}

	/**
	 * Marks the chosen tab's title as active, hides both tab point icons and records fragmentTab.
	 * In night mode the inactive title uses a different color. restoreState then leaves delete
	 * mode on every switch.
	 */
	private void switchTab(int position) {
		switch (position) {
		case 0:
			tabPoint1.setVisibility(View.GONE);
			tabPoint2.setVisibility(View.GONE);
			vp.setCurrentItem(0);
			fragmentTab = 0;
			if (mBaseApp.isNightMode()) {
				tabTitle1.setTextColor(getResources().getColor(R.color.recommend_title_true));
				tabTitle2.setTextColor(getResources().getColor(R.color.topic_title_text_night));
			} else {
				tabTitle1.setTextColor(getResources().getColor(R.color.recommend_title_true));
				tabTitle2.setTextColor(getResources().getColor(R.color.recommend_title_false));
			}
			restoreState();
			break;
		case 1:
			tabPoint1.setVisibility(View.GONE);
			tabPoint2.setVisibility(View.GONE);
			vp.setCurrentItem(1);
			fragmentTab = 1;
			if (mBaseApp.isNightMode()) {
				tabTitle2.setTextColor(getResources().getColor(R.color.recommend_title_true));
				tabTitle1.setTextColor(getResources().getColor(R.color.topic_title_text_night));
			} else {
				tabTitle2.setTextColor(getResources().getColor(R.color.recommend_title_true));
				tabTitle1.setTextColor(getResources().getColor(R.color.recommend_title_false));
			}
			restoreState();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movieslist_return:
			// fragmentTab is reset before finishing the activity.
			fragmentTab = 0;
			finish();
			break;
		case R.id.movieslist_layout_tab1:
			switchTab(0);
			break;
		case R.id.movieslist_layout_tab2:
			switchTab(1);
			break;
		case R.id.movieslist_delete:// 删除操作
			// The delete icon toggles the bottom bar for the current tab. The matching delete or
			// cancel state is broadcast so that the fragments enter or leave selection mode.
			if (fragmentTab == 0) {
				if (getWantToWatchDeleteClickable()) {
					if (bottom_tab.getVisibility() == View.GONE) {
						bottom_tab.setVisibility(View.VISIBLE);
						NotifyManager.getInstance().notify(null, "movielist_delete_state");
					} else {
						bottom_tab.setVisibility(View.GONE);
						NotifyManager.getInstance().notify(null, "movielist_cancel_state");
					}
				}
			} else if (fragmentTab == 1) {
				if (getWatchedDeleteClickable()) {
					if (bottom_tab.getVisibility() == View.GONE) {
						bottom_tab.setVisibility(View.VISIBLE);
						NotifyManager.getInstance().notify(null, "movielist_delete_state");
					} else {
						bottom_tab.setVisibility(View.GONE);
						NotifyManager.getInstance().notify(null, "movielist_cancel_state");
					}
				}
			}
			break;
		case R.id.movieslist_title:
			// Broadcasts a title tap for the current tab only. The fragments decide what to do
			// with it.
			if (fragmentTab == 0) {
				NotifyManager.getInstance().notify(null, "movielist_wanttowatch_title_click");
			} else if (fragmentTab == 1) {
				NotifyManager.getInstance().notify(null, "movielist_watched_title_click");
			}
			break;
		case R.id.rl_movielist_delete:
			// The activity only broadcasts here; the fragment for the current tab performs the
			// deletion.
			if (fragmentTab == 0) {
				// wanttowatch底部删除
				NotifyManager.getInstance().notify(null, "movielist_wanttowatch_bottomtab_delete");
			} else if (fragmentTab == 1) {
				// watch底部删除
				NotifyManager.getInstance().notify(null, "movielist_watch_bottomtab_delete");
			}
			break;
		case R.id.rl_movielist_cancel:
			// Unlike the delete icon, cancel hides the bar whatever the tab or flags.
			bottom_tab.setVisibility(View.GONE);
			NotifyManager.getInstance().notify(null, "movielist_cancel_state");
			break;
		case R.id.movieslist_import:
			// Opens the import page and passes the current tab index.
			SwitchPageUtils.jumpSpecialMovieListImportActivity(this, fragmentTab);
			break;
		}
	}

	/**
	 * 退出删除状态，恢复页面状态；
	 */
	public void restoreState() {
		// The bar and icon are reset only for the viewer's own list. The cancel state is still
		// broadcast for other users.
		if (mId.equals(LoginManager.getInstance().getUserId())) {
			bottom_tab.setVisibility(View.GONE);
			top_delete.setVisibility(View.VISIBLE);
		}
		NotifyManager.getInstance().notify(null, "movielist_cancel_state");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab colors and delete state in step with swiping.
		switchTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public String getUserId_2() {
		// Returns the id read from the intent's "userId" extra.
		return mId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared NotifyManager from calling a listener that touches this
		// destroyed activity's views.
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
	}

}
