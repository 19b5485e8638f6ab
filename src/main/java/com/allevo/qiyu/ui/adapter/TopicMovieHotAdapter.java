/*
 * Shows a topic's hot-movie list as a header, a run of movie cards and a closing card.
 * setHotMovieList stores the list, copies its title and count, and rebuilds movies with an empty
 * Movieinfo at each end. As a result, position 0 is the header, the last position is the closing
 * card, and every position between them is a real movie. getItemViewType maps positions to types
 * 0, 1 and 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder branches on
 * the holder class. Tapping the header or the closing card opens the full list page for the stored
 * hotMovieList; tapping a movie card opens that movie's details.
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
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Hotmovielist;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicMovieHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private CommonActivity activity;
    private LayoutInflater inflater;
    private List<Movieinfo> movies = new ArrayList<>();
    /**
     * Starts empty, and keeps its earlier value when a later list has an empty title.
     */
    private String topicTitle = "";
    private int movieCount;
    private OnMovieClickListener listener;
    private Hotmovielist hotMovieList;

    public TopicMovieHotAdapter(Context context, OnMovieClickListener listener) {
        this.context = context;
        // The context must be a CommonActivity, or the cast throws.
        activity = (CommonActivity) context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setHotMovieList(Hotmovielist hotMovieList) {
        this.hotMovieList = hotMovieList;
        // hotMovieList must not be null; each of its getters is called without a check.
        if (!TextUtils.isEmpty(hotMovieList.getTitle())) {
            topicTitle = hotMovieList.getTitle();
        }
        movieCount = hotMovieList.getMovieCount();
        // A null or empty movie list leaves movies as it was, so on a first call the item count
        // stays 0 and not even the header is shown.
        if (hotMovieList.getMovieInfo() != null && hotMovieList.getMovieInfo().size() > 0) {
            movies.clear();
            // Padding entries make room for the header and the closing card. For example, 3 movies
            // give a size of 5: position 0 is the header, positions 1 to 3 are movies and position
            // 4 is the closing card.
            movies.add(0, new Movieinfo());
            movies.addAll(hotMovieList.getMovieInfo());
            movies.add(new Movieinfo());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Type 0 is the header and type 2 is the closing card; every other value inflates a movie
        // card.
        if (0 == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topc_movie_hot_top, parent, false);
            TopMovieHotViewHolder headHolder = new TopMovieHotViewHolder(view);
            headHolder.titleText = (TextView) view.findViewById(R.id.tv_top_title);
            headHolder.countText = (TextView) view.findViewById(R.id.tv_top_count);
            headHolder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_top_count);
            holder = headHolder;
        } else if (2 == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topc_movie_hot_last, parent, false);
            LastViewHolder lastViewHolder = new LastViewHolder(view);
            lastViewHolder.lastImage = (ImageView) view.findViewById(R.id.iv_item_topc_movie_hot_last);
            holder = lastViewHolder;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topc_movie_hot, parent, false);
            MovieHotViewHolder movieHotViewHolder = new MovieHotViewHolder(view);
            movieHotViewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_item_topc_movie_hot_rootview);
            movieHotViewHolder.posterImage = (ImageView) view.findViewById(R.id.iv_item_topc_movie_hot);
            movieHotViewHolder.hasVideoIcon = (ImageView) view.findViewById(R.id.iv_hasvideo);
            movieHotViewHolder.ratingText = (TextView) view.findViewById(R.id.tv_douban_source);
            movieHotViewHolder.titleText = (TextView) view.findViewById(R.id.tv_item_topc_movie_name);
            holder = movieHotViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopMovieHotViewHolder) {
            if (!TextUtils.isEmpty(topicTitle)) {
                ((TopMovieHotViewHolder) holder).titleText.setText(topicTitle);
            } else {
                ((TopMovieHotViewHolder) holder).titleText.setText("");
            }

            // With a positive count the count row shows the number; otherwise the row is hidden
            // and the title is cleared as well.
            if (movieCount > 0) {
                ((TopMovieHotViewHolder) holder).rootLayout.setVisibility(View.VISIBLE);
                ((TopMovieHotViewHolder) holder).countText.setText("" + movieCount);
            } else {
                ((TopMovieHotViewHolder) holder).rootLayout.setVisibility(View.GONE);
                ((TopMovieHotViewHolder) holder).titleText.setText("");
            }


        } else if (holder instanceof MovieHotViewHolder) {
            // Only positions 1 to size-2 reach this branch, so the empty padding entries are never
            // bound as movies.
            final Movieinfo movie = movies.get(position);
            if (null != movie) {
                ((MovieHotViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A movie without an id ignores taps.
                        if (null != movie.getId()) {
                            SwitchPageUtils.openMovieDetailsActivity(context, movie.getId());
                        }
                    }
                });

                // Movie titles appear only when the movie's own title is non-empty.
                if (!TextUtils.isEmpty(movie.getTitle())) {
                    ((MovieHotViewHolder) holder).titleText.setText(movie.getTitle());
                } else {
                    ((MovieHotViewHolder) holder).titleText.setText("");
                }
                if (true == movie.isHas_video()) {
                    ((MovieHotViewHolder) holder).hasVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    ((MovieHotViewHolder) holder).hasVideoIcon.setVisibility(View.GONE);
                }

                // The rating shows only when the average is present and is neither "" nor "0". For
                // example, "7.5" is shown, while "0" hides the text view.
                if (movie.getRating() != null && movie.getRating().getAverage() != null
                        && !"".equals(movie.getRating().getAverage()) && !"0".equals(movie.getRating().getAverage())) {
                    ((MovieHotViewHolder) holder).ratingText.setText(movie.getRating().getAverage());

                    ((MovieHotViewHolder) holder).ratingText.setVisibility(View.VISIBLE);
                } else {
                    ((MovieHotViewHolder) holder).ratingText.setVisibility(View.GONE);
                }

                // Uses the large poster when there is one, otherwise the default drawable for the
                // current day or night mode.
                Posters posters = movie.getPosters();
                if (null != posters && null != posters.getLarge()) {
                    ImageFetcher.getInstance().loadImage(context, posters.getLarge(), ((MovieHotViewHolder) holder).posterImage,
                            CommonActivity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean bRet, Drawable drawable) {

                        }
                    });
                } else {
                    ((MovieHotViewHolder) holder).posterImage.setImageResource(CommonActivity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
                }
            }

        } else if (holder instanceof LastViewHolder) {
            ((LastViewHolder) holder).lastImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_topic_movie_hot_last));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With movies of size 5, position 0 gives 0, position 4 gives 2, and positions 1 to 3 give
        // 1. Nothing is asked for when the list is empty, because getItemCount is then 0.
        if (0 == position) {
            return 0;
        } else if (position == movies.size() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class MovieHotViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public ImageView posterImage;
        public ImageView hasVideoIcon;
        public TextView ratingText;
        public TextView titleText;

        MovieHotViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TopMovieHotViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView countText;
        TextView titleText;

        TopMovieHotViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before setHotMovieList is called, or when the list has no id, a tap on the
                    // header does nothing.
                    if (null != hotMovieList && hotMovieList.getId() != null) {
                        SwitchPageUtils.jumpMovieHotListDetailsActivity(context, hotMovieList.getId(), hotMovieList.getTitle());
                    }
                }
            });
        }
    }

    class LastViewHolder extends RecyclerView.ViewHolder {
        public ImageView lastImage;

        LastViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The closing card opens the same list page as the header, under the same null
                    // checks.
                    if (null != hotMovieList && hotMovieList.getId() != null) {
                        SwitchPageUtils.jumpMovieHotListDetailsActivity(context, hotMovieList.getId(), hotMovieList.getTitle());
                    }
                }
            });
        }
    }

    public interface OnMovieClickListener {
        void onMovieClick(Movieinfo movie, int pos);
    }
}
