/*
 * Lists the user's subscriptions, one row per SubscribeListBean, reading the list object handed in
 * directly. getView inflates item_mine_subscribe once per recycled view and keeps its child views
 * in a ViewHolder stored as the view's tag, then fills cover, title and counts from the bean at
 * that position. setSubscribeList swaps in a new list and refreshes. The context must be a
 * CommonActivity, whose night-mode flag picks the placeholder image.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.SubscribeInfoData.SubscribeListBean;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

	private Context context;
	private List<SubscribeListBean> subscribeList;
	private String title;

	private ImageFetcher imageFetcher;
	private CommonActivity activity;
	private SubscribeListBean lastBean;

	public SubscribeAdapter(List<SubscribeListBean> subscribeList, Context context, ImageFetcher imageFetcher) {
		this.subscribeList = subscribeList;
		this.imageFetcher = imageFetcher;
		this.context = context;
		activity = (CommonActivity) this.context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return subscribeList != null ? subscribeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return subscribeList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is stored as the tag, so the findViewById lookups happen only when a row view
		// is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_subscribe, null);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_topic_gridview);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_topic_gridview_name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_topic_gridview_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SubscribeListBean bean = subscribeList.get(position);
		// Cover source order: head image URL first, then the plain image URL, else only the night
		// or day placeholder.
		if (!TextUtils.isEmpty(bean.getHeadImgUrl())) {
			ImageFetcher.getInstance().loadImage(context, bean.getHeadImgUrl(), viewHolder.coverView,
					activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
		} else if (!TextUtils.isEmpty(bean.getImgUrl())) {
			ImageFetcher.getInstance().loadImage(context, bean.getImgUrl(), viewHolder.coverView,
					activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
		} else {
			viewHolder.coverView
					.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_night : R.drawable.all_topic_img_white);
		}

		if (!TextUtils.isEmpty(bean.getTitle())) {
			viewHolder.nameView.setText(bean.getTitle());
		} else {
			viewHolder.nameView.setText("");
		}
		// Shows article count and subscriber count, e.g. 12 and 30 give "12篇/30人订阅".
		viewHolder.countView.setText(bean.getArticlesNum() + "篇/" + bean.getSubscribeNum() + "人订阅");
		return convertView;
	}

	class ViewHolder {
		public ImageView coverView;
		public TextView nameView, countView;
	}

	/**
	 * Keeps a reference to the given list; later changes to it show after the next
	 * notifyDataSetChanged.
	 */
	public void setSubscribeList(List<SubscribeListBean> list) {
		this.subscribeList = list;
		notifyDataSetChanged();
	}
}
