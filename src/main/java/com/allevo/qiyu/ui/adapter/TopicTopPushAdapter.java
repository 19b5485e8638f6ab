/*
 * Keeps a list of Movieinfo entries and makes one row per entry from the view_topic_top_push
 * layout, caching its cover, start icon, label and title views in the holder. Nothing is bound to
 * those views, so each row shows what the layout itself holds. A click on a row passes the entry
 * first and its position second to TopicTopPushItemClickListener. The item count follows the list
 * that setItems replaces.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;

import java.util.ArrayList;
import java.util.List;

public class TopicTopPushAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * Filled by the constructor and replaced only through setItems.
	 */
	private List<Movieinfo> items = new ArrayList<Movieinfo>(); 
	private TopicTopPushItemClickListener listener;
	private LayoutInflater inflater;
	private CommonActivity activity;

	/**
	 * The context must be a CommonActivity because of the cast, and items must be non-null for
	 * addAll.
	 */
	public TopicTopPushAdapter(Context context, TopicTopPushItemClickListener listener, List<Movieinfo> items) {
		this.context = context;
		this.activity = (CommonActivity)context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.items.addAll(items);
	}
	
	/**
	 * Replaces the contents of the same list in place, which changes getItemCount straight away;
	 * it does not call notifyDataSetChanged itself.
	 */
	public void setItems(List<Movieinfo> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ViewHolder) holder, position);
	}
	
	/**
	 * Creates a new holder for every call, whatever the viewType.
	 */
	public ViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.view_topic_top_push, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.cover = (ImageView) view.findViewById(R.id.iv_topic_top_push);
		holder.startIcon = (ImageView) view.findViewById(R.id.iv_topic_top_push_start_icon);
		holder.label = (TextView) view.findViewById(R.id.tv_topic_top_push);
		holder.title = (TextView) view.findViewById(R.id.tv_topic_top_push_title);
		return holder;
	}

	public void bindHolder(ViewHolder holder, int position) {
		// The items are not bound to the views
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		ImageView startIcon;
		TextView title;
		TextView label;
		
		
		/**
		 * The listener reads the position at click time, so it stays correct after the holder is
		 * recycled.
		 */
		public ViewHolder(final View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With an empty list the click is ignored instead of calling get.
					if (items.size() > 0) {
						Movieinfo item = items.get(getPosition());
						listener.onItemClick(item, getPosition());
					}
				}
			});
		}
	}
	
	/**
	 * The entry comes first and the position second, the reverse of the other topic adapters'
	 * listeners.
	 */
	public interface TopicTopPushItemClickListener {
		void onItemClick(Movieinfo item, int postion);
	}


}
