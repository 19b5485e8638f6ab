/*
 * Loads the stored comment records, parses each record's JSON into a FindFeedItem and shows the
 * items in a pull-to-refresh list in the reverse of the order the database returned them. A
 * listener registered in onCreate handles two broadcast actions. On "movie_find_fail_send" it
 * removes the item from the list and database and resubmits it. On "movie_find_fail_delete" it
 * only removes it. Once the list becomes empty it broadcasts "film_recommend_send_failure_nodata"
 * and closes the screen; onDestroy unregisters the listener.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.common.system.NotifyManager;
import com.common.view.PullToRefreshSimpleListView;
import com.google.gson.Gson;
import com.allevo.qiyu.FilmShareUploader;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.db.MovieCommentInfo;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.FindFailView;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发现页失败页面
 */
public class FindFailDetailActivity extends CommonActivity implements
		View.OnClickListener {
	private View findfail_return;
	private ArrayList<FindFeedItem> mData;// 数据列表
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private ListView listView;
	private FindFailDetailAdapter mFindFailDetailAdapter;

	private List<MovieCommentInfo> mMovieCommentList;// 从数据表中读取数据存放的列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findfaildetail);
		findfail_return = findViewById(R.id.findfail_return);
		mMovieCommentList = DbManager.getInstance(this).getMovieComments();
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
		listView = mPullToRefreshSimpleListView.getRefreshableView();
		// mData stays null when no record is stored, and then no adapter is set.
		if (mMovieCommentList != null && mMovieCommentList.size() > 0) {
			mData = new ArrayList<FindFeedItem>();
			Gson gson = new Gson();
			for (int i = 0; i < mMovieCommentList.size(); i++) {
				FindFeedItem item = gson.fromJson(mMovieCommentList.get(i)
						.getJson(), FindFeedItem.class);
				// A record whose JSON parses to null is skipped, so mData can hold fewer items
				// than mMovieCommentList.
				if (item != null) {
					mData.add(item);
				}
			}
		}

		if (mData != null && mData.size() > 0) {
			Collections.reverse(mData);
			// The adapter reads mData directly, so later removals from mData show after
			// notifyDataSetChanged.
			mFindFailDetailAdapter = new FindFailDetailAdapter();
			listView.setAdapter(mFindFailDetailAdapter);
			mFindFailDetailAdapter.notifyDataSetChanged();
		}

		findfail_return.setOnClickListener(this);
		NotifyManager.getInstance().registerListener(onNotifyListenernew);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findfail_return:
			finish();
			break;
		}

	}

	private class FindFailDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertView2 = convertView;
			if (convertView2 == null) {
				// Only FindFailView instances are created here, so a recycled convertView can be
				// cast back to FindFailView below.
				convertView2 = new FindFailView(FindFailDetailActivity.this);
			}
			if (convertView2 != null) {
				((FindFailView) convertView2).bindData(getItem(position),
						position);
			}

			return convertView2;
		}
	}

	NotifyManager.OnNotifyListener onNotifyListenernew = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object data, String action) {
			if (action.equals("movie_find_fail_send")) {

				// The same object is removed from mData, so removal matches by
				// FindFeedItem.equals.
				FindFeedItem item = (FindFeedItem) data;
				mData.remove(data);
				mFindFailDetailAdapter.notifyDataSetChanged();
				// The database row is keyed by the creation date as a string; for example, a
				// createDate of 1500 deletes the row "1500".
				DbManager.getInstance(FindFailDetailActivity.this)
						.deleteMovieComment(item.getCreateDate() + "");

				// An empty movie id is sent when the item has no film resource or that resource
				// has no id.
				String movieId=item.getFilmResources()!=null&&item.getFilmResources().getId()!=null?item.getFilmResources().getId():"";
				FilmShareUploader.getInstance(FindFailDetailActivity.this).submitFilmShare(item.getPicUrls(), item.getRecommend(), movieId, item,1);
				// Removing the last item closes the page and tells listeners no failed items
				// remain.
				if (mData.size() == 0) {
					NotifyManager.getInstance().notify("",
							"film_recommend_send_failure_nodata");
					finish();

				}

			} else if (action.equals("movie_find_fail_delete")) {

				FindFeedItem item = (FindFeedItem) data;
				mData.remove(data);
				mFindFailDetailAdapter.notifyDataSetChanged();
				DbManager.getInstance(FindFailDetailActivity.this)
						.deleteMovieComment(item.getCreateDate() + "");
				if (mData.size() == 0) {
					NotifyManager.getInstance().notify("",
							"film_recommend_send_failure_nodata");
					finish();

				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering here stops the shared NotifyManager from calling into a destroyed
		// activity.
		NotifyManager.getInstance().unRegisterListener(onNotifyListenernew);
		super.onDestroy();

	}
}
