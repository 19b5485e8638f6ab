/*
 * Binds the user's want-to-watch films, one FilmResource per row, with poster, title, first
 * country, year, rating and a video marker. Tapping a row opens the movie details screen for that
 * film's id. The adapter copies the given list into its own ArrayList and reads it by position
 * both when binding and when handling taps. The context must be a MineHomeActivity, whose mBaseApp
 * night-mode flag picks the placeholder poster and which is the activity the details screen is
 * opened from.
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
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieWantWatchAdapter extends RecyclerView.Adapter<MovieWantWatchAdapter.ViewHolder> {
    private Context context;
    private OnDirectorClickListener listener;
    private LayoutInflater inflater;
    private List<FilmResource> filmResources = new ArrayList<>();
    private MineHomeActivity activity;
    /**
     * Leaves the context, inflater and activity unset, so rows can only be created and bound by an
     * adapter built with the three-argument constructor.
     */
    public MovieWantWatchAdapter() {
    }

    public MovieWantWatchAdapter(Context context, ArrayList<FilmResource> filmResources, OnDirectorClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.filmResources.clear();
        this.filmResources.addAll(filmResources);
        // Throws ClassCastException if the context is not a MineHomeActivity. The activity is kept
        // for the night-mode flag and for opening the details screen.
        activity=(MineHomeActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return filmResources.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilmResource filmResource=filmResources.get(position);
        // Every row gets a 0.5dp right margin as a gap, and only the first also gets a 15dp left
        // margin. All four sides are set each time, so a recycled holder loses the margins of its
        // previous row.
        RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams)holder.rootView.getLayoutParams();
        if (position==0){
            layoutParams.setMargins(AppUIUtils.dip2px(context,15),0,AppUIUtils.dip2px(context,0.5f),0);
        }else{
            layoutParams.setMargins(0,0,AppUIUtils.dip2px(context,0.5f),0);
        }
        holder.rootView.setLayoutParams(layoutParams);
        if (filmResource!=null){
            // The rating is hidden when it is null, empty or "0", so an unrated film shows no
            // score instead of a zero.
            if (filmResource.getRating()!=null&&filmResource.getRating().getAverage()!=null&&!"".equals(filmResource.getRating().getAverage())&&!"0".equals(filmResource.getRating().getAverage())){
                holder.ratingView.setText(filmResource.getRating().getAverage());
                holder.ratingView.setVisibility(View.VISIBLE);
            }else{
                holder.ratingView.setVisibility(View.GONE);
            }
            if (filmResource.isHas_video()){
                holder.hasVideoView.setVisibility(View.VISIBLE);
            }else{
                holder.hasVideoView.setVisibility(View.GONE);
            }

            // Uses the large poster if there is one. Otherwise the day or night placeholder is set
            // directly, so a recycled row does not keep the previous film's image.
            if (filmResource.getPosters() != null && filmResource.getPosters().getLarge() != null) {
                ImageFetcher.getInstance().loadImage(context, filmResource.getPosters().getLarge(), holder.posterView, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean b, Drawable drawable) {

                    }
                });
            } else {
                holder.posterView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
            }
            // Only the first country is shown in this view. With no countries the view is hidden
            // instead of left blank.
            if (filmResource.getCountries()!=null&&filmResource.getCountries().size()>0){
                holder.directorView.setText(filmResource.getCountries().get(0));
                holder.directorView.setVisibility(View.VISIBLE);
            }else{
                holder.directorView.setVisibility(View.GONE);
            }
            // Year and title are cleared when empty, unlike the country view which is hidden, so a
            // recycled row never shows the previous film's text.
            if (!TextUtils.isEmpty(filmResource.getYear())){
                holder.yearView.setText(filmResource.getYear());
            }else{
                holder.yearView.setText("");
            }
            if (!TextUtils.isEmpty(filmResource.getTitle())){
                holder.titleView.setText(filmResource.getTitle());
            }else{
                holder.titleView.setText("");
            }
        }
    }

    @Override
    public MovieWantWatchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mine_watch_casts, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.rootView=(LinearLayout)view.findViewById(R.id.ll_item_movie_details_rootview);
        viewHolder.posterView = (ImageView) view.findViewById(R.id.iv_item_moive_details);
        viewHolder.hasVideoView = (ImageView) view.findViewById(R.id.iv_movie_hasvideo);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_item_moive_details_name);
        viewHolder.directorView = (TextView) view.findViewById(R.id.tv_item_moive_details_dname);
        viewHolder.yearView = (TextView) view.findViewById(R.id.tv_item_moive_details_dyear);
        viewHolder.ratingView=(TextView)view.findViewById(R.id.tv_douban_source);
        return viewHolder;
    }

    public interface OnDirectorClickListener {
        void onDirectorClick(BaseDirectors director, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView posterView;
        ImageView hasVideoView;
        TextView titleView;
        TextView directorView;
        TextView yearView;
        TextView ratingView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens details only when the film at the tapped position has a non-empty id.
                    // getPosition is read at tap time, so a rebound holder still opens the film it
                    // currently shows.
                    if (filmResources.size() > 0 && !TextUtils.isEmpty(filmResources.get(getPosition()).getId())) {
                        SwitchPageUtils.openMovieDetailsActivity(activity,filmResources.get(getPosition()).getId());
                    }
                }
            });
        }
    }
}
