/*
 * Binds followed users to item_focus rows with a round avatar, a nickname and a signature. getView
 * inflates a row only when none is offered for recycling, keeps its views in a ViewHolder tag, and
 * fills them from the entry's user info. updateAdapter replaces the list reference and refreshes
 * the rows.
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
import com.allevo.qiyu.ui.model.entity.FocusInfoData;

import java.util.List;

public class FocusAdapter extends BaseAdapter {
	private List<FocusInfoData.FocusBean> mFollowList;
	private ImageFetcher imageFetcher;
	private Context mContext;
	/**
	 * Reused on each getView call to hold the entry at the position being bound; only valid during
	 * that call.
	 */
	private FocusInfoData.FocusBean mUserInfo;
	private String url;
	private Bitmap icon;
	

	public FocusAdapter(List<FocusInfoData.FocusBean> datas, Context context,
			ImageFetcher imageFetcher) {
		this.mFollowList = datas;
		this.imageFetcher = imageFetcher;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mFollowList==null?0:mFollowList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFollowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows inflate and tag a ViewHolder; the else branch depends on every recycled
		// row carrying that tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_focus, null);
			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.iv_focus_icon);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.tv_focus_username);
			viewHolder.sign = (TextView) convertView
					.findViewById(R.id.tv_focus_sign);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mUserInfo = mFollowList.get(position);
		// Entries without user info are returned unbound, leaving whatever the recycled row last
		// showed.
		if (mUserInfo != null && mUserInfo.getUserInfo() != null) {
			// The test_bg drawable id is passed to the image fetcher together with the avatar URL.
			imageFetcher.loadImage(mContext, mUserInfo
					.getUserInfo().getHeadImgUrl(), viewHolder.icon,R.drawable.test_bg);
			// Nickname and signature are set when present and cleared otherwise.
			if (mUserInfo.getUserInfo().getNickname() != null)
				viewHolder.username.setText(mUserInfo.getUserInfo()
						.getNickname());
			else
				viewHolder.username.setText("");
			if (mUserInfo.getUserInfo().getSignature() != null)
				viewHolder.sign.setText(mUserInfo.getUserInfo().getSignature());
			else
				viewHolder.sign.setText("");
		}
		return convertView;
	}

	public void updateAdapter(List<FocusInfoData.FocusBean> datas) {
		// The list is kept by reference, so later edits by the caller appear after the next
		// notifyDataSetChanged.
		this.mFollowList = datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		CircularImageView icon;
		TextView username;
		TextView sign;
	}
}
