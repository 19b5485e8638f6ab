/*
 * Shows Authortopinfo entries as cards with a title, a description and a logo. The constructor
 * copies the caller's list into the adapter's own list. createHolder inflates
 * item_topic_recycler_zz and caches its views, and bindHolder fills them by position. authorType
 * "Author" shows the logo in the plain ImageView; any other value uses the round-corner view. A
 * click on a card passes its position and entry to TopicZZItemClickListener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Authortopinfo;
import com.allevo.qiyu.view.roundedimageview.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class TopicRecyclerZZAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * Filled once by the constructor; no method here changes it later, so the caller's list can
	 * change without touching this one.
	 */
	private List<Authortopinfo> items = new ArrayList<Authortopinfo>(); 
	private TopicZZItemClickListener listener;
	private LayoutInflater inflater;
	private CommonActivity activity;
	private String authorType;
	
	/**
	 * The context must be a CommonActivity, because of the cast below, and items must be non-null
	 * for addAll.
	 */
	public TopicRecyclerZZAdapter(Context context, String authorType, List<Authortopinfo> items,
			TopicZZItemClickListener listener) {
		this.context = context;
		this.authorType = authorType;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		this.items.clear();
		this.items.addAll(items);
		
		activity = (CommonActivity)this.context;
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
		View view = inflater.inflate(R.layout.item_topic_recycler_zz, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.rootView = (RelativeLayout) view.findViewById(R.id.rl_topic_recycler_zz_rootview);
		holder.avatarRound = (RoundCornerImageView) view.findViewById(R.id.avatar_ivs);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar_iv);
		holder.nameText = (TextView) view.findViewById(R.id.tv_topic_recycler_zz_name);
		holder.desText = (TextView) view.findViewById(R.id.tv_topic_recycler_zz_des);
		return holder;
	}

	public void bindHolder(ViewHolder holder, int position) {
		// The first card gets a 15dp left margin plus a 5dp right margin, while the rest get only
		// 5dp on the right, so only the first card is inset from the leading edge.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
		if (position == 0) {
			params.setMargins(AppUIUtils.dip2px(context, 15f), 0, AppUIUtils.dip2px(context, 5f), 0);
		} else {
			params.setMargins(0, 0, AppUIUtils.dip2px(context, 5f), 0);
		}
		// The margins take effect only once the changed params are set back on the view.
		holder.rootView.setLayoutParams(params);
		
		final Authortopinfo item = items.get(position);
		
		if (item.getTitle() != null && item.getTitle() != null) {
			holder.nameText.setText(item.getTitle());
		} else {
			// An empty string clears text left over from an earlier binding of this recycled
			// holder.
			holder.nameText.setText("");
		}
		
		if (item.getLogo() != null) {
			// Only one of the two logo views is visible at a time: "Author" uses the plain view,
			// and any other value, including null, uses the rounded one.
			if ("Author".equals(authorType)) {
				holder.avatar.setVisibility(View.VISIBLE);
				holder.avatarRound.setVisibility(View.GONE);
				// Both night and day mode give the same placeholder, and the load listener does
				// nothing.
				ImageFetcher.getInstance().loadImage(context, item.getLogo(), holder.avatar, 
						activity.mBaseApp.isNightMode() ? R.drawable.default_circle_avatar : R.drawable.default_circle_avatar, 
								new ImageFetcher.ImageLoadListener() {
									
									@Override
									public void onImageLoadFinish(boolean isFromCache,
											Drawable bitmap) {

									}
								});
			} else {
				holder.avatar.setVisibility(View.GONE);
				holder.avatarRound.setVisibility(View.VISIBLE);
				ImageFetcher.getInstance().loadImage(context, item.getLogo(), holder.avatarRound, 
						activity.mBaseApp.isNightMode() ? R.drawable.default_circle_avatar : R.drawable.default_circle_avatar, 
								new ImageFetcher.ImageLoadListener() {
									
									@Override
									public void onImageLoadFinish(boolean isFromCache,
											Drawable bitmap) {

									}
								});
			} 
		} else {
			// Without a logo, both views show the default avatar, and their visibility stays as an
			// earlier binding left it.
			holder.avatar.setImageResource(R.drawable.default_circle_avatar);
			holder.avatarRound.setImageResource(R.drawable.default_circle_avatar);
		}
		
	
		if (item.getDescription() != null) {
			holder.desText.setText(item.getDescription());
		} else {
			holder.desText.setText("");
		}
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * The click listener is set once per holder and reads the position at click time, so it still
	 * works after the holder is rebound to another entry.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rootView;
		RoundCornerImageView avatarRound;
		ImageView avatar;
		TextView nameText;
		TextView desText;
		
		public ViewHolder(final View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty list skips the lookup, so a click never calls get on an empty list.
					if (items.size() > 0) {
						Authortopinfo item = items.get(getPosition());
						listener.onItemClick(getPosition(), item);
					}
				}
			});
		}
	}
	
	/**
	 * Gets the clicked position and the matching entry from the adapter's own list.
	 */
	public interface TopicZZItemClickListener {
		void onItemClick(int position, Authortopinfo item);
	}


}
