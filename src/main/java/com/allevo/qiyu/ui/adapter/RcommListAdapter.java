/*
 * Adapts a list of entities into list rows that each show a circular avatar, a name and a
 * signature. setData or updateAdapter swaps in the list and asks the view to redraw. getCount and
 * getItem report 0 and null until a list is set. getView reuses recycled rows through a holder
 * stored in the row's tag and fills them from the entry at the given position.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.FilmSameInterestEntity;

import java.util.ArrayList;
import java.util.List;

public class RcommListAdapter extends BaseAdapter {

	private List<FilmSameInterestEntity> mRecommArr;
	/**
	 * Overwritten on every getView call, so it only holds the entry of the row drawn last.
	 */
	private FilmSameInterestEntity mRecommInfo;
	private Context mContext;
	private ImageFetcher mImageFetCher;

	public RcommListAdapter(Context context,ImageFetcher imageFetCher) {
		mContext = context;
		mImageFetCher = imageFetCher;
	}

	public void setData(ArrayList<FilmSameInterestEntity> recommArr) {
		mRecommArr = recommArr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRecommArr == null ? 0 : mRecommArr.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecommArr == null ? null : mRecommArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow entries when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// A new row is inflated once and its child views are cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recomm_layout, null);
			viewHolder.mCirIcon = (CircularImageView) convertView.findViewById(R.id.irl_cir_icon);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.irl_tv_name);
			viewHolder.mTvSignature = (TextView) convertView.findViewById(R.id.irl_tv_signature);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// No null check is needed here: with no list, getCount returns 0 and no row is requested.
		mRecommInfo =  mRecommArr.get(position);

		// With a URL, the fetcher loads the image and uses the default avatar as a placeholder;
		// the listener does nothing.
		if( !TextUtils.isEmpty(mRecommInfo.getHeadImgUrl()) ){
			mImageFetCher.loadImage(mContext, mRecommInfo.getHeadImgUrl(), viewHolder.mCirIcon, R.drawable.default_circle_avatar,new ImageFetcher.ImageLoadListener() {
				@Override
				public void onImageLoadFinish(boolean isSuccess, Drawable mDrawable) {

				}
			});
		}else{
			// Resetting is required because a recycled row may still show the avatar of an earlier
			// entry.
			viewHolder.mCirIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_circle_avatar));
		}

		// A null nickname or signature clears the TextView's current text.
		if( mRecommInfo.getNickname() != null ){
			viewHolder.mTvName.setText(mRecommInfo.getNickname());
		}else{
			viewHolder.mTvName.setText("");
		}
		if( mRecommInfo.getSignature() != null ){
			viewHolder.mTvSignature.setText(mRecommInfo.getSignature());
		}else{
			viewHolder.mTvSignature.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		CircularImageView mCirIcon;
		TextView mTvName,mTvSignature;
	}


	/**
	 * Same as setData, but it accepts any List; the adapter keeps the caller's list itself.
	 */
	public void updateAdapter(List<FilmSameInterestEntity> datas) {
		mRecommArr = datas;
		notifyDataSetChanged();
	}

}
