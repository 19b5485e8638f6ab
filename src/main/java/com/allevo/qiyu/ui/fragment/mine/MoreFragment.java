/*
 * Shows the user's four profile counters (subscriptions, follows, fans, collected articles) as
 * rows of a pull-to-refresh list below a fixed-height blank spacer row. Each scroll is reported to
 * an optional listener so an outside header can move with the list. Counts arrive as a map through
 * setArg. fillData rebuilds the four rows and installs a fresh adapter, but only once onCreateView
 * has created the list; a call before that only fills the row list, which onCreateView then shows.
 * Tapping a row opens the matching activity with the logged-in user's id, and scrollToY lets
 * outside code move the list to a given header offset.
 */
package com.allevo.qiyu.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.CollectActivity;
import com.allevo.qiyu.ui.activity.FansActivity;
import com.allevo.qiyu.ui.activity.FocusActivity;
import com.allevo.qiyu.ui.activity.SubscribeActivity;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.IListViewScrollerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreFragment extends BaseFragment {
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private ListView lv_more;
	private Intent intent;
	/**
	 * Row data for the adapter; index i is shown at list position i + 1 because position 0 is the
	 * spacer.
	 */
	private List<MoreItem> lsMoreItems = new ArrayList<MoreItem>();
	private int topicsCount;//订阅数
	private int followCount;//关注数
	private int fansCount;//粉丝数
	private int userCollectArtCount;//收藏数
	private Context mContext;
	/**
	 * Last header offset computed in onScroll, in pixels: 0 while the spacer is the first visible
	 * item, and the full spacer height once the list has scrolled past position 1.
	 */
	private int curentFirstItemTop = 0;
	private IListViewScrollerListener listViewScrollerListener;

	/**
	 * 设置滑动监听器
	 *
	 * @param listViewScrollerListener
	 */
	public void setListViewScrollerListener(
			IListViewScrollerListener listViewScrollerListener) {
		this.listViewScrollerListener = listViewScrollerListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Each value is cast to Integer and unboxed, so a missing key or a non-Integer value throws at
	 * that key; counts set before it keep their new values, the later ones keep their old values,
	 * and fillData does not run.
	 */
	public void setArg(Map<String, Object> map) {
		this.topicsCount = (Integer) map.get("topicsCount");
		this.followCount = (Integer) map.get("followCount");
		this.fansCount = (Integer) map.get("fansCount");
		this.userCollectArtCount = (Integer) map.get("userCollectArtCount");
		fillData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView=inflater.inflate( R.layout.fm_more_layout, null);
		mContext=mActivity;
		initView(mView);
		fillData();
		return mView;
	}
	
	private void initView(View mView) {
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) mView
				.findViewById(R.id.more_pull_refresh_list);
		lv_more = mPullToRefreshSimpleListView.getRefreshableView();
		mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Let P be 296 dip in pixels, the spacer height. The offset stays 0 while position
				// 0 is first visible. When firstVisibleItem is 1 and the child below has top 100,
				// curTop is P - 100. From position 2 on, curTop is fixed at P.
				int curTop = 0;
				// 当屏幕第一项被拖出屏幕时
				if (firstVisibleItem > 0) {
					// firstVisibleItem为1时通过getChildAt(firstVisibleItem)获得的Top实时计算偏移,
					// 以此实现随手指滑动,Header平滑移出屏幕的效果
					if (firstVisibleItem == 1) {
						// getChildAt counts visible children, so index 1 is the row just below the
						// first visible one.
						View headerView = view.getChildAt(firstVisibleItem);
						int top = headerView.getTop();
						// 滑动加补偿
						curTop = AppUIUtils.convertDipToPx(mActivity, 296) - top;
					} else {
						curTop = AppUIUtils.convertDipToPx(mActivity, 296);
					}
				}
				curentFirstItemTop = curTop;
				// 接口空指针处理
				if (listViewScrollerListener != null) {
					listViewScrollerListener.onFirstItemScroll(
							MoreFragment.this, curTop, view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});

	}
	private void fillData() {
		// Clearing first keeps the repeated calls from setArg and onCreateView from stacking
		// duplicate rows.
		lsMoreItems.clear();
		lsMoreItems.add(new MoreItem(R.drawable.dingyue,R.string.mine_subscribe,topicsCount));
		lsMoreItems.add(new MoreItem(R.drawable.focus,R.string.mine_attention,followCount));
		lsMoreItems.add(new MoreItem(R.drawable.fans,R.string.mine_fans,fansCount));
		lsMoreItems.add(new MoreItem(R.drawable.collect,R.string.mine_collect,userCollectArtCount));
		// lv_more is null until initView runs, so counts set before the view exists only update
		// lsMoreItems.
		if(lv_more!=null){
			lv_more.setAdapter(new BaseAdapter() {
				// Two types, matching the values getItemViewType returns, so a recycled view is
				// only handed back for a row with the same layout.
				public int getViewTypeCount() {
					return 2;
				};

				@Override
				public int getItemViewType(int position) {
					int TYPE_BLANK = 0; // 占位空白
					if (position == 0) {
						return TYPE_BLANK;
					} else
						return 1;
				};

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					int type = getItemViewType(position);
					if (type == 0) {
						// The height is set only when the spacer is first inflated; a recycled
						// spacer keeps the 296 dip height it got then.
						if (convertView == null) {
							convertView = LayoutInflater.from(mContext).inflate(
									R.layout.view_mine_fragment_blank, null);
							TextView blankView = (TextView) convertView
									.findViewById(R.id.tv);
							ViewGroup.LayoutParams layoutParams = blankView
									.getLayoutParams();
							layoutParams.height = AppUIUtils.convertDipToPx(mContext, 296);
							blankView.setLayoutParams(layoutParams);
						}
					} else if (type == 1) {
						ViewHolder holder = null;
						if (convertView == null) {
							convertView =View.inflate(mActivity, R.layout.item_more_layout, null);
							holder = new ViewHolder();
							holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_mine_icon);
							holder.tv_name = (TextView) convertView.findViewById(R.id.bt_mine_more);
							holder.tv_count = (TextView) convertView.findViewById(R.id.tv_mine_count);
							convertView.setTag(holder);
						}else{
							holder = (ViewHolder) convertView.getTag();
						}
						// Shift by one to skip the spacer: position 1 shows lsMoreItems[0]
						// (subscriptions) and position 4 shows lsMoreItems[3] (collections).
						final	MoreItem item=lsMoreItems.get(position-1);
						holder.iv_icon.setImageResource(item.iconId);
						holder.tv_name.setText(item.nameId);
						holder.tv_count.setText(""+item.num);
						// The listener is set on every bind, not only on inflate, because a
						// recycled row may now show a different item. The item's name resource
						// picks the activity that opens.
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(item.nameId==R.string.mine_subscribe){
									intent= new Intent(mActivity, SubscribeActivity.class);
									intent.putExtra("userId", LoginManager.getInstance().getUserId());
									startActivity(intent);
								}else if(item.nameId==R.string.mine_attention){
									intent= new Intent(mActivity, FocusActivity.class);
									intent.putExtra("userId", LoginManager.getInstance().getUserId());
									startActivity(intent);
								}else if(item.nameId==R.string.mine_fans){
									intent= new Intent(mActivity, FansActivity.class);
									intent.putExtra("userId", LoginManager.getInstance().getUserId());
									startActivity(intent);
								}else if(item.nameId==R.string.mine_collect){
									intent= new Intent(mActivity, CollectActivity.class);
									intent.putExtra("userId", LoginManager.getInstance().getUserId());
									startActivity(intent);
								}
							}
						});
					} else {
						convertView = null;
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					if (position > 0) {
						return lsMoreItems.get(position - 1);
					} else {
						return null;
					}
				}

				@Override
				public int getCount() {
					// One extra row for the spacer, so four items give a count of 5.
					return lsMoreItems.size()+1;
				}

				class ViewHolder {
					public ImageView iv_icon;
					public TextView tv_name;
					public TextView tv_count;
				}
			});
		}
	}

	/**
	 * Reverses the onScroll offset by placing list position 2 at P - y pixels from the top. With y
	 * = 0 it sits a full spacer height down; with y = P it sits at the very top.
	 */
	public void scrollToY(int y) {
		if(lv_more != null){
			lv_more.setSelectionFromTop(2,
					AppUIUtils.convertDipToPx(mContext, 296) - y);
		}
	}
	/**
	 * Holds a drawable resource id, a string resource id that also selects the click target, and
	 * the count shown on the row.
	 */
	class MoreItem{
		public int iconId;
		public int nameId;
		public int num;
		public MoreItem(int iconId,int nameId,int num){
			this.iconId=iconId;
			this.nameId=nameId;
			this.num=num;
		}
	}

}
