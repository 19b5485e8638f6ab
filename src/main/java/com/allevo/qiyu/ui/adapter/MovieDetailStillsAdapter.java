/*
 * Shows a movie's stills in a RecyclerView from a list of image URLs. The constructor copies the
 * URLs and casts the context to CommonActivity, whose night-mode flag decides both the default
 * drawable and whether the overlay view is shown over each image. Tapping a row reports only its
 * position to the OnStillClickListener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailStillsAdapter extends RecyclerView.Adapter {

    /**
     * Holds the adapter's own copy of the URLs, filled once by the constructor; a null entry is
     * allowed and shows the default image.
     */
    private List<String> stillUrls = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnStillClickListener listener;
    private CommonActivity activity;

    /**
     * The context must be a CommonActivity or the cast throws ClassCastException; a null list
     * makes addAll throw.
     */
    public MovieDetailStillsAdapter(Context context, List<String> list, OnStillClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        stillUrls.clear();
        stillUrls.addAll(list);
        activity = (CommonActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return stillUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        FrameLayout stillFrame;
        ImageView image;
        ImageView nightOverlay;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against an empty list, then reports the holder's current position;
                    // the listener must be non-null.
                    if (stillUrls.size() > 0) {
                        String url = stillUrls.get(getPosition());
                        listener.onStillClick(getPosition());
                    }
                }
            });
        }
    }

    /**
     * Inflates the still row unattached, letting RecyclerView add it, and caches its child views
     * in the holder.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_movie_details_still, parent, false);
        MovieDetailStillsAdapter.ViewHolder viewHolder = new MovieDetailStillsAdapter.ViewHolder(itemView);
        viewHolder.rootView = (LinearLayout) itemView.findViewById(R.id.ll_item_still_rootview);
        viewHolder.stillFrame = (FrameLayout) itemView.findViewById(R.id.fl_item_still);
        viewHolder.image = (ImageView) itemView.findViewById(R.id.iv_item_still);
        viewHolder.nightOverlay = (ImageView) itemView.findViewById(R.id.iv_item_still_night);
        return viewHolder;
    }

    private final int DEFAULT_STILL_WHITE = R.drawable.iv_movie_default_still_white;
    private final int DEFAULT_STILL_NIGHT = R.drawable.iv_movie_default_still_night;

    /**
     * Every bind resets the margins, the overlay and the image, since holders are recycled between
     * URLs.
     */
    public void bindItem(final ViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // The first still gets a 15dp left inset; every still has a 3dp right gap and no top or
        // bottom margin.
        if (position == 0) {
            params.setMargins(AppUIUtils.dip2px(context, 15), 0, AppUIUtils.dip2px(context, 3),
                    0);
        } else {
            params.setMargins(0, 0, AppUIUtils.dip2px(context, 3), 0);
        }
        holder.rootView.setLayoutParams(params);

        // The overlay view is shown only in night mode and hidden otherwise, so a recycled row
        // follows the current mode.
        if (activity.mBaseApp.isNightMode()) {
            holder.nightOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.nightOverlay.setVisibility(View.GONE);
        }

        final String stillUrl = stillUrls.get(position);
        Log.d("a", "------stillUrl onBindViewHolder=" + stillUrl);

        // A non-null URL is fetched with the mode's default drawable passed to the fetcher; a null
        // one shows that default directly.
        if (stillUrl != null) {
            ImageFetcher.getInstance().loadImage(context, stillUrl, holder.image,
                    activity.mBaseApp.isNightMode() ? DEFAULT_STILL_NIGHT : DEFAULT_STILL_WHITE,
                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean success, Drawable result) {
                            Log.d("a", "------stillUrl success=" + success);
                        }
                    }
            );
        } else {
            holder.image.setImageResource(activity.mBaseApp.isNightMode() ? DEFAULT_STILL_NIGHT : DEFAULT_STILL_WHITE);
        }
    }

    /**
     * Receives the tapped still's adapter position, not its URL.
     */
    public interface OnStillClickListener {
        void onStillClick(int position);
    }
}
