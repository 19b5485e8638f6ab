/*
 * Shows a list of related video entries for the video details screen, each with a cover image, a
 * title and a duration text. The caller replaces the whole list through setVideoList. Each bind
 * sets margins by position and loads the cover with a day or night placeholder. A tap hands the
 * tapped Videorelationlist entry to the listener given at construction. The context must be a
 * CsVideoDetailsActivity, because it is cast to one and its mBaseApp decides night mode.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.CsVideoDetailsActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;

import java.util.ArrayList;
import java.util.List;

public class CsVideoHsAdapter extends RecyclerView.Adapter<CsVideoHsAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps its own list and never holds the caller's list, so changes the caller
     * makes afterwards only show after another setVideoList call.
     */
    private List<Videorelationlist> videoList = new ArrayList<>();
    private OnVideoItemClickListener itemClickListener;
    private CommonActivity activity;

    public CsVideoHsAdapter(Context context, OnVideoItemClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        // The cast throws ClassCastException for any other context class; the field is typed
        // CommonActivity because only mBaseApp is read from it.
        activity = (CsVideoDetailsActivity) this.context;
    }

    //视频列表
    public void setVideoList(List<Videorelationlist> videoList) {
        // Clearing before adding makes this a full replacement rather than an append; a null
        // argument makes addAll throw after the old entries are already gone.
        this.videoList.clear();
        this.videoList.addAll(videoList);
        // Every row is rebound, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_csvideo_hs, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.rootView = (LinearLayout) view.findViewById(R.id.ll_csvoide_rootview);
        viewHolder.coverImage = (ImageView) view.findViewById(R.id.iv_csvoide_item_hs);
        viewHolder.titleText = (TextView) view.findViewById(R.id.tv_csvoide_item_hs);
        viewHolder.timeText = (TextView) view.findViewById(R.id.tv_csvoide_item_time_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same params object is edited and set back, so both branches must write all four
        // margins; otherwise a holder recycled from position 0 would keep its 10dp left inset.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // Only the first item gets a 10dp left inset, and every item gets 4dp on the right, so two
        // neighbouring covers sit 4dp apart.
        if (position ==0) {
            layoutParams.setMargins(AppUIUtils.dip2px(context, 10), 0, AppUIUtils.dip2px(context, 4), 0);
        } else {
            layoutParams.setMargins(0, 0, AppUIUtils.dip2px(context, 4), 0);
        }
        holder.rootView.setLayoutParams(layoutParams);

        Videorelationlist bean = videoList.get(position);
        // The placeholder is picked from the night mode flag at bind time, so rows bound after a
        // mode change use the new drawable.
        ImageFetcher.getInstance().loadImage(context, bean.getCoverUrl(), holder.coverImage,
                activity.mBaseApp.isNightMode() ? R.drawable.iv_topic_article_z_night
                        : R.drawable.iv_topic_article_z_white);
        holder.titleText.setText(bean.getTitle());
        holder.timeText.setText(bean.getVideoTime());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView coverImage;
        TextView titleText;
        TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list makes the tap do nothing; getPosition is read at tap time, so
                    // the entry passed is the one currently bound to this holder.
                    if (videoList.size() > 0) {
                        Videorelationlist bean = videoList.get(getPosition());
                        itemClickListener.onItemClick(bean);
                    }
                }
            });
        }
    }

    /**
     * Receives the whole tapped entry rather than its index.
     */
    public interface OnVideoItemClickListener {
        void onItemClick(Videorelationlist bean);
    }
}
