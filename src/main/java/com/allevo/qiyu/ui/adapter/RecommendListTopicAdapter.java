/*
 * Shows recommended topic cards in a RecyclerView, each with a cover image, a title and a relative
 * time. The constructor copies the given items into the adapter's own list. onCreateViewHolder
 * inflates each card and caches its views, and onBindViewHolder fills them for a position. For
 * object type "1" the cover may be a GIF: on Wi-Fi the animated image loads at bind time;
 * otherwise a still image shows with a GIF badge, and the first tap on the cover loads the
 * animation. The per-object isLoadGif flag, shared by binding and the cover click handler, decides
 * whether a cover tap loads the GIF or opens the article.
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
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class RecommendListTopicAdapter extends RecyclerView.Adapter<RecommendListTopicAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private CommonActivity activity;
    /**
     * The adapter's own list; the constructor fills it from the caller's list, so later changes to
     * that list do not reach the adapter.
     */
    private ArrayList<RecommendPageData.InfoListBean> items = new ArrayList<>();

    public RecommendListTopicAdapter(Context context, ArrayList<RecommendPageData.InfoListBean> datas, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
        items.clear();
        items.addAll(datas);
        // The cast requires the context to be a CommonActivity; any other context makes
        // construction throw ClassCastException. The activity is then used for the network check
        // and for opening article pages.
        activity = (CommonActivity) mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_topiclist, parent, false);
        ViewHolder holder = new ViewHolder(view);

        holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_item_recommend_topiclist);
        holder.coverImage = (ImageView) view.findViewById(R.id.iv_item_recommend_topiclist);
        holder.titleText = (TextView) view.findViewById(R.id.tv_item_recommend_topiclist_title);
        holder.timeText = (TextView) view.findViewById(R.id.tv_item_recommend_topiclist_time);
        holder.iconImage = (ImageView) view.findViewById(R.id.iv_item_recommend_topiclist_icaon);
        holder.gifIcon = (ImageView) view.findViewById(R.id.iv_item_topiclist_gif_icon);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.recommend_topiclist_iconprogress);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RecommendPageData.InfoListBean item = items.get(position);
        if (null != item) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            // Only the first card gets a 10dp left margin, and every card gets a 4dp right margin.
            // The else branch must reset the left margin to 0 because a holder recycled from
            // position 0 would otherwise keep its 10dp offset.
            if (position == 0) {
                params.setMargins(AppUIUtils.dip2px(mContext, 10), 0, AppUIUtils.dip2px(mContext, 4), 0);
            } else {
                params.setMargins(0, 0, AppUIUtils.dip2px(mContext, 4), 0);
            }
            holder.rootLayout.setLayoutParams(params);

            holder.titleText.setText(item.getObject().getTitle());
            // Each bind clears the GIF-loaded flag, so a card starts as not animated until the
            // Wi-Fi branch below or a cover tap sets it again.
            if(item.getObject() != null){
                item.getObject().setIsLoadGif(false);
            }

            // An empty description clears the text, so a recycled holder does not keep the
            // previous item's time.
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(item.getObject().getRecommendDate()))) {
                holder.timeText.setText(TimeUtils.changeTimeToDesc(item.getObject().getRecommendDate()));
            } else {
                holder.timeText.setText("");
            }

            // Only type "1" items get the GIF-aware cover and a cover click handler; every other
            // type goes to the else branch, which also removes any handler left from an earlier
            // bind.
            if ("1".equals(item.getObjectType())) {
                holder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap on a GIF cover that has not been animated yet loads the
                        // GIF; any other tap opens the article. For example, off Wi-Fi the first
                        // tap on a ".gif@" cover starts the animation and the second tap opens the
                        // article detail.
                        if (item.getObject().getImgUrl() != null && (item.getObject().getImgUrl().contains(".gif@")) && (!item.getObject().isLoadGif())){
                            String gifImgUrl = item.getObject().getGifImgUrl();
                            // The flag is set before loading starts, so a tap made while the GIF
                            // is still loading falls through to the article page instead of
                            // starting a second load.
                            item.getObject().setIsLoadGif(true);
                            holder.gifIcon.setVisibility(View.GONE);
                            // The progress bar stays visible until the load callback runs, and the
                            // callback hides it whether or not the load succeeded.
                            holder.progressBar.setVisibility(View.VISIBLE);
                            ImageFetcher.getInstance().loadImage(mContext, gifImgUrl, holder.coverImage,  CommonActivity.mBaseApp.isNightMode()?R.drawable.default_recc_topic_image_night: R.drawable.default_recc_topic_image_white, new ImageFetcher.ImageLoadListener() {
                                @Override
                                public void onImageLoadFinish(boolean bRet, Drawable drawable) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            });
                        }else {
                            SwitchPageUtils.jumpArticleDetailActivity(activity, item.getObject().getId());
                        }
                    }
                });

                // Type "1" cards never show the small icon; the else branch shows it for other
                // types.
                holder.iconImage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getObject().getImgUrl())) {
                    String imageUrl;
                    // Load the GIF right away when the network check passes; otherwise only mark it with the GIF icon
                    if (NetworkUtils.isWifiConnected(activity)) {
                        holder.gifIcon.setVisibility(View.GONE);
                        // On Wi-Fi a ".gif@" cover loads its GIF URL at once and marks the flag,
                        // so a later tap on the cover goes straight to the article.
                        if (item.getObject().getImgUrl().contains(".gif@")) {
                        imageUrl = item.getObject().getGifImgUrl();
                        item.getObject().setIsLoadGif(true);
                        }else{
                            imageUrl = item.getObject().getImgUrl();
                        }
                    }else{
                        // Off Wi-Fi the still image URL always loads, and only GIF-backed covers
                        // show the badge that invites a tap.
                        imageUrl = item.getObject().getImgUrl();
                        if (item.getObject().getImgUrl().contains(".gif@")) {
                            holder.gifIcon.setVisibility(View.VISIBLE);
                        }else{
                            holder.gifIcon.setVisibility(View.GONE);
                        }

                    }

                    ImageFetcher.getInstance().loadImage(mContext, imageUrl, holder.coverImage, CommonActivity.mBaseApp.isNightMode()?R.drawable.default_recc_topic_image_night: R.drawable.default_recc_topic_image_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean bRet, Drawable drawable) {

                        }
                    });
                } else {
                    // An empty image URL shows the default movie drawable for the current day or
                    // night mode instead of loading anything.
                    holder.coverImage.setImageResource(CommonActivity.mBaseApp.isNightMode()?R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
                }

            } else {
                // Holders are reused across item types, so the cover's click handler, its
                // clickability, the GIF badge and the progress bar from an earlier type "1" bind
                // must all be cleared here.
                holder.coverImage.setOnClickListener(null);
                holder.coverImage.setClickable(false);
                holder.gifIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.iconImage.setVisibility(View.VISIBLE);
                // Non-"1" items use the cover URL rather than the image URL, and fall back to the
                // default drawable when it is empty.
                if (!TextUtils.isEmpty(item.getObject().getCoverUrl())) {
                    ImageFetcher.getInstance().loadImage(mContext, item.getObject().getCoverUrl(), holder.coverImage, CommonActivity.mBaseApp.isNightMode()?R.drawable.default_recc_topic_image_night: R.drawable.default_recc_topic_image_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean bRet, Drawable drawable) {

                        }
                    });
                } else {
                    holder.coverImage.setImageResource(CommonActivity.mBaseApp.isNightMode()?R.drawable.iv_moive_default_night: R.drawable.iv_moive_default_white);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view fields are set once in onCreateViewHolder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView coverImage;
        TextView titleText;
        TextView timeText;
        ImageView iconImage;
        ImageView gifIcon;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            // A tap anywhere on the card reports the item and position at the time of the tap to
            // the listener supplied to the constructor. The size guard skips the lookup when the
            // list is empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.size() > 0) {
                        RecommendPageData.InfoListBean item = items.get(getPosition());
                        listener.onItemClick(item, getPosition());
                    }
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(RecommendPageData.InfoListBean item, int position);
    }
}
