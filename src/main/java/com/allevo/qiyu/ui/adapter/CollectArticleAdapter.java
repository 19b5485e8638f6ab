/*
 * Shows a list of collected articles, each wrapped as a TYPE_ARTICLE CollectItem by setArticles
 * and drawn by a TopicArticleViewRight. getView creates the view only when nothing is recycled,
 * then binds data through the BindableView interface and tags the view with its position.
 * Construct with a Context that is a CommonActivity, since the constructor casts it.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Articlelist;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.TopicArticleViewRight;

import java.util.ArrayList;
import java.util.List;

public class CollectArticleAdapter extends BaseAdapter {

	private List<CollectItem> items = new ArrayList<CollectArticleAdapter.CollectItem>();

	private Context context;
	private CommonActivity activity;

	public CollectArticleAdapter() {
		super();
	}

	public class CollectItem {
		public static final int TYPE_ARTICLE = 0;

		public int type;
		public Object data;
		public String title;

		public CollectItem(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	public CollectArticleAdapter(Context context) {
		this.context = context;
		activity = (CommonActivity) this.context;
	}

	/**
	 * Rebuilds the item list from articles in order; a null list throws NullPointerException at
	 * size().
	 */
	public void setArticles(List<Articlelist> articles) {

		items.clear();
		for (int i = 0; i < articles.size(); i++) {
			items.add(new CollectItem(CollectItem.TYPE_ARTICLE, articles.get(i)));
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public CollectItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CollectItem item = getItemAt(position);
		// New views are only made for TYPE_ARTICLE; a recycled view is reused as is, since every
		// item setArticles adds has that type.
		if (convertView == null) {
			switch (item.type) {
			case CollectItem.TYPE_ARTICLE:
				view = new TopicArticleViewRight(context);
				break;
			}
		} else {
			view = convertView;
		}

		// The instanceof check also skips binding when view stayed null.
		if (view instanceof BindableView) {
			((BindableView) view).bindData(item.data, position);
			// The tag names the row by position, e.g. "collect_item_view_3" for position 3, and is
			// rewritten when a recycled view moves.
			view.setTag("collect_item_view_" + position);
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
