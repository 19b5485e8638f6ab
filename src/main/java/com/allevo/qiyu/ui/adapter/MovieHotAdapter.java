/*
 * Feeds a list whose optional first row is a header built from a Container and whose other rows
 * are movies. setItems rebuilds the rows and appendItems adds movies at the end. Each row is
 * wrapped in a HotItem whose viewType picks the view class. getView creates that view only when
 * nothing is recycled, then binds the row's data through BindableView.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allevo.qiyu.ui.model.entity.Container;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.MovieHotHeaderView;
import com.allevo.qiyu.view.MovieItemView;

import java.util.ArrayList;

public class MovieHotAdapter extends BaseAdapter{
	
	private ArrayList<HotItem> items = new ArrayList<HotItem>();
	private Context context;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Pairs a row's data with its view type; viewType must be 0 or 1 to stay within
	 * getViewTypeCount.
	 */
	public class HotItem{
		public int viewType;
		public Object data;
		public static final int TYPE_CONTAINER = 0;
		public static final int TYPE_MOVIE = 1;
		public HotItem(int viewType,Object data) {
			this.viewType = viewType;
			this.data = data;
		}
	}

	public MovieHotAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(Container container, ArrayList<Movieinfo> movieinfos){
		items.clear();
		// The header row is added only for a container of type "1", and always ahead of the
		// movies.
		if(container != null && "1".equals(container.getType())){
			items.add(new HotItem(HotItem.TYPE_CONTAINER,container));
		}
		if(movieinfos != null && movieinfos.size() > 0){
			for(int i=0;i<movieinfos.size();i++){
				items.add(new HotItem(HotItem.TYPE_MOVIE,movieinfos.get(i)));
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Adds movies after the existing rows; a null or empty list still triggers a redraw.
	 */
	public void appendItems(ArrayList<Movieinfo> movieinfos){
		if(movieinfos != null && movieinfos.size() > 0){
			for(int i=0;i<movieinfos.size();i++){
				items.add(new HotItem(HotItem.TYPE_MOVIE,movieinfos.get(i)));
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	public HotItem getItemAt(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotItem item = items.get(position);
		if(convertView == null){
			switch (item.viewType) {
			case HotItem.TYPE_CONTAINER:
				convertView = new MovieHotHeaderView(context);
				break;
				
			case HotItem.TYPE_MOVIE:
				convertView = new MovieItemView(context);
				break;
			default:
				break;
			}
		}
		// The tag records the position at bind time and is overwritten when the view is recycled.
		if(convertView instanceof BindableView){
			((BindableView)convertView).bindData(item.data, position);
			convertView.setTag("moviehot_item_view_" + position);
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).viewType;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
