/*
 * Turns a list of Subscribecontentlist entries into a flat list of ContentItem rows and renders
 * each row with a custom view chosen by its type. setContentList must run before any rows appear:
 * it rebuilds items, puts a title row first, maps each entry by objectType and cssType, and
 * refreshes. getItemViewType reads the type stored in each ContentItem, and getView uses it to
 * pick the view class and bind the entry's SubscribeContent. The item size computed in the
 * constructor is passed only to the TYPE_RIGHT views.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.fragment.RecommendSubscribeFragment;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.ui.model.entity.Subscribecontentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.TopicItemPaintView;
import com.allevo.qiyu.view.TopicItemViewRight;
import com.allevo.qiyu.view.TopicVedioView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeContentAdapter extends BaseAdapter {

	private ArrayList<ContentItem> items = new ArrayList<ContentItem>();
	
	/**
	 * Type values run from 0 to TYPE_RIGHT (6), so the count is 7; BaseAdapter requires every
	 * getItemViewType result to be below this count.
	 */
	private int viewTypeCount = ContentItem.TYPE_RIGHT + 1;
	
	private Context context;
	
	private final RecommendSubscribeFragment fragment;
	
	private LayoutInflater inflater;
	
	private int itemWidth;
	private int itemHeight;
	
	public SubscribeContentAdapter(Context context,
			RecommendSubscribeFragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(this.context);
		
		// Two columns across the screen minus 30dp: on a 1080 px screen at density 3, (1080 - 90)
		// / 2 = 495 px wide.
		this.itemWidth = (AppUIUtils.getScreenWidth(context) - AppUIUtils.dpToPx(context, 30)) / 2;
    	// Height keeps a 366:290 ratio with integer division: 495 * 290 / 366 = 392 px.
    	this.itemHeight = (itemWidth * 290) / 366;
	}

	public void setContentList(List<Subscribecontentlist> contentlist){
		// A null list leaves items empty with no title row; a non-null list, even an empty one,
		// yields the title row.
		items.clear();
		if (contentlist != null) {
			items.add(new ContentItem(ContentItem.TYPE_TITLE, null));
			for (Subscribecontentlist subscr : contentlist) {
				SubscribeContent data = subscr.getObject();
				String objectType = subscr.getObjectType();
				// objectType "1" becomes TYPE_PAINT when cssType is "4" and TYPE_RIGHT for every
				// other cssType; "2" becomes TYPE_VIDEO, "6" becomes TYPE_FULL_ITEM, and any other
				// objectType becomes TYPE_RIGHT.
				if ("1".equals(objectType)) {
					if("1".equals(data.getCssType())){
						items.add(new ContentItem(ContentItem.TYPE_RIGHT, data));
					}else{
						if("4".equals(data.getCssType()))
							items.add(new ContentItem(ContentItem.TYPE_PAINT, data));
						else if("6".equals(data.getCssType())) {
							if ("6".equals(data.getCssType()))
								items.add(new ContentItem(ContentItem.TYPE_RIGHT, data));
						}else
							items.add(new ContentItem(ContentItem.TYPE_RIGHT, data));
					}
				} else if ("2".equals(objectType)) {// 2:视频
					items.add(new ContentItem(ContentItem.TYPE_VIDEO, data));
				} else if ("6".equals(objectType)) {
					items.add(new ContentItem(ContentItem.TYPE_FULL_ITEM, data));
				}else
					items.add(new ContentItem(ContentItem.TYPE_RIGHT, data));
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return getContentItem(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ContentItem getContentItem(int position){
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertView2 = null;
		switch (getItemViewType(position)) {
		case ContentItem.TYPE_TITLE:{// TITLE
			// The title row is inflated anew on every call instead of reusing convertView.
			convertView2 = LayoutInflater.from(context)
        			.inflate(R.layout.view_recommend_subscr_img_title, null);
			convertView2.findViewById(R.id.iv_zl)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳转列表
						SwitchPageUtils.jumpRecommendSubscrZLActivity(context);
					}
				});
			convertView2.findViewById(R.id.ll_go_all_sub)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NotifyManager.getInstance().notify("", 
								"recommend_go_topic");
					}
				});
		}break;
		case ContentItem.TYPE_FULL_ITEM: {
			// ListView only passes back a convertView of the same view type, so the cast matches
			// the class created for this type.
			convertView2 = convertView != null ? convertView : new RecommendItemFullView(context);
			((RecommendItemFullView)convertView2).bindData(getContentItem(position).data, position);
			((RecommendItemFullView)convertView2).release();
		}
			break;
		case ContentItem.TYPE_VIDEO: {
			convertView2 = convertView != null ? convertView : new TopicVedioView(context, fragment, position);
			((TopicVedioView)convertView2).bindData(getContentItem(position).data, position);
			((TopicVedioView)convertView2).release();
		}
			break;
		case ContentItem.TYPE_PAINT: {
			convertView2 = convertView != null ? convertView : new TopicItemPaintView(context);
			((TopicItemPaintView) convertView2).bindData(getContentItem(position).data, position);
			((TopicItemPaintView) convertView2).release();
		}
			break;
		case ContentItem.TYPE_RIGHT: {
			convertView2 = convertView != null ? convertView : new TopicItemViewRight(context,itemWidth, itemHeight);
			((TopicItemViewRight) convertView2).bindData(getContentItem(position).data, position);
			((TopicItemViewRight) convertView2).release();
		}
		break;
		default:
			convertView2 = convertView;
			break;
		}
		return convertView2;
	}
	
public class ContentItem{
		
		public static final int TYPE_NONE = 0x00;
		public static final int TYPE_TITLE = 0x01;
		public static final int TYPE_FULL_ITEM = 0x02;
		public static final int TYPE_VIDEO = 0x03;// 视频
		public static final int TYPE_PAINT=0x04;
		public static final int TYPE_UNUSED = 0x05;
		public static final int TYPE_RIGHT = 0x06;
		
		/**
		 * Read by getItemViewType, so it must stay within 0 to viewTypeCount - 1.
		 */
		public int viewType;
		
		/**
		 * A SubscribeContent for content rows, null for the title row.
		 */
		public Object data;

		public ContentItem(int viewType, Object data) {
			super();
			this.viewType = viewType;
			this.data = data;
		}
	}

}
