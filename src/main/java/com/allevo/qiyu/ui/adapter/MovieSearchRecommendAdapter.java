/*
 * Shows recommended movies as search suggestions. Each row gets a poster, a title, the first
 * country with the year, a rating and a video marker. A tap hands the tapped Movieinfo and its
 * position to the OnItemClickListener given to the constructor. The adapter keeps its own
 * ArrayList, filled by the constructor and replaced by setData, and both binding and click
 * handling read from it by position. The context must be a CommonActivity, because its mBaseApp
 * night-mode flag picks the placeholder poster.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;

import java.util.ArrayList;
import java.util.List;

public class MovieSearchRecommendAdapter extends RecyclerView.Adapter<MovieSearchRecommendAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter owns this list. addAll copies the references, so later changes to the caller's
     * list do not reach the adapter until setData is called.
     */
    private List<Movieinfo> movieInfos = new ArrayList<>();
    private OnItemClickListener listener;
    private CommonActivity activity;

    public MovieSearchRecommendAdapter(Context context, OnItemClickListener listener,List<Movieinfo> list) {
        this.context = context;
        // Throws ClassCastException at construction if the context is not a CommonActivity. The
        // activity is kept so binding can read its night-mode flag.
        activity=((CommonActivity)context);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.movieInfos.addAll(list);
    }

    /**
     * Replaces the contents in place without notifying the RecyclerView, so the caller has to call
     * a notify method afterwards for the rows to redraw.
     */
    public void setData(List<Movieinfo> list) {
        this.movieInfos.clear();
        this.movieInfos.addAll(list);
    }

    @Override
    public MovieSearchRecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_movie_search_recommend, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.posterView = (ImageView) view.findViewById(R.id.iv_item_moive_recommend);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_item_moive_recommend_name);
        viewHolder.countryYearView = (TextView) view.findViewById(R.id.tv_item_moive_recommend_dname);
        viewHolder.rootView = (LinearLayout) view.findViewById(R.id.rootview_iv_item_moive_recommend);
        viewHolder.hasVideoView = (ImageView) view.findViewById(R.id.iv_hasvideo);
        viewHolder.ratingView=(TextView)view.findViewById(R.id.tv_douban_source);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MovieSearchRecommendAdapter.ViewHolder holder, int position) {
        if (movieInfos != null && movieInfos.size() > 0) {
            // Only the first row gets a 15dp left margin. The else branch resets it to zero
            // because a recycled holder keeps the layout params of whatever row it last showed.
            if (position == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
                layoutParams.setMargins(AppUIUtils.dpToPx(activity, 15), 0, 0, 0);
                holder.rootView.setLayoutParams(layoutParams);
            }else{
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.rootView.setLayoutParams(layoutParams);
            }
           Movieinfo movieinfo=movieInfos.get(position);
            holder.titleView.setText(movieinfo.getTitle());

            // Shows the first country and the year joined by a space, e.g. countries ["USA", "UK"]
            // and year "2010" give "USA 2010". Without both values the text is cleared so a
            // recycled row does not keep old text.
            if (movieinfo != null && movieinfo.getCountries() != null && movieinfo.getCountries().size() > 0 && movieinfo.getYear() != null) {
                holder.countryYearView.setText(movieinfo.getCountries().get(0)+" "+movieinfo.getYear());
            }else{
                holder.countryYearView.setText("");
            }
                if (movieinfo.isHas_video()){
                    holder.hasVideoView.setVisibility(View.VISIBLE);
                }else{
                    holder.hasVideoView.setVisibility(View.GONE);
                }
            // The rating is hidden when it is missing, empty or the string "0". An average of
            // "7.8" is shown as is.
            if (movieinfo.getRating()!=null&&movieinfo.getRating().getAverage()!=null&&!"".equals(movieinfo.getRating().getAverage())&&!"0".equals(movieinfo.getRating().getAverage())){
                holder.ratingView.setText(movieinfo.getRating().getAverage());
                holder.ratingView.setVisibility(View.VISIBLE);
            }else{
                holder.ratingView.setVisibility(View.GONE);
            }
            Posters posters = movieinfo.getPosters();
            // Loads the large poster with a day or night placeholder. Without a large poster URL
            // the placeholder is set directly, so the old image of a recycled row is replaced.
            if (posters != null && posters.getLarge() != null) {
                ImageFetcher.getInstance().loadImage(context, posters.getLarge(), holder.posterView, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean b, Drawable drawable) {

                    }
                });
            } else {
                holder.posterView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
            }
        }
    }

    @Override
    public int getItemCount() {
        return movieInfos.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Movieinfo movieinfo, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView posterView;
        ImageView hasVideoView;
        TextView titleView;
        TextView countryYearView;
        TextView ratingView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPosition reads the holder's position at tap time, so the listener set up
                    // once in the constructor still reports the right movie after the holder is
                    // rebound to another row.
                    if (movieInfos.size() > 0) {
                        Movieinfo movieInfo = movieInfos.get(getPosition());
                        listener.onItemClick(movieInfo, getPosition());
                    }
                }
            });
        }

    }
}
