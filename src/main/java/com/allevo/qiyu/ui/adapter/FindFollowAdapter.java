/*
 * Feeds FindFollowView rows from a list of FindFeedItem set by the owner. Each row is created once
 * with the fragment, then rebound on every getView call. Each row is also given an internal proxy
 * delete listener, which forwards to whatever listener the owner last set.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.fragment.find.FindFollowFragment;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.view.FindFollowView;

import java.util.ArrayList;

public class FindFollowAdapter extends BaseAdapter {

	private Context context;

	private FindFollowFragment fragment;

	private ArrayList<FindFeedItem> feedItems;

	public FindFollowAdapter(Context context, FindFollowFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * Only stores the list; callers call notifyDataSetChanged afterwards for the rows to change. A
	 * null list counts as empty.
	 */
	public void setFeedItems(ArrayList<FindFeedItem> feedItems) {
		this.feedItems = feedItems;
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

			v = new FindFollowView(this.context, this.fragment);
		}

		if (v != null) {
			((FindFollowView) v).bindData(getItem(position), position);

			((FindFollowView) v).setOnDeleteListener(this.proxyDeleteListener);
		}

		return v;
	}

	private FindFollowView.OnDeleteListener deleteListener;

	public void setOnDeleteListener(FindFollowView.OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * Rows hold this fixed proxy, so changing or clearing deleteListener later takes effect on
	 * existing rows without rebinding. With no listener set, deletes are ignored.
	 */
	private FindFollowView.OnDeleteListener proxyDeleteListener = new FindFollowView.OnDeleteListener() {
		@Override
		public void onDelete(FindFeedItem data, View v) {
			if(deleteListener != null) {
			   deleteListener.onDelete(data, v);
			}
		}
	};
}
