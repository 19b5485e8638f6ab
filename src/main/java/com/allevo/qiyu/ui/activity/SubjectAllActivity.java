/*
 * Shows the full list of subjects in a pull-to-refresh list and opens the detail screen for the
 * tapped row. onCreate wires the views, registers the activity as the model's listener and asks
 * for the first page. Header and footer pulls call refreshData and getNextPageData. Each
 * successful onLoadFinish copies the model's whole list into mDatas, which both SubjectAllAdapter
 * and the row click listener read. After a failed load the tips view takes the list's place and
 * retries the load when tapped.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.SubjectDetailModel;
import com.allevo.qiyu.ui.model.entity.Subjectlist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;

public class SubjectAllActivity extends CommonActivity implements BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {
	private SubjectDetailModel mSubjectAllMode;
	private ImageView iv_subject_title_return_all;
	private LayoutInflater mInflater;
    private PullToRefreshSimpleListView mPullToRefreshListView = null;
    private SubjectAllAdapter mSubjectAllAdapter;
    /**
     * Shared by the adapter and the click listener. It is cleared and refilled on every successful
     * load, so it holds exactly the model's rows rather than an accumulated copy.
     */
    private ArrayList<Subjectlist> mDatas = new ArrayList<Subjectlist>();
    private ListView mListView;
    private CommonTipsView tipsView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_all);
		mInflater = LayoutInflater.from(this);
		initTipsView();
		mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnRefreshingListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is never mapped to data, and row index is position-1. For example,
				// tapping position 3 opens mDatas.get(2). Taps outside 1..size, or on rows with an
				// empty id or title, do nothing.
				if(position>=1&&position<=mDatas.size()&&!TextUtils.isEmpty(mDatas.get(position-1).getId())&&!TextUtils.isEmpty(mDatas.get(position-1).getTitle())){
					SwitchPageUtils.jumpSubjectDetailActivity(SubjectAllActivity.this, mDatas.get(position-1).getId(), mDatas.get(position-1).getTitle());
				}
			}
		});
		iv_subject_title_return_all = (ImageView)findViewById(R.id.iv_subject_title_return_all);
		iv_subject_title_return_all.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity registers before refreshData so that it is already listening when the first
		// load finishes.
		mSubjectAllMode = new SubjectDetailModel();
		mSubjectAllMode.register(this);
		mSubjectAllMode.refreshData();
		mSubjectAllAdapter = new SubjectAllAdapter();
		mPullToRefreshListView.setAdapter(mSubjectAllAdapter);
	}
	

	private void initTipsView() {
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);
		tipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry only asks the model again when the network is up. Otherwise it keeps the
				// tips view showing the network error without calling the model.
				if(NetworkUtil.isNetAvailable(SubjectAllActivity.this)){
					tipsView.setLoading(true);
					mSubjectAllMode.refreshData();
				}else{
					tipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
					tipsView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * On error the list is hidden and the tips view shows the code, whether or not isEmpty is
	 * set. On success mDatas is cleared and refilled from getDataList in both branches, so the
	 * list always mirrors exactly what the model holds.
	 */
	@Override
	public void onLoadFinish(BaseModel model, int errorCode, String errorMsg,
			boolean isEmpty, boolean isPullDwonRefresh, boolean hasMoreData) {
		if (errorCode != ErrorCode.SUCCESS) {
			mPullToRefreshListView.setVisibility(View.GONE);
			if (isEmpty) {
				tipsView.showErrorCode(errorCode);
				tipsView.setVisibility(View.VISIBLE);
			} else {
				tipsView.showErrorCode(errorCode);
				tipsView.setVisibility(View.VISIBLE);
			}
		} else {
			// Only a pull-down result makes the list visible again and hides the tips view, which
			// is needed after an earlier error hid the list. A next-page result leaves visibility
			// as it was.
			if (isPullDwonRefresh) {
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mDatas.clear();
				mDatas.addAll(mSubjectAllMode.getDataList());
				mSubjectAllAdapter.notifyDataSetChanged();
				tipsView.setVisibility(View.GONE);
			} else {
				mDatas.clear();
				mDatas.addAll(mSubjectAllMode.getDataList());
				mSubjectAllAdapter.notifyDataSetChanged();
			}
		}

		// Header completion is only signalled for pull-down loads. The footer is always told the
		// outcome, including the error code, so its loading state ends either way.
		if (isPullDwonRefresh) {
			mPullToRefreshListView.onHeaderRefreshComplete(hasMoreData, 0);
		}
		mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasMoreData, errorCode,true);
	}

	@Override
	public void onHeaderRefreshing() {
		// The null checks cover a refresh gesture arriving when no model is set.
		if (mSubjectAllMode != null)
			mSubjectAllMode.refreshData();
	}

	@Override
	public void onFooterRefreshing() {
		if (mSubjectAllMode != null)
			mSubjectAllMode.getNextPageData();
	}

	/**
	 * Reads mDatas directly, so any change to that list must be followed by notifyDataSetChanged.
	 * getItemId is just the position.
	 */
	private class SubjectAllAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mDatas.size();
		}
		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its children are cached in a ViewHolder tag. A recycled
			// row reuses the cached children, so every field below must be reset on each call.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_subject_all, null);
				holder.iv_subject_all_item = (ImageView)convertView.findViewById(R.id.iv_subject_all_item);
				holder.iv_subject_all_hot_item = (ImageView)convertView.findViewById(R.id.iv_subject_all_hot_item);
				holder.tv_subject_all_title_item = (TextView)convertView.findViewById(R.id.tv_subject_all_title_item);
				holder.tv_subject_all_hot_item = (TextView)convertView.findViewById(R.id.tv_subject_all_hot_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Subjectlist topic = mDatas.get(position);
			// A non-empty logo is loaded with a night or day placeholder. Without a logo, the
			// placeholder is set directly so a recycled row does not keep the previous row's
			// picture.
			if(topic.getLogo()!= null&&!"".equals(topic.getLogo())){
				ImageFetcher.getInstance().loadImage(SubjectAllActivity.this, topic.getLogo(),
						holder.iv_subject_all_item, mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
			}else{
				holder.iv_subject_all_item.setImageResource(mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
			}
			// The title is wrapped in '#', e.g. "Film" becomes "#Film#". An empty title clears the
			// text left by a recycled row.
			if(topic.getTitle() != null && !"".equals(topic.getTitle()))
				holder.tv_subject_all_title_item.setText("#"+topic.getTitle()+"#");
			else
				holder.tv_subject_all_title_item.setText("");
			// A positive comment count shows the hot icon and the fixed label followed by the
			// count, e.g. 12 appends "12". Zero or less shows the other icon and a fixed label
			// with no number.
			if(topic.getCommentCount() > 0){
				holder.iv_subject_all_hot_item.setImageDrawable(getResources().getDrawable(R.drawable.iv_subject_hot_y));
				holder.tv_subject_all_hot_item.setText("热度"+topic.getCommentCount());
			}else{
				holder.iv_subject_all_hot_item.setImageDrawable(getResources().getDrawable(R.drawable.iv_subject_hot_n));
				holder.tv_subject_all_hot_item.setText("新话题");
			}
			return convertView;
		}
		
	}
	/**
	 * Caches the four child views of one row so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder{
		public ImageView iv_subject_all_item;
		public ImageView iv_subject_all_hot_item;
		public TextView tv_subject_all_title_item;
		public TextView tv_subject_all_hot_item;
	}
}
