/*
 * Shows a list of films as rows with a cover, a bracketed title, the director, the cast and, in
 * edit mode, a checkbox showing each film's selected state. Position 0 uses its own layout, which
 * also shows the count passed in through updateAdapter, and every other position uses the plain
 * layout. Declaring two view types lets the list recycle each kind of row separately. The data,
 * the count and the edit mode change only through updateAdapter and setEditLayout, both of which
 * redraw the list.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.allevo.qiyu.ui.model.entity.FilmResource;

import java.util.ArrayList;

public class MovieListWantToWatchAdapter extends BaseAdapter{

	private ImageFetcher imageFetcher;
	private Context mContext;
	private FilmResource filmResource;
	private ViewHolder viewHolder;
	/**
	 * Held by reference rather than copied; updateAdapter replaces it outright.
	 */
	private ArrayList<FilmListBean> mFilmList;
	private boolean editFlag;
	/**
	 * Shown only in the header row at position 0; the one-argument updateAdapter keeps the
	 * previous value.
	 */
	private long mCount;

	public MovieListWantToWatchAdapter(ArrayList<FilmListBean> mFilmList,
			Context context, ImageFetcher imageFetcher) {
		super();
		this.mFilmList = mFilmList;
		this.imageFetcher = imageFetcher;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mFilmList == null ? 0 : mFilmList.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets type 0, the header layout with the count.
		if (position > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mFilmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on each call, but for a recycled row it is replaced by the one
		// stored in the view's tag.
		viewHolder = new ViewHolder();
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.movielist_item_num, null);
				// The count view exists only in the header layout, so it is looked up here before
				// initView stores the holder.
				viewHolder.num = (TextView)convertView.findViewById(R.id.tv_movielist_num);
				initView(convertView, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 赋值
			if (mFilmList != null && mFilmList.size() != 0) {
				// A count of 12 shows "12" whatever the number of entries in the list.
				viewHolder.num.setText(mCount + "");
			}
			setData(position, viewHolder);
			break;
		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.movielist_item, null);
				initView(convertView, viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setData(position, viewHolder);
			break;
		default:
			break;
		}
		return convertView;
	}

	private void setData(int position, ViewHolder viewHolder) {
		FilmListBean mFilmBean = mFilmList.get(position);
		// When the bean or its resource is null, the text and image views keep whatever a recycled
		// row showed before.
		if (mFilmBean != null && mFilmBean.getFilmResource() != null) {
			filmResource = mFilmBean.getFilmResource();
			// 添加图片
			ImageFetcher.getInstance().loadImage(mContext,
					filmResource.getImages().getMedium(),
					viewHolder.filmCoverIv, R.drawable.movielist_default_img,
					new ImageFetcher.ImageLoadListener() {

						@Override
						public void onImageLoadFinish(boolean isSucc,
								Drawable resultDrawable) {
						}
					});
			// 添加片名
			if (filmResource.getTitle() != null) {
				// A title "X" is shown as "《X》".
				viewHolder.filmname.setText("《"+ filmResource.getTitle() + "》");
			}
			// 添加导演
			if (filmResource.getDirectorNames() != null) {
				// The localized director label is prefixed to the director names.
				viewHolder.director.setText(mContext.getResources().getString(R.string.director) + filmResource.getDirectorNames());
			}
			// 添加演员
			if (filmResource.getCastNames() != null) {
				viewHolder.actor.setText(filmResource.getCastNames());
			}
		} 
		// Edit mode shows the checkbox and mirrors the bean's isCheck flag; a null bean shows it
		// unchecked.
		if (editFlag) {
			viewHolder.check.setVisibility(View.VISIBLE);
			if (mFilmBean != null && mFilmBean.isCheck()) {
				viewHolder.check.setChecked(true);
			} else {
				viewHolder.check.setChecked(false);
			}
		} else {
			viewHolder.check.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by both layouts; it sets the tag, which later getView calls read back to reuse the
	 * holder.
	 */
	private void initView(View convertView, ViewHolder viewHolder) {
		viewHolder.filmCoverIv = (ImageView)convertView.findViewById(R.id.iv_movielist_film);
		viewHolder.filmname = (TextView)convertView.findViewById(R.id.tv_movielist_filmname);
		viewHolder.director = (TextView)convertView.findViewById(R.id.tv_movielist_film_director);
		viewHolder.actor = (TextView)convertView.findViewById(R.id.tv_movielist_film_cast);
		viewHolder.check = (CheckBox)convertView.findViewById(R.id.movielist_check);
		convertView.setTag(viewHolder);
	}

	/**
	 * Sets the list and the header count together, then redraws.
	 */
	public void updateAdapter(ArrayList<FilmListBean> datas, long count) {
		mFilmList = datas;
		mCount = count;
		notifyDataSetChanged();
	}

	public void updateAdapter(ArrayList<FilmListBean> datas) {
		mFilmList = datas;
		notifyDataSetChanged();
	}

	/**
	 * Redraws every row so the checkboxes appear or disappear at once.
	 */
	public void setEditLayout(boolean editLayout) {
		editFlag = editLayout;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView filmCoverIv;
		TextView filmname;
		TextView director;
		TextView actor;
		TextView num;
		CheckBox check;
	}
}
