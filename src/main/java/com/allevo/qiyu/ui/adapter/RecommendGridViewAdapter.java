/*
 * Supplies a grid of images from a list of URL strings, with the number of cells set separately
 * from the list's size. The constructor and updateAdapter copy the given URLs into an internal
 * list. getView inflates a new cell on every call and loads the URL at that position through the
 * shared ImageFetcher.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;

import java.util.ArrayList;

/**
 * 文章列表图片adapter
 */
public class RecommendGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> url = new ArrayList<String>();
	/**
	 * Cell count reported by getCount; it can differ from the number of URLs held.
	 */
	private int mCount;

	public RecommendGridViewAdapter(Context c, ArrayList<String> url, int count) {
		mContext = c;
		if (url != null) {
			this.url.clear();
			this.url.addAll(url);
		}
		this.mCount = count;
	}

	public int getCount() {
		return mCount;
	}

	public String getItem(int position) {
		return url.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_gridview, null);
		ImageView img = (ImageView) view.findViewById(R.id.iv_item_gridview);
		// Cells past the end of the URL list keep the inflated layout and load no image; for
		// example, 3 URLs with a count of 4 leave the fourth cell unloaded.
		if (url != null && position <= url.size()-1) {
			ImageFetcher.getInstance().loadImage(mContext, url.get(position),
					img, R.drawable.default_image);
		}
		return view;
	}

	public void updateAdapter(ArrayList<String> datas, int count) {
		// A null list keeps the previous URLs, but the count is replaced either way.
		if (datas != null) {
			url.clear();
			url.addAll(datas);
		}
		this.mCount = count;
		this.notifyDataSetChanged();
	}

}
