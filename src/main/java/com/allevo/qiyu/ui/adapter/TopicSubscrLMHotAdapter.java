/*
 * Shows Contentlist entries as cards with a cover image and a title. objectType "1" is an image
 * post with GIF handling, "2" shows the type icon over its cover URL, and any other type gets a
 * default image. For type "1" with a URL containing ".gif@", Wi-Fi loads the animated URL at once.
 * Off Wi-Fi, the card shows the still image with a GIF badge, the first tap on the cover loads the
 * animation, and a later tap opens the article. The isLoadGif flag on the item object carries this
 * state from bindHolder to the cover's click listener, while a card click reports the row through
 * TopicSubscrItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Contentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSubscrLMHotAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * A private copy of the constructor's list that is never changed afterwards.
	 */
	private List<Contentlist> items = new ArrayList<Contentlist>(); 
	private TopicSubscrItemClickListener listener;
	private LayoutInflater inflater;
	private CommonActivity activity;

	/**
	 * The context is cast to CommonActivity, so it must be one, and items must be non-null.
	 */
	public TopicSubscrLMHotAdapter(Context context, List<Contentlist> items,
			TopicSubscrItemClickListener listener) {
		this.context = context;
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
		View view = inflater.inflate(R.layout.item_topicsubscr_lmhot, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.cover = (ImageView) view.findViewById(R.id.iv_item_topicsub_hot);
		holder.descText = (TextView) view.findViewById(R.id.tv_item_topicsub_hot_des);
		holder.typeIcon = (ImageView) view.findViewById(R.id.iv_item_topicsub_hot_icaon);
		holder.rootView = (LinearLayout) view.findViewById(R.id.ll_item_topissub_hot_rootview);
		holder.gifIcon = (ImageView) view.findViewById(R.id.iv_item_topicsubscer_gif_icon);
		holder.progress = (ProgressBar) view.findViewById(R.id.recommend_topicsub_hot_iconprogress);
		return holder;
	}

	public void bindHolder(final ViewHolder holder, int position) {
		// The first card gets a 10dp left margin, and every card gets a 4dp right margin.
		android.support.v7.widget.RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
		if (position == 0) {
			params.setMargins(AppUIUtils.dip2px(context, 10f), 0, AppUIUtils.dip2px(context, 4f), 0);
		} else {
			params.setMargins(0, 0, AppUIUtils.dip2px(context, 4f), 0);
		}
		holder.rootView.setLayoutParams(params);
		
		final Contentlist item = items.get(position);
		
		if (item.getObject() != null) {
			// The flag is cleared on every bind, so off Wi-Fi a GIF that was loaded earlier again
			// needs a tap; on Wi-Fi it is set again below.
			item.getObject().setIsLoadGif(false);
		}
		
		if (item.getObject() != null && item.getObject().getTitle() != null) {
			holder.descText.setText(item.getObject().getTitle());
		} else {
			holder.descText.setText("");
		}
		
		// Clears the recycled holder's state before the type is chosen: only type "1" sets a cover
		// click listener, and the icons and progress bar start hidden.
		holder.cover.setOnClickListener(null);
		holder.cover.setClickable(false);
		holder.typeIcon.setVisibility(View.GONE);
		holder.gifIcon.setVisibility(View.GONE);
		holder.progress.setVisibility(View.GONE);
		// Types "1" and "2" call getObject() without a null check, so they expect a non-null
		// object.
		if ("1".equals(item.getObjectType())) {
			holder.cover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A first tap on a still gif preview loads the animation, otherwise the article opens
					if (item.getObject().getImgUrl() != null && item.getObject().getImgUrl().contains(".gif@") && !item.getObject().isLoadGif()) {
						// Sets the flag before the load starts, so a second tap while the GIF is
						// still loading goes to the else branch and opens the article.
						String imgUrl = item.getObject().getGifImgUrl();
						item.getObject().setIsLoadGif(true);
						holder.gifIcon.setVisibility(View.GONE);
						// The progress bar stays visible until the load listener hides it in
						// onImageLoadFinish.
						holder.progress.setVisibility(View.VISIBLE);
						ImageFetcher.getInstance().loadImage(context, imgUrl, holder.cover, activity.mBaseApp.isNightMode() ? 
								R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, 
										new ImageFetcher.ImageLoadListener() {
								@Override
								public void onImageLoadFinish(boolean isFromCache,
										Drawable bitmap) {
									holder.progress.setVisibility(View.GONE);
								}
							});
					} else {
						// Still images, and GIFs that are already loaded, open the article detail
						// by the object's id.
						SwitchPageUtils.jumpArticleDetailActivity(activity, item.getObject().getId());
					}
				}
			});
			holder.typeIcon.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getObject().getImgUrl())) {
				String imgUrl;
				// For example, with imgUrl "a.gif@x" on Wi-Fi, the GIF URL loads with no badge and
				// the flag is true. Off Wi-Fi, the still imgUrl loads with the badge showing and
				// the flag stays false, so the first tap loads the animation.
				if (NetworkUtils.isWifiConnected(activity)) {
					holder.gifIcon.setVisibility(View.GONE);
					if (item.getObject().getImgUrl().contains(".gif@")) {
						imgUrl = item.getObject().getGifImgUrl();
						item.getObject().setIsLoadGif(true);
					} else {
						imgUrl = item.getObject().getImgUrl();
					}
				} else {
					if (item.getObject().getImgUrl().contains(".gif@")) {
						holder.gifIcon.setVisibility(View.VISIBLE);
					} else {
						holder.gifIcon.setVisibility(View.GONE);
					}
					imgUrl = item.getObject().getImgUrl();
				}
				ImageFetcher.getInstance().loadImage(context, imgUrl, holder.cover, activity.mBaseApp.isNightMode() ? 
						R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, 
								new ImageFetcher.ImageLoadListener() {
						@Override
						public void onImageLoadFinish(boolean isFromCache,
								Drawable bitmap) {

						}
					});
			} else {
				// An empty image URL shows the default movie image that matches the current night
				// mode.
				holder.cover.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night :
					R.drawable.iv_moive_default_white);
			}
		} else if ("2".equals(item.getObjectType())) {
			// Type "2" is the only branch that shows typeIcon, which otherwise stays hidden from
			// the reset above.
			holder.typeIcon.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.getObject().getCoverUrl())) {
				ImageFetcher.getInstance().loadImage(context, item.getObject().getCoverUrl(), 
						holder.cover, activity.mBaseApp.isNightMode() ? 
						R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white, 
								new ImageFetcher.ImageLoadListener() {
						@Override
						public void onImageLoadFinish(boolean isFromCache,
								Drawable bitmap) {

						}
					});
			} else {
				holder.cover.setImageResource(!activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_white :
					R.drawable.iv_moive_default_night);
			}
		}else {
			// Unknown types show only the default image and title, with no cover click handling.
			holder.cover.setImageResource(!activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_white :
				R.drawable.iv_moive_default_night);
		}
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * The card-level click listener is set once here and reads the current position when clicked.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		ImageView typeIcon;
		TextView descText;
		LinearLayout rootView;
		ImageView gifIcon;
		ProgressBar progress;
		
		public ViewHolder(final View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Guards the get call against an empty list.
					if (items.size() > 0) {
						Contentlist item = items.get(getPosition());
						listener.onItemClick(getPosition(), item);
					}
				}
			});
		}
	}
	
	public interface TopicSubscrItemClickListener {
		void onItemClick(int position, Contentlist item);
	}


}
