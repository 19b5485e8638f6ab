/*
 * Binds fan entries to item_fans rows holding a round avatar, a nickname and a signature. getView
 * inflates a row only when there is none to recycle, caches its views in a ViewHolder tag, and
 * fills them from the entry's user info. A missing nickname or signature is replaced with empty
 * text. updateAdapter swaps the list reference and refreshes the list.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.FansInfoData;

import java.util.List;

/**
 * 粉丝列表adapter
 */
public class FansListAdapter extends BaseAdapter {

	private List<FansInfoData.FansBean> fansList;
	private ImageFetcher imageFetcher;
	private Context mContext;
	private String url;
	/**
	 * Scratch fields set on each getView call and only meaningful within it.
	 */
	private FansInfoData.FansBean fansbean;
	private FansInfoData.FansUserInfo userInfo;
	private Bitmap bitmap,bitmap_cor;

	public FansListAdapter(List<FansInfoData.FansBean> datas, Context context,
			ImageFetcher imageFetcher) {
		this.fansList = datas;
		this.imageFetcher = imageFetcher;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return fansList!=null?fansList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fans, null);
			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.iv_fans_icon);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.tv_fans_username);
			viewHolder.signature = (TextView) convertView
					.findViewById(R.id.tv_fans_signature);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fansbean = fansList.get(position);
		// When the entry or its user info is null, the row is returned unbound and keeps what a
		// previous position left in it.
		if (fansbean != null && fansbean.getUserInfo() != null) {
			userInfo = fansbean.getUserInfo();
			imageFetcher.loadImage(mContext, fansbean
					.getUserInfo().getHeadImgUrl(), viewHolder.icon,R.drawable.test_bg);
			// Text is set even when empty, so a recycled row never shows the previous fan's
			// nickname or signature.
			if (userInfo.getNickname() != null)
				viewHolder.username.setText(userInfo.getNickname() + "");
			else
				viewHolder.username.setText("");
			if (userInfo.getSignature() != null)
				viewHolder.signature.setText(userInfo.getSignature() + "");
			else
				viewHolder.signature.setText("");
		}
		return convertView;
	}

	public void updateAdapter(List<FansInfoData.FansBean> datas) {
		// Keeps the caller's list by reference; getItem and getView index into it directly, so
		// positions must stay within its size between notifications.
		this.fansList = datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		CircularImageView icon;
		TextView username;
		TextView signature;
	}
}
