/*
 * Searches films by keyword and shows the results in a pull-to-refresh list backed by
 * FilmSearchModel. A search empties mData, shows the loading tip and asks the model for the first
 * page. A footer pull asks for the next page, and onLoadFinish copies the model's whole data list
 * back into mData for MovieSearchAdapter. The soft keyboard opens 500 ms after creation and is
 * hidden on a search, on the first scroll after typing, and on back. The screen closes when the
 * movie_details_film_iswant topic is posted through NotifyManager.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchAdapter;
import com.allevo.qiyu.ui.model.FilmSearchModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;

import java.util.ArrayList;

public class FilmSearchActivity extends SlideActivity{
	private EditText editText;
	private ImageView clearEditTextIv;
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private FilmSearchModel mModel;
	private ArrayList<MovieInfo> mData;
	private MovieSearchAdapter adapter;
	private CommonTipsView tipsView;
	private ListView listView;
	/**
	 * Set when the keyboard is opened or text is typed. The next scroll state change hides the
	 * keyboard and clears the flag, so later scrolls don't call the input method again.
	 */
	private boolean keyBoardShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_flim);
		initTitleBar(R.string.search_film);

		initSearchBar();
		initView();
		// The keyboard is shown from a delayed post instead of directly, so focus and the input
		// request happen 500 ms after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showKeyBoard();				
			}
		}, 500);
	}
	
	private void initView(){
		tipsView = (CommonTipsView)findViewById(R.id.tip_view);
		// Tapping the tip view retries the search with whatever the field holds at that moment.
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});
		tipsView.setLoading(false);
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
		listView = mPullToRefreshSimpleListView.getRefreshableView();
		mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onHeaderRefresh() {
				// A header pull does not reload anything; it completes at once with hasNext true
				// and error 0.
				mPullToRefreshSimpleListView.onHeaderRefreshComplete(true, 0);
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onFooterRefresh() {
				// Relies on searchData having created mModel first, because that is the only place
				// the model is built.
				mModel.getNextPageData();
			}
		});
		mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (keyBoardShow) {
					keyBoardShow = false;
					hideKeyBoard();
				}
				// Image requests are paused while the list moves and resumed only once it settles
				// in SCROLL_STATE_IDLE.
				if (scrollState == SCROLL_STATE_IDLE) {
					imageFetcher.resumeRequests(FilmSearchActivity.this);
				} else {
					imageFetcher.pauseRequests(FilmSearchActivity.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Later loads clear and refill this same list instead of replacing it, so the adapter
		// given it here keeps showing current data.
		if(mData == null){
			mData = new ArrayList<MovieInfo>();
		}
		adapter = new MovieSearchAdapter(this, false);
		adapter.setMovies(mData);
		listView.setAdapter(adapter);
		// Paired with unRegisterListener in onDestroy.
		NotifyManager.getInstance().registerListener(onnotifyListener);
		
	}

	private void initSearchBar() {
		// 输入框
		editText = (EditText) findViewById(R.id.edittext);
		clearEditTextIv = (ImageView) findViewById(R.id.delete_iv);
		// 搜索图标
		TextView searchView = (TextView) findViewById(R.id.search_tv);

		// 输入框清除文字按钮
		clearEditTextIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				editText.setText("");
			}
		});

		// 输入框输入监听
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit marks the keyboard as open, so the next list scroll will hide it.
				keyBoardShow = true;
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
				// true is returned for every action, so the editor also consumes actions other
				// than search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 执行搜索操作
					searchData();
				}
				return true;
			}
		});

		// 搜索图标点击事件
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});

	}
	
	/**
	 * Example: a keyword of three spaces trims to empty and only shows a toast. Otherwise the list
	 * is emptied before the request, so old results never appear under a new keyword.
	 */
	private void searchData(){
		String keyword = editText.getText().toString();
		if (TextUtils.isEmpty(keyword.trim())) {
			CommonToast.showToastShort(R.string.search_input_empty_tips);
		}else{
			mData.clear();
			adapter.notifyDataSetChanged();
			tipsView.setLoading(true);
			// The model is built with the first keyword and registered once. Later searches reuse
			// it through setKeyword, so the listener is never registered twice.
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
	private void showKeyBoard(){
		keyBoardShow = true;
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED); 
	}
	
	private void hideKeyBoard(){
		InputMethodManager inputMethodMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);	
	}
	
	private BaseModel.IModelListener iModelListener = new BaseModel.IModelListener() {
		
		@Override
		public void onLoadFinish(BaseModel model, int error, String errorStr, boolean refresh, boolean flushDatas, boolean hasNext) {
			// mData is cleared and refilled from the model's whole list on every successful load,
			// whether it is the first page or a later one.
			if (error == ErrorCode.SUCCESS) {
				if(!Utils.isEmpty(mModel.getDataList())){
					mData.clear();
					mData.addAll(mModel.getDataList());
					adapter.notifyDataSetChanged();
					tipsView.setLoading(false);
				}else{
					tipsView.showEmptyTips(FilmSearchActivity.this.getResources().getString(R.string.search_resut_empty_tips),null);
					tipsView.disableClick();
				}
			}else{
				// A failure shows the error tip only when nothing is listed, so results already on
				// screen stay after a failed next-page load.
				if (Utils.isEmpty(mData)) {
					tipsView.showErrorCode(error);
				}
			}
			// Header completion runs only when the load flushed the data; footer completion runs
			// after every result.
			if (flushDatas)
				mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNext, error);
			
			mPullToRefreshSimpleListView.onFooterRefreshComplete(hasNext, error);
		}
		
	};
	
	@Override
	public void onBackPressed() {
		// Hiding is posted, so it runs after super.onBackPressed has already handled the back
		// press.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				hideKeyBoard();				
			}
		});
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyManager.getInstance().unRegisterListener(onnotifyListener);
	}

	private NotifyManager.OnNotifyListener onnotifyListener = new NotifyManager.OnNotifyListener() {
		
		@Override
		public void onNotify(Object arg, String topic) {
			
			if("movie_details_film_iswant".equals(topic))
			{
				FilmSearchActivity.this.finish();
			}
			
		}
	};
}
