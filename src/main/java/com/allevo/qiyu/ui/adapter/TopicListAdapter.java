/*
 * Turns a TopicResponse into at most two ListView rows, a subscribe row and then a topic row, each
 * holding one whole list from the response. updateTopics rebuilds the rows, sets the static
 * AppActivityManager.mIsDataSize flag from whether the subscribe list is empty, and notifies the
 * list. getView picks TopicRecyclerView or TopicGridView from the row type and hands it the row's
 * list through BindableView. The type values 0 and 1 line up with the view type count of 2.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.TopicGridView;
import com.allevo.qiyu.view.TopicRecyclerView;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	private TopicResponse response;
	/**
	 * Holds zero, one or two rows, with the subscribe row always ahead of the topic row when both
	 * exist.
	 */
	private ArrayList<TopicItem> items = new ArrayList<TopicListAdapter.TopicItem>();
	private Context context;
	
	public TopicListAdapter() {
	}
	
	/**
	 * getView builds its views with this context, so the no-argument constructor leaves it null.
	 */
	public TopicListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTopicItem(position);
	}
	
	public TopicItem getTopicItem(int position) {
		// Gives null only when there are no rows; an out-of-range position on a non-empty list
		// still throws from get.
		return Utils.isEmpty(items) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicItem item = items.get(position);
		View view = convertView;
		if (view == null) {
			// Only the two known types get a view; any other type leaves view null.
			switch (item.type) {
				case TopicItem.TYPE_SUBSCRIBE:
					view = new TopicRecyclerView(context);
					break;
				case TopicItem.TYPE_TOPIC:
					view = new TopicGridView(context);
					break;
			}
			
			if (view instanceof BindableView) {
				((BindableView) view).bindData(item.data, position);   
				view.setTag("topic_item_view_" + position);
			}
		}
		
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView uses this value to reuse a convertView only between rows of the same type.
		return getTopicItem(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		// The count must stay above the largest type value (TYPE_TOPIC = 1), because ListView uses
		// the types as indexes below this count.
		return 2;
	}
	
	public void updateTopics(TopicResponse topicResponse) {
		this.items.clear();
		this.response = topicResponse;
		// A null response leaves the list empty, so getCount returns 0, and the static flag keeps
		// its old value.
		if (response != null) {
			if (!Utils.isEmpty(response.getSubscribeList())) {
				this.items.add(new TopicItem(TopicItem.TYPE_SUBSCRIBE, response.getSubscribeList()));
				// The flag is false when subscribe data is present and true when the subscribe
				// list is empty.
				AppActivityManager.mIsDataSize = false;
			} else {
				AppActivityManager.mIsDataSize = true;
			}
			if (!Utils.isEmpty(response.getTopicList())) {
				this.items.add(new TopicItem(TopicItem.TYPE_TOPIC, response.getTopicList()));
			}
		}
		
		this.notifyDataSetChanged();
	}
	
	public class TopicItem {
		public static final int TYPE_SUBSCRIBE = 0;
		public static final int TYPE_TOPIC = 1;
		public int type;
		public Object data;
		
		public TopicItem(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

}
