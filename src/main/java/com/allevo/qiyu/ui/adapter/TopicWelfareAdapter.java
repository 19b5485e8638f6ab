/*
 * Shows Welfarecontentlist entries as wide cards with a cover image, a title, a description and a
 * publish-time text. The constructor copies the caller's list, createHolder inflates
 * item_topic_welfare and caches its views, and bindHolder sizes each card and fills it. Every
 * field falls back to empty text or a placeholder image when the entry's object or its value is
 * null. A click on a card passes its position and entry to TopicWelfareItemClickListener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Welfarecontentlist;

import java.util.ArrayList;
import java.util.List;

public class TopicWelfareAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * A private copy of the constructor's list that is never changed afterwards.
	 */
	private List<Welfarecontentlist> items = new ArrayList<Welfarecontentlist>(); 
	private TopicWelfareItemClickListener listener;
	private LayoutInflater inflater;
	private CommonActivity activity;

	/**
	 * The context must be a CommonActivity because of the cast, and items must be non-null for
	 * addAll.
	 */
	public TopicWelfareAdapter(Context context, List<Welfarecontentlist> items, TopicWelfareItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
		this.items.clear();
		this.items.addAll(items);
		
		this.activity = (CommonActivity)this.context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ViewHolder) holder, position);
	}
	
	public ViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_topic_welfare, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.cover = (ImageView) view.findViewById(R.id.iv_topic_welfare);
		holder.descText = (TextView) view.findViewById(R.id.tv_topic_welfare_name);
		holder.timeText = (TextView) view.findViewById(R.id.tv_topic_welfare_time);
		holder.rootView = (RelativeLayout) view.findViewById(R.id.rlv_topic_welfare_rootview);
		holder.title = (TextView) view.findViewById(R.id.tv_topic_welfare_title);
		return holder;
	}

	public void bindHolder(ViewHolder holder, int position) {
		// The first card gets a 15dp left margin, and every card gets a 10dp right margin.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
		if (position == 0) {
			params.setMargins(AppUIUtils.dip2px(context, 15f), 0, AppUIUtils.dip2px(context, 10f), 0);
		} else {
			params.setMargins(0, 0, AppUIUtils.dip2px(context, 10f), 0);
		}
		// Each card is the screen width minus 45dp. For example, if the screen is 1080 wide and
		// dip2px gives 135 for 45, the card is 945 wide.
		params.width = AppUIUtils.getScreenWidth(context) - AppUIUtils.dip2px(context, 45f);
		holder.rootView.setLayoutParams(params);
		
		Welfarecontentlist item = items.get(position);
		
		if (item.getObject() != null && item.getObject().getTitle() != null) {
			holder.title.setText(item.getObject().getTitle());
		} else {
			holder.title.setText("");
		}
		
		// A missing object or image URL shows the placeholder for the current mode instead of
		// starting a load.
		if (item.getObject() != null && item.getObject().getImgUrl() != null) {
			ImageFetcher.getInstance().loadImage(context, item.getObject().getImgUrl(), holder.cover, activity.mBaseApp.isNightMode() ? 
					R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, 
							new ImageFetcher.ImageLoadListener() {
					@Override
					public void onImageLoadFinish(boolean isFromCache,
							Drawable bitmap) {

					}
				});
		} else {
			holder.cover.setImageResource(activity.mBaseApp.isNightMode() ?
					R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white);
		}
		
		if (item.getObject() != null && item.getObject().getDescription() != null) {
			holder.descText.setText(item.getObject().getDescription());
		} else {
			holder.descText.setText("");
		}
	
		// TextUtils.isEmpty also treats a null result as empty, so the time text is hidden
		// whenever changeTimeToDesc gives no description.
		if (item.getObject() != null &&!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(item.getObject().getPubDate()))) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(TimeUtils.changeTimeToDesc(item.getObject().getPubDate()));
		} else {
			holder.timeText.setVisibility(View.GONE);
			// Clearing the text as well keeps a recycled holder from keeping an earlier card's
			// time.
			holder.timeText.setText("");
		}
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * The card's click listener is set once here and reads the position when the click happens.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rootView;
		ImageView cover;
		TextView title;
		TextView descText;
		TextView timeText;
		public ViewHolder(final View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Ignores clicks when the list is empty instead of calling get.
					if (items.size() > 0) {
						Welfarecontentlist item = items.get(getPosition());
						listener.onItemClick(getPosition(), item);
					}
				}
			});
		}
	}
	
	public interface TopicWelfareItemClickListener {
		void onItemClick(int position, Welfarecontentlist item);
	}


}
