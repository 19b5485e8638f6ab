/*
 * Runs a two-stage film search inside a pager that does not swipe: a recommendation page first,
 * then a results page. The page is switched by replacing the contents of mFragmentList and setting
 * a fresh adapter. The activity owns MovieSearchRecommendModel and FilmSearchModel but renders no
 * data itself. onLoadFinish packs each result into a HashMap and posts it through NotifyManager on
 * find_search or find_search_recc for the fragments to read. The fragments reply through topics
 * handled in onnotifyListener, which load the next page, re-run a search or the recommendations,
 * or close the screen. The addMovie intent extra is passed to both fragments.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.findsearch.FilmSearchContentFragment;
import com.allevo.qiyu.ui.fragment.findsearch.FindSearchRecommentFragment;
import com.allevo.qiyu.ui.model.FilmSearchModel;
import com.allevo.qiyu.ui.model.MovieSearchRecommendModel;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.ScrollNoViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class FilmSearchNewActivity extends ImageFetcherActivity implements View.OnClickListener{
	private EditText editText;
	private ImageView clearEditTextIv;
	private FilmSearchModel mModel;
	private ScrollNoViewPager mVp;
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FilmSearchContentFragment mFilmSearchContentFragment;
	private FindSearchRecommentFragment mFindSearchRecommentFragment;
	private MovieSearchRecommendModel mMovieSearchRecommendMode;
	private TextView mRight_txt_btn;

	/**
	 * Overwritten in onCreate by getStringExtra, which gives null when the intent has no addMovie
	 * extra, so this empty default does not survive that case.
	 */
	private String mAddMovie = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAddMovie = getIntent().getStringExtra("addMovie");
		setContentView(R.layout.activity_search_flim);
		initTitleBar(R.string.search_film);
		initSearchBar();
		initView();
		initViewPager();
		searchRecommendData();
	}


	private void initView(){
		mVp = (ScrollNoViewPager)findViewById(R.id.vp_search_viewpager);
		mVp.setScanScroll(false);
		NotifyManager.getInstance().registerListener(onnotifyListener);
	}
	private void initViewPager(){
		mFilmSearchContentFragment = new FilmSearchContentFragment();
		mFilmSearchContentFragment.setAddMovie(mAddMovie);
		mFindSearchRecommentFragment = new FindSearchRecommentFragment();
		mFindSearchRecommentFragment.setAddMovie(mAddMovie);

		// Only the recommendation fragment is listed at start, so the pager has one page. The
		// results fragment is created now but added only on the first search.
		mFragmentList.add(mFindSearchRecommentFragment);
		mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
	}

	private void initSearchBar() {
		// 输入框
		editText = (EditText) findViewById(R.id.edittext);
		clearEditTextIv = (ImageView) findViewById(R.id.delete_iv);
		// 搜索图标
		TextView searchView = (TextView) findViewById(R.id.search_tv);
		// 右侧按钮
		mRight_txt_btn = (TextView) findViewById(R.id.right_txt_btn_iv);
		mRight_txt_btn.setVisibility(View.GONE);
		mRight_txt_btn.setText("跳过");
		mRight_txt_btn.setOnClickListener(this);

		// 输入框清除文字按钮
		clearEditTextIv.setOnClickListener(this);

		// 输入框输入监听
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					clearEditTextIv.setVisibility(View.VISIBLE);
				} else {
					clearEditTextIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 搜索监听
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// An empty field does nothing here. Whitespace-only text passes this check and
					// reaches searchMovieData, which rejects it with a toast.
					if(!TextUtils.isEmpty(editText.getText().toString())) {
						// The first search swaps the single page to the results fragment. Later
						// searches keep the adapter and only query again.
						if (!mFragmentList.contains(mFilmSearchContentFragment)) {
							mFragmentList.clear();
							mFragmentList.add(mFilmSearchContentFragment);
							// A new adapter is set instead of notifying the old one, so the pager
							// builds page 0 from the new list contents.
							mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
							searchMovieData();
						} else {
							searchMovieData();
						}

					}
				}
				return true;
			}
		});

		// 搜索图标点击事件
		searchView.setOnClickListener(this);
	}
	private void searchRecommendData() {
		// The model is created and registered once. Later calls, such as the
		// find_recc_fragment_refresh topic, only reload.
		if(mMovieSearchRecommendMode ==null){
			mMovieSearchRecommendMode = new MovieSearchRecommendModel();
			mMovieSearchRecommendMode.register(iModelListener);
			mMovieSearchRecommendMode.loadRecommendMovies();
		}else{
			mMovieSearchRecommendMode.loadRecommendMovies();
		}
	}

	private void searchMovieData() {
		String keyword = editText.getText().toString();
		if (TextUtils.isEmpty(keyword.trim())) {
			CommonToast.showToastShort(R.string.search_input_empty_tips);
		} else {
			// Fragments are told a search click happened before the request starts.
			NotifyManager.getInstance().notify("", "FindMovieSearchClick");
			if (mModel == null) {
				mModel = new FilmSearchModel(keyword);
				mModel.register(iModelListener);
			} else {
				mModel.setKeyword(keyword);
			}
			mModel.refreshData();
			hideKeyBoard();
		}
	}

	private void hideKeyBoard(){
		InputMethodManager inputMethodMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private BaseModel.IModelListener iModelListener = new BaseModel.IModelListener() {

		@Override
		public void onLoadFinish(BaseModel model, int error, String errorStr, boolean refresh, boolean flushDatas, boolean hasNext) {
				// Both models share this listener, so the model's type decides which topic
				// receives the result.
				if(model instanceof FilmSearchModel) {
					//搜索电影结果返回
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The keys are isFirstPage (from flushDatas), datas (the model's whole current
					// list), error and hasNextPage. Fragments on find_search read the map by these
					// names.
					map.put("isFirstPage", flushDatas);
					map.put("datas", mModel.getDataList());
					map.put("error", error);
					map.put("hasNextPage", hasNext);
					NotifyManager.getInstance().notify(map, "find_search");

				}else if(model instanceof MovieSearchRecommendModel){
					//接收推荐热门电影
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("datas", mMovieSearchRecommendMode.getRecommendEntity());
					map.put("error", error);
					NotifyManager.getInstance().notify(map, "find_search_recc");
				}

			// Runs after every load, recommendation loads included.
			hideKeyBoard();

		}

	};


	@Override
	public void onBackPressed() {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				hideKeyBoard();				
			}
		});
		super.onBackPressed();

	}

	/**
	 * Reads mFragmentList on each call, so the page count is whatever the list holds at that
	 * moment. In initViewPager and on the first search, the list is changed just before a new
	 * adapter is set.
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

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.delete_iv:
				editText.setText("");
				break;
			case R.id.search_tv:
				// Does the same fragment swap as the keyboard search action, with searchMovieData
				// called once after the optional swap.
				if(!TextUtils.isEmpty(editText.getText().toString())) {
					if (!mFragmentList.contains(mFilmSearchContentFragment)) {
						mFragmentList.clear();
						mFragmentList.add(mFilmSearchContentFragment);
						mVp.setAdapter(new SearchListFragmentPagerAdapter(getSupportFragmentManager()));
					}
					searchMovieData();
				}
				break;
			case R.id.right_txt_btn_iv:
				//跳过直达影迷圈分享界面
				SwitchPageUtils.openFilmRecommmendImgActivity(FilmSearchNewActivity.this);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragmentList.clear();
		mFilmSearchContentFragment = null;
		mFindSearchRecommentFragment = null;
		// Removes the listener registered in initView, so no topic can call finish or mModel after
		// destruction.
		NotifyManager.getInstance().unRegisterListener(onnotifyListener);
	}

	private NotifyManager.OnNotifyListener onnotifyListener = new NotifyManager.OnNotifyListener() {
		
		@Override
		public void onNotify(Object arg, String topic) {
			
			// Both movie_details_film_iswant and movie_film_recom_finish close the screen.
			// FilmRecommendrActivity posts the second one after a successful post.
			if("movie_details_film_iswant".equals(topic))
			{
				FilmSearchNewActivity.this.finish();
			}else if(topic.equals("find_movie_search_next"))
			{
				// Needs mModel, which exists only once searchMovieData has run with non-blank
				// text.
				mModel.getNextPageData();
			}else if(topic.equals("find_movie_search_fragment_refresh"))
			{
				// A refresh from the results fragment re-runs the search with the field's current
				// text, blank check included.
				searchMovieData();
			}else if(topic.equals("find_recc_fragment_refresh"))
			{
				searchRecommendData();
			}
			else if(topic.equals("movie_film_recom_finish"))
			{
				FilmSearchNewActivity.this.finish();
			}
			
		}
	};
}
