/*
 * Supplies FindFeedView rows for a list of FindFeedItem and refreshes as soon as a new list is
 * set. Each row is built once with the fragment, then rebound on every getView call. Each row is
 * also given a proxy delete listener that forwards to the owner's current listener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.fragment.find.FindNewestFragment;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.FindFeedView;

import java.util.ArrayList;

public class FindNewestAdapter extends BaseAdapter {

	private Context context;

	private FindNewestFragment fragment;

	private ArrayList<FindFeedItem> feedItems;

	public FindNewestAdapter(Context context, FindNewestFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * A null list clears the rows, since getCount then reports 0.
	 */
	public void setFeedItems(ArrayList<FindFeedItem> feedItems) {
		this.feedItems = feedItems;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return feedItems == null ? 0 : feedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return feedItems == null ? null : feedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {

			v = new FindFeedView(this.context, this.fragment);
		}

		// Only FindFeedView rows are created here, so the cast after the BindableView check holds.
		if (v instanceof BindableView) {
			((FindFeedView) v).bindData(getItem(position), position);
			((FindFeedView) v).setOnDeleteListener(this.proxyDeleteListener);
		}

		return v;
	}

	private FindFeedView.OnDeleteListener deleteListener;

	public void setOnDeleteListener(FindFeedView.OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * Rows keep this fixed proxy, so a listener set or replaced later applies to existing rows.
	 * With no listener set, deletes are dropped.
	 */
	private FindFeedView.OnDeleteListener proxyDeleteListener = new FindFeedView.OnDeleteListener() {
		@Override
		public void onDelete(ItemData data, View v) {
			if(deleteListener != null) {
				deleteListener.onDelete(data, v);
			}
		}
	};
}
