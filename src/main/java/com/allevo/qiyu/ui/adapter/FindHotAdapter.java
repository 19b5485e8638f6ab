/*
 * Turns a FindRecommendResponse into a flat list of HotItem rows: at most one subject row at the
 * top carrying the whole subject list, then one row per recommendation. setData replaces the rows
 * and appendRecommends adds recommendations at the end; both refresh the list. getView builds a
 * HotSubjectView or a FindHotView according to the row type and binds the row's data. Delete
 * events from recommendation rows reach the owner through a proxy listener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.fragment.FindHotFragment;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.FindRecommendResponse;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.FindHotView;
import com.allevo.qiyu.view.HotSubjectView;

import java.util.ArrayList;

public class FindHotAdapter extends BaseAdapter {

	/**
	 * Pairs a row type with its payload: a subject row holds the whole subject list, and a
	 * recommendation row holds one entry of the recommends list.
	 */
	public class HotItem {
		public static final int TYPE_SUBJECT = 0;
		public static final int TYPE_RECOMMEND = 1;

		public int type;
		public Object data;

		public HotItem(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	private Context context;

	private FindHotFragment fragment;

	private ArrayList<FindFeedItem> feedItems;

	private ArrayList<HotItem> items = new ArrayList<HotItem>();

	public FindHotAdapter(Context context, FindHotFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * For example, 3 subjects and 2 recommendations give 3 rows: one subject row, then two
	 * recommendation rows. A null response or empty lists leave no rows.
	 */
	public void setData(FindRecommendResponse data) {
		this.items.clear();
		if (data != null) {
			if (data.getSubjectList() != null && data.getSubjectList().size() > 0) {
				this.items.add(new HotItem(HotItem.TYPE_SUBJECT, data.getSubjectList()));
			}

			if (data.getRecommendsList() != null && data.getRecommendsList().size() > 0) {
				for (int i = 0; i < data.getRecommendsList().size(); i++) {
					this.items.add(new HotItem(HotItem.TYPE_RECOMMEND, data.getRecommendsList().get(i)));
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Existing rows, including the subject row, are kept. A null or empty response still triggers
	 * a refresh.
	 */
	public void appendRecommends(FindRecommendResponse data) {
		if(data != null) {
			if (data.getRecommendsList() != null && data.getRecommendsList().size() > 0) {
				for (int i = 0; i < data.getRecommendsList().size(); i++) {
					this.items.add(new HotItem(HotItem.TYPE_RECOMMEND, data.getRecommendsList().get(i)));
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it show after the next refresh.
	 */
	public ArrayList<HotItem> getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getHotItem(position);
	}

	public HotItem getHotItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		HotItem item = this.items.get(position);

		if (v == null) {
			switch (item.type) {
			case HotItem.TYPE_SUBJECT:
				v = new HotSubjectView(this.context);
				break;
			case HotItem.TYPE_RECOMMEND:
				v = new FindHotView(this.context, this.fragment);
				((FindHotView) v).setOnDeleteListener(this.proxyDeleteListener);
				break;
			}
		}

		if (v instanceof BindableView) {
			((BindableView) v).bindData(item.data, position);
			// Tagging by position lets a row's view be found later through its tag.
			v.setTag("video_item_view_" + position);
		}

		return v;
	}

	@Override
	public int getItemViewType(int position) {
		return this.getHotItem(position).type;
	}

	/**
	 * Row types are 0 and 1 and must stay below this count, so the list only passes back a
	 * convertView built for the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private FindHotView.OnDeleteListener deleteListener;

	public void setOnDeleteListener(FindHotView.OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	private FindHotView.OnDeleteListener proxyDeleteListener = new FindHotView.OnDeleteListener() {
		@Override
		public void onDelete(ItemData data, View v) {
			if(deleteListener != null) {
				deleteListener.onDelete(data, v);
			}
		}
	};

}
