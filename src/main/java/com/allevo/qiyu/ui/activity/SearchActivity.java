/*
 * Runs a search screen whose ViewPager has content, video and movie tabs; before the first search
 * the pages are two history lists and a movie recommendation page, and on the first search the
 * fragment list is replaced by the three result fragments and a new adapter is set. The typed text
 * feeds three paged search models, and two recommendation models load when no starting query is
 * given. All models report to iModelListener, which packs results into maps and broadcasts them
 * through NotifyManager under type strings. Fragments send requests back through the same
 * NotifyManager, and mOntifyListener handles them: next page, history item, clearing history, and
 * showing or hiding the title. Search history is read from a cache file in onCreate and written
 * back in onDestroy. A cursor image under the tabs is sized after the first layout and then
 * follows page scrolling.
 */
package com.allevo.qiyu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.FileUtil;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.fragment.topicsearch.ContentHistoryFragment;
import com.allevo.qiyu.ui.fragment.topicsearch.ContentSearchFragment;
import com.allevo.qiyu.ui.fragment.topicsearch.MovieRecommentFragment;
import com.allevo.qiyu.ui.fragment.topicsearch.MovieSearchFragment;
import com.allevo.qiyu.ui.fragment.topicsearch.VideoHistoryFragment;
import com.allevo.qiyu.ui.fragment.topicsearch.VideoSearchFragment;
import com.allevo.qiyu.ui.model.FilmSearchModel;
import com.allevo.qiyu.ui.model.MovieSearchRecommendModel;
import com.allevo.qiyu.ui.model.RecommendTagModel;
import com.allevo.qiyu.ui.model.TopicSearchModel;
import com.allevo.qiyu.ui.model.TopicSearchModel2;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.view.ScrollNoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends CommonActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private EditText mEdittext;
	private ImageView mIv_search_return;
	private ImageView mIvCursor;
	private TextView mTv_content, mTv_movie;
	private LinearLayout mVtc_Layout;
	private TextView mTv_video;
	private TextView mTv_topic_search;
	private MovieSearchFragment mMovieSearchFragment;
	private VideoSearchFragment mVideoSearchFragment;
	private ContentSearchFragment mContentSearchFragment;
	// 电影推荐
	private MovieRecommentFragment mMovieRecommentFragment;
	// 历史记录
	private ContentHistoryFragment mContentHistoryFragment;
	private VideoHistoryFragment mVideoHistoryFragment;
	/**
	 * Backs the pager adapter, whose getItem and getCount read this list directly, so each time
	 * its contents are replaced a new adapter is set on mVp. The first three entries are content
	 * history, video history and movie recommendation.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	/**
	 * These indices match the order in which fragments are added, both before and after the swap
	 * to the result fragments.
	 */
	public static final int SEARCH_CONTENT_PAGE = 0;
	public static final int SEARCH_VIDEO__PAGE = 1;
	public static final int SEARCH_MOVIE_PAGE = 2;
	/**
	 * Only onPageSelected changes this value. The cursor maths and the search button's reselection
	 * of the current tab both read it.
	 */
	private int currIndex;
	private TopicSearchModel mVideoSearchMode;
	private TopicSearchModel2 mContentSearchMode;
	private FilmSearchModel mFilmSearchModel;
	private MovieSearchRecommendModel mMovieSearchRecommendMode;
	private RecommendTagModel mTagmode;
	/**
	 * Cache file for the serialized history list; the history-clear handler rebuilds this same
	 * path on its own.
	 */
	private String mContentHistoryPath = FileUtil.getCacheDir() + "/contentHistoryPath.cache";
	/**
	 * Newest entry first. The search button adds to it and keeps it at five entries at most; it is
	 * also passed to both history fragments through setData.
	 */
	private List<String> mSearchStrList = new ArrayList<String>();
	private RelativeLayout mrl_search_title;
	private LinearLayout mtt_vtc_titles_ll_layout;
	private View mtt_line_one;
	// 搜索内容
	public static String mSearchStr;
	private String mSearchs;// 从搜索中跳转过来的
	private ScrollNoViewPager mVp;

	/**
	 * Dispatches on the type string of each notification; any unrecognized type is ignored.
	 */
	private NotifyManager.OnNotifyListener mOntifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object obj, String type) {
			// The three "Next" types ask the matching model for another page, so they rely on that
			// model already existing; it is created on the first call of searchMovieData,
			// searchContentData or searchVideoData.
			if (type.equals("topicMovieSearchNext")) {
				mFilmSearchModel.getNextPageData();
			} else if (type.equals("topicContentSearchNext")) {
				mContentSearchMode.getNextPageData();
			} else if (type.equals("topicVideoSearchNext")) {
				mVideoSearchMode.getNextPageData();
			} else if (type.equals("topicContentSearchFragment")) {
				searchContentData();
			} else if (type.equals("topicMovieSearchFragment")) {
				searchMovieData();
			} else if (type.equals("topicVideoSearchFragment")) {
				searchVideoData();
			} else if (type.equals("topicHostoryItem")) {
				// If neither result fragment is in the list, the pager still shows the history and
				// recommendation pages, so it is switched to the three result pages and moved to
				// the content tab.
				if (!mFragmentList.contains(mContentSearchFragment) && !mFragmentList.contains(mMovieSearchFragment)) {
					mFragmentList.clear();
					mFragmentList.add(mContentSearchFragment);
					mFragmentList.add(mVideoSearchFragment);
					mFragmentList.add(mMovieSearchFragment);
					mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
					setContentTab();
				}
				// search() reads the query back from the edit text, so the chosen history entry
				// has to be set there first.
				mEdittext.setText(obj.toString());
				search();
			} else if (type.equals("topicHostoryClear")) {
				// The list is cleared on the UI thread, so onDestroy's size check will not rewrite
				// the file; the file is deleted on a worker thread to keep disk work off the UI
				// thread.
				mSearchStrList.clear();
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = new File(FileUtil.getCacheDir() + "/contentHistoryPath.cache");
						if (file.exists()) {
							file.delete();
						}
					}
				}).start();
			} else if (type.equals("topicSearchVideoTitleHide")) {//topic搜索视频tab页隐藏标题
				// Hides or shows the title bar, the tab row and the divider together, so the video
				// tab can use the full screen.
				mrl_search_title.setVisibility(View.GONE);
				mtt_vtc_titles_ll_layout.setVisibility(View.GONE);
				mtt_line_one.setVisibility(View.GONE);
			} else if (type.equals("topicSearchVideoTitleShow")) {//topic搜索视频tab页显示标题
				mrl_search_title.setVisibility(View.VISIBLE);
				mtt_vtc_titles_ll_layout.setVisibility(View.VISIBLE);
				mtt_line_one.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Set from the content tab's left padding in initCursor; it stays 0 until the first layout
	 * pass, and onPageScrolled uses that value if it runs earlier.
	 */
	private int leftPadding_Int = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// A null result leaves the history empty.
		ArrayList<String> list = (ArrayList<String>) FileUtil.readObjFromFile(mContentHistoryPath);
		if (list != null) {
			mSearchStrList.addAll(list);
		}
		AppActivityManager.getAppManager().addActivity(this);
		// A non-empty "search" extra skips the history pages and opens the three result pages with
		// that query straight away.
		mSearchs = getIntent().getStringExtra("search");
		initView();
		initViewPager();
		if (!TextUtils.isEmpty(mSearchs)) {
			mEdittext.setText(mSearchs);
			// Same swap as in the other search entry points: content, video, movie, matching the
			// page constants.
			mFragmentList.clear();
			mFragmentList.add(mContentSearchFragment);
			mFragmentList.add(mVideoSearchFragment);
			mFragmentList.add(mMovieSearchFragment);
			mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
			searchMovieData();
			searchContentData();
			searchVideoData();
			// The query is stored here directly because search() is not called on this path, so
			// the tab labels keep their layout text.
			mSearchStr = mSearchs;
		} else {
			// With no starting query, recommended movies and tags are loaded for the pages shown
			// before a search.
			searchRecommendData();
			searchREcommendTag();
		}

		// Registered only after the views and fragments exist, because the handlers use them;
		// onDestroy unregisters it.
		NotifyManager.getInstance().registerListener(mOntifyListener);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mrl_search_title = (RelativeLayout) findViewById(R.id.rl_search_title);
		mtt_vtc_titles_ll_layout = (LinearLayout) findViewById(R.id.mtt_vtc_titles_ll_layout);
		mtt_line_one = findViewById(R.id.mtt_line_one);
		mVp = (ScrollNoViewPager) findViewById(R.id.vp_search_viewpager);
		mVp.setScanScroll(false);
		// A limit of 3 keeps every other page alive on both sides, so none of the three pages is
		// destroyed during paging.
		mVp.setOffscreenPageLimit(3);
		mVtc_Layout = (LinearLayout) findViewById(R.id.ll_hzt_titles_ll_layout);
		mIvCursor = (ImageView) findViewById(R.id.iv_cursor);
		mTv_content = (TextView) findViewById(R.id.tv_content_title);
		mTv_video = (TextView) findViewById(R.id.tv_video_title);
		mTv_movie = (TextView) findViewById(R.id.tv_movie_title);
		mTv_topic_search = (TextView) findViewById(R.id.tv_topic_search);
		mEdittext = (EditText) findViewById(R.id.edittext);
		mIv_search_return = (ImageView) findViewById(R.id.iv_search_return);
		initCursor();
		mTv_content.setOnClickListener(this);
		mTv_video.setOnClickListener(this);
		mTv_movie.setOnClickListener(this);
		mTv_topic_search.setOnClickListener(this);
		mEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key. The action is consumed even when the text is
				// empty. Unlike the search button, this path does not add the query to history or
				// call switchTab.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					if (!TextUtils.isEmpty(mEdittext.getText().toString())) {
						if (!mFragmentList.contains(mContentSearchFragment) && !mFragmentList.contains(mMovieSearchFragment)) {
							mFragmentList.clear();
							mFragmentList.add(mContentSearchFragment);
							mFragmentList.add(mVideoSearchFragment);
							mFragmentList.add(mMovieSearchFragment);
							mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
						}
						search();
					}
					return true;
				}
				return false;
			}
		});
		mIv_search_return.setOnClickListener(this);
	}

	/**
	 * 初始化ViewPager
	 * 
	 * <p>
	 */
	private void initViewPager() {
		// The three result fragments are created here but only added to the pager on the first
		// search; the history and recommendation pages fill positions 0 to 2 until then.
		mContentHistoryFragment = new ContentHistoryFragment();
		mContentHistoryFragment.setData(mSearchStrList);
		mFragmentList.add(mContentHistoryFragment);

		mVideoHistoryFragment = new VideoHistoryFragment();
		mVideoHistoryFragment.setData(mSearchStrList);
		mFragmentList.add(mVideoHistoryFragment);

		mMovieRecommentFragment = new MovieRecommentFragment();
		mFragmentList.add(mMovieRecommentFragment);

		mContentSearchFragment = new ContentSearchFragment();
		mVideoSearchFragment = new VideoSearchFragment();
		mMovieSearchFragment = new MovieSearchFragment();
		mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
		// Without this listener, currIndex would never change and the tab styling would not follow
		// swipes.
		mVp.setOnPageChangeListener(this);
	}

	public void initCursor() {
		// Widths are 0 before measuring, so the work waits for a layout pass; the listener removes
		// itself so it runs only once.
		ViewTreeObserver vto = mVtc_Layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mVtc_Layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int layoutWith = mVtc_Layout.getMeasuredWidth();
				// Example: a 900 px tab row with 20 px padding gives 300 px per tab and a 240 px
				// cursor; at index 0 the left margin is 20. Each tab step is the cursor's current
				// width plus three paddings, read from getWidth at this moment.
				int allTabWidth = layoutWith / 3;
				LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mIvCursor.getLayoutParams();
				leftPadding_Int = mTv_content.getPaddingLeft();
				mLayoutParams.width = allTabWidth - leftPadding_Int * 3;
				mLayoutParams.leftMargin = leftPadding_Int + currIndex * (mIvCursor.getWidth() + leftPadding_Int * 3);
				mIvCursor.setLayoutParams(mLayoutParams);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_topic_search:
				if (!TextUtils.isEmpty(mEdittext.getText().toString())) {
					if (!mFragmentList.contains(mContentSearchFragment) && !mFragmentList.contains(mMovieSearchFragment)) {
						mFragmentList.clear();
						mFragmentList.add(mContentSearchFragment);
						mFragmentList.add(mVideoSearchFragment);
						mFragmentList.add(mMovieSearchFragment);
						mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
					}
					search();
					// Duplicates are not added again. With five entries, the oldest (last) entry
					// is dropped before the new one goes to the front: [e,d,c,b,a] plus f becomes
					// [f,e,d,c,b].
					if (!mSearchStrList.contains(mEdittext.getText().toString())) {
						if (mSearchStrList.size() >= 5) {
							mSearchStrList.remove(mSearchStrList.size() - 1);
							mSearchStrList.add(0, mEdittext.getText().toString());
						} else {
							mSearchStrList.add(0, mEdittext.getText().toString());
						}
					}
					// Reapplies the hint, tab colours and pager position for the tab that was
					// already selected.
					switchTab(currIndex);
				}
				break;
			case R.id.iv_search_return:
				finish();
				break;
			case R.id.tv_content_title:
				switchTab(SEARCH_CONTENT_PAGE);
				break;
			case R.id.tv_video_title:
				switchTab(SEARCH_VIDEO__PAGE);
				break;
			case R.id.tv_movie_title:
				switchTab(SEARCH_MOVIE_PAGE);
				break;
			default:
				break;
		}
	}

	private void search() {
		// With empty text nothing happens. Otherwise the tab labels lose the counts from the last
		// search, the query is stored, "topicMovieSearchClick" is broadcast, and all three models
		// are refreshed.
		if (!TextUtils.isEmpty(mEdittext.getText().toString())) {
			mTv_content.setText(getString(R.string.topic_search_tab_content));
			mTv_video.setText(getString(R.string.topic_search_tab_video));
			mTv_movie.setText(getString(R.string.topic_search_tab_movie));
			mSearchStr = mEdittext.getText().toString();
			NotifyManager.getInstance().notify("", "topicMovieSearchClick");
			searchMovieData();
			searchContentData();
			searchVideoData();
		}
	}

	private void searchMovieData() {
		// The model is created once with the current keyword and registered to the shared
		// listener; later calls only change the keyword. clearData runs before refreshData so new
		// results start empty rather than adding to the last query's list.
		if (mFilmSearchModel == null) {
			mFilmSearchModel = new FilmSearchModel(mEdittext.getText().toString());
			mFilmSearchModel.register(iModelListener);
		} else {
			mFilmSearchModel.setKeyword(mEdittext.getText().toString());
		}
		mFilmSearchModel.clearData();
		mFilmSearchModel.refreshData();
		hideKeyBoard();
	}

	private void searchVideoData() {
		if (mVideoSearchMode == null) {
			mVideoSearchMode = new TopicSearchModel(mEdittext.getText().toString());
			mVideoSearchMode.register(iModelListener);
		} else {
			mVideoSearchMode.setQuery(mEdittext.getText().toString());
		}
		mVideoSearchMode.clearData();
		mVideoSearchMode.refreshData();
		hideKeyBoard();
	}

	private void searchRecommendData() {
		// Only the first call registers the listener; every call triggers a new load.
		if (mMovieSearchRecommendMode == null) {
			mMovieSearchRecommendMode = new MovieSearchRecommendModel();
			mMovieSearchRecommendMode.register(iModelListener);
			mMovieSearchRecommendMode.loadRecommendMovies();
		} else {
			mMovieSearchRecommendMode.loadRecommendMovies();
		}
	}

	private void searchREcommendTag() {
		// Same pattern as the movie recommendations: register once, request the first page on
		// every call.
		if (mTagmode == null) {
			mTagmode = new RecommendTagModel();
			mTagmode.register(iModelListener);
			mTagmode.requestFirstPage();
		} else {
			mTagmode.requestFirstPage();
		}
	}

	private void searchContentData() {
		Log.d("a", "------mEdittext.getText().toString()=" + mEdittext.getText().toString());
		// Works like searchMovieData, but sets the query with setQuery instead of setKeyword.
		if (mContentSearchMode == null) {
			mContentSearchMode = new TopicSearchModel2(mEdittext.getText().toString());
			mContentSearchMode.register(iModelListener);
		} else {
			mContentSearchMode.setQuery(mEdittext.getText().toString());
		}
		mContentSearchMode.clearData();
		mContentSearchMode.refreshData();
		hideKeyBoard();
	}

	/**
	 * Checks the model's type to pick the notification. Paged searches send isFirstPage, datas,
	 * error and hasNextPage; recommendations send only datas and error. On success the tab label
	 * shows the total, e.g. a total of 12 gives the label plus "(12)", and a total of 0 gives the
	 * bare label.
	 */
	private BaseModel.IModelListener iModelListener = new BaseModel.IModelListener() {
		@Override
		public void onLoadFinish(BaseModel aBaseModel, int error, String errMsg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
			if (aBaseModel instanceof FilmSearchModel) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("isFirstPage", isFirstPage);
				param.put("datas", mFilmSearchModel.getDataList());
				param.put("error", error);
				param.put("hasNextPage", hasNextPage);
				NotifyManager.getInstance().notify(param, "topicMovieSearch");
				if (error == ErrorCode.SUCCESS) {
					mTv_movie.setText(getString(R.string.topic_search_tab_movie) + (mFilmSearchModel.getTotal() == 0 ? "" : "(" + mFilmSearchModel.getTotal() + ")"));
				}
			} else if (aBaseModel instanceof TopicSearchModel2) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("isFirstPage", isFirstPage);
				param.put("datas", mContentSearchMode.getDataList());
				param.put("error", error);
				param.put("hasNextPage", hasNextPage);
				NotifyManager.getInstance().notify(param, "topicContentSearch");
				if (error == ErrorCode.SUCCESS) {
					mTv_content.setText(getString(R.string.topic_search_tab_content) + (mContentSearchMode.getTotal() == 0 ? "" : "(" + mContentSearchMode.getTotal() + ")"));
				}
			} else if (aBaseModel instanceof MovieSearchRecommendModel) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("datas", mMovieSearchRecommendMode.getRecommendEntity());
				param.put("error", error);
				NotifyManager.getInstance().notify(param, "topicMovieCommend");
			} else if (aBaseModel instanceof RecommendTagModel) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("datas", mTagmode.getTagEntity());
				param.put("error", error);
				NotifyManager.getInstance().notify(param, "topicRecommendTag");
			} else if (aBaseModel instanceof TopicSearchModel) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("isFirstPage", isFirstPage);
				param.put("datas", mVideoSearchMode.getDataList());
				param.put("error", error);
				param.put("hasNextPage", hasNextPage);
				NotifyManager.getInstance().notify(param, "topicVideoSearch");
				if (error == ErrorCode.SUCCESS) {
					mTv_video.setText(getString(R.string.topic_search_tab_video) + (mVideoSearchMode.getTotal() == 0 ? "" : "(" + mVideoSearchMode.getTotal() + ")"));
				}
			}
			// Runs after every result, error or not, including pages loaded later.
			hideKeyBoard();
		}
	};

	/**
	 * Holds no list of its own: each call reads mFragmentList as it is at that moment.
	 */
	class SearchListFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public SearchListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * <p>
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit text's window token, so the keyboard is hidden wherever focus is in this
		// window.
		imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
	}

	/**
	 * 设置选中内容tab
	 * 
	 * <p>
	 */
	private void setContentTab() {
		// The content tab always gets recommend_title_true. The other two get
		// recommend_title_false in night mode and color_movielist_title by day.
		mEdittext.setHint(R.string.search_content);
		if (mBaseApp.isNightMode()) {
			mTv_content.setTextColor(getResources().getColor(R.color.recommend_title_true));
		} else {
			mTv_content.setTextColor(getResources().getColor(R.color.recommend_title_true));
		}
		if (mBaseApp.isNightMode()) {
			mTv_video.setTextColor(getResources().getColor(R.color.recommend_title_false));
			mTv_movie.setTextColor(getResources().getColor(R.color.recommend_title_false));
		} else {
			mTv_movie.setTextColor(getResources().getColor(R.color.color_movielist_title));
			mTv_video.setTextColor(getResources().getColor(R.color.color_movielist_title));
		}
		// If the page changes, the ViewPager calls onPageSelected, which calls switchTab with the
		// same index; that call does not change the page again, so the loop stops there.
		mVp.setCurrentItem(SEARCH_CONTENT_PAGE);
	}

	/**
	 * 切换Tab时调用
	 * @param i index
	 * <p>
	 */
	private void switchTab(int i) {
		// Switching to SEARCH_CONTENT_PAGE or SEARCH_MOVIE_PAGE calls onHide on the video
		// fragment; SEARCH_VIDEO__PAGE does not. Any other index does nothing.
		switch (i) {
			case SEARCH_CONTENT_PAGE:
				setContentTab();
				if (mVideoSearchFragment != null) {
					mVideoSearchFragment.onHide();
				}
				break;
			case SEARCH_VIDEO__PAGE:
				// The video tab shows no hint, while the content and movie tabs set their own.
				mEdittext.setHint("");
				if (mBaseApp.isNightMode()) {
					mTv_content.setTextColor(getResources().getColor(R.color.recommend_title_false));
					mTv_movie.setTextColor(getResources().getColor(R.color.recommend_title_false));
				} else {
					mTv_content.setTextColor(getResources().getColor(R.color.color_movielist_title));
					mTv_movie.setTextColor(getResources().getColor(R.color.color_movielist_title));
				}
				if (mBaseApp.isNightMode()) {
					mTv_video.setTextColor(getResources().getColor(R.color.recommend_title_true));
				} else {
					mTv_video.setTextColor(getResources().getColor(R.color.recommend_title_true));
				}
				mVp.setCurrentItem(SEARCH_VIDEO__PAGE);
				break;
			case SEARCH_MOVIE_PAGE:
				if (mVideoSearchFragment != null) {
					mVideoSearchFragment.onHide();
				}
				mEdittext.setHint(R.string.search_movie);
				if (mBaseApp.isNightMode()) {
					mTv_content.setTextColor(getResources().getColor(R.color.recommend_title_false));
					mTv_video.setTextColor(getResources().getColor(R.color.recommend_title_false));
				} else {
					mTv_content.setTextColor(getResources().getColor(R.color.color_movielist_title));
					mTv_video.setTextColor(getResources().getColor(R.color.color_movielist_title));
				}
				if (mBaseApp.isNightMode()) {
					mTv_movie.setTextColor(getResources().getColor(R.color.recommend_title_true));
				} else {
					mTv_movie.setTextColor(getResources().getColor(R.color.recommend_title_true));
				}
				mVp.setCurrentItem(SEARCH_MOVIE_PAGE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void overrideEnterAnimation() {
	}

	@Override
	protected void overrideExitAnimation() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Moves the cursor while dragging, with one step being the cursor width plus three
		// paddings. Example: step 300, padding 20, currIndex 1, position 0, offset 0.25 gives 20 +
		// 300 - 0.75 × 300 = 95. When currIndex is less than position, the margin is left
		// unchanged.
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mIvCursor.getLayoutParams();
		if (currIndex == position) {
			mLayoutParams.leftMargin = leftPadding_Int + (int) (currIndex * (mIvCursor.getWidth() + leftPadding_Int * 3) + (mIvCursor.getWidth() + leftPadding_Int * 3)
					* positionOffset);
		} else if (currIndex > position) {
			mLayoutParams.leftMargin = leftPadding_Int + (int) (currIndex * (mIvCursor.getWidth() + leftPadding_Int * 3) - (1 - positionOffset) * (mIvCursor.getWidth() + leftPadding_Int * 3));
		}
		mIvCursor.setLayoutParams(mLayoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		// currIndex is set before switchTab so the search button and the cursor maths see the new
		// tab.
		currIndex = position;
		switchTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onDestroy() {
		AppActivityManager.getAppManager().removeStackAc(this);
		// An empty list is not written, so history cleared in this session stays deleted.
		if (mSearchStrList.size() > 0) {
			FileUtil.writeObj2File(mSearchStrList, mContentHistoryPath);
		}
		mFragmentList.clear();
		// Reset because the static value would otherwise carry the old query into the next
		// instance.
		mSearchStr = "";
		mContentSearchFragment = null;
		mVideoSearchFragment = null;
		mMovieSearchFragment = null;
		NotifyManager.getInstance().unRegisterListener(mOntifyListener);
		super.onDestroy();
	}

	/**
	 * 返回到前一个界面
	 */
	@Override
	public void onBackPressed() {
		// Runs only when the night-mode flag in AppActivityManager differs from the stored
		// preference (default false). It finishes the current tracked activity and takes the
		// simple class name of the new top activity, e.g. "ui.activity.HomeActivity" becomes
		// "HomeActivity". If that is the home screen, it is restarted with ISMODE true, the
		// clear-top flag and a fade.
		if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
			Activity mcurrentActivity = AppActivityManager.getAppManager().currentActivity();
			AppActivityManager.getAppManager().finishActivity(mcurrentActivity);
			String className = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			if ("HomeActivity".equals(className)) {
				AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("ISMODE", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
		super.onBackPressed();
	};

	/**
	 * 监听按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key keyDonw() decides: false swallows it, true gives it the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mVideoSearchFragment.keyDonw()) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
