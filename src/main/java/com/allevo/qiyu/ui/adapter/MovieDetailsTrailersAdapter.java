/*
 * Shows a movie's trailers as a RecyclerView of poster images. The constructor copies the list and
 * casts the context to CommonActivity, whose night-mode flag picks the default poster. A tap hands
 * the trailer's resource URL, not its position, to the OnTrailerClickListener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailsTrailersAdapter extends RecyclerView.Adapter {

    /**
     * Holds the adapter's own copy of the trailers, filled only by the constructor; entries must
     * be non-null, since bind and click call their getters.
     */
    private List<TrailersBloopersBase> trailers = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnTrailerClickListener listener;
    private CommonActivity activity;

    /**
     * The context must be a CommonActivity or the cast throws ClassCastException; a null list
     * makes addAll throw.
     */
    public MovieDetailsTrailersAdapter(Context context, List<TrailersBloopersBase> list, OnTrailerClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        trailers.clear();
        trailers.addAll(list);
        activity = (CommonActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return trailers.size();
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
        FrameLayout frame;
        ImageView poster;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a non-empty list, looks up the trailer at the holder's current position
                    // and forwards its resource URL; the listener must be non-null.
                    if (trailers.size() > 0) {
                        TrailersBloopersBase data = trailers.get(getPosition());
                        listener.onTrailerClick(data.getResource_url());
                    }
                }
            });

        }
    }

    /**
     * Inflates the trailer row unattached and caches the frame and poster views in the holder.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_movie_details_trailer, parent, false);
        MovieDetailsTrailersAdapter.ViewHolder viewHolder = new MovieDetailsTrailersAdapter.ViewHolder(itemView);
        viewHolder.frame = (FrameLayout) itemView.findViewById(R.id.fl_item_trailer);
        viewHolder.poster = (ImageView) itemView.findViewById(R.id.iv_item_trailer);
        return viewHolder;
    }

    private final int DEFAULT_TRAILER_WHITE = R.drawable.iv_movie_default_trailer_white;
    private final int DEFAULT_TRAILER_NIGHT = R.drawable.iv_movie_default_trailer_night;

    /**
     * Only the poster changes per row. A non-null small image URL is fetched with the mode's
     * default drawable as fallback, and a null one shows that default directly. For example, in
     * night mode with no small URL, the poster becomes the night default drawable.
     */
    public void bindItem(ViewHolder holder, int position) {
        TrailersBloopersBase trailersBase = trailers.get(position);
        if (trailersBase.getSmall() != null) {
            ImageFetcher.getInstance().loadImage(context, trailersBase.getSmall(), holder
                    .poster, activity.mBaseApp.isNightMode() ? DEFAULT_TRAILER_NIGHT :
                    DEFAULT_TRAILER_WHITE);
        } else {
            holder.poster.setImageResource(activity.mBaseApp.isNightMode() ?
                    DEFAULT_TRAILER_NIGHT :
                    DEFAULT_TRAILER_WHITE);
        }
    }

    /**
     * Receives the tapped trailer's resource URL.
     */
    public interface OnTrailerClickListener {
        void onTrailerClick(String trailerUrl);
    }
}
