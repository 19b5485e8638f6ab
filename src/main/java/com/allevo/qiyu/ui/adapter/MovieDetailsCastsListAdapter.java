/*
 * Lists a movie's directors and cast members, each row with an avatar, a name and a role label.
 * The constructor copies the people list and casts the context to MovieDetailsActivity, whose
 * night-mode flag chooses the default avatar. Creation inflates and caches the row views, binding
 * fills them, and a row tap passes the person and position to the OnCastClickListener.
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
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.AvatarPhotos;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情页，导演和演员列表适配器
 */
public class MovieDetailsCastsListAdapter extends RecyclerView.Adapter {

    private List<BaseDirectors> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnCastClickListener listener;
    private MovieDetailsActivity activity;

    /**
     * Leaves all fields unset; only the three-argument constructor prepares the inflater and
     * activity that creation and binding use.
     */
    public MovieDetailsCastsListAdapter() {
    }

    /**
     * The context must be a MovieDetailsActivity or the cast throws ClassCastException; a null
     * list makes addAll throw.
     */
    public MovieDetailsCastsListAdapter(Context context, List<BaseDirectors> list,
                                        OnCastClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        items.clear();
        items.addAll(list);
        activity = (MovieDetailsActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return items.size();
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
        ImageView avatar;
        TextView name;
        TextView role;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the lookup on an empty list, then passes the entry at the holder's
                    // current position; the listener must be non-null.
                    if (items.size() > 0) {
                        BaseDirectors directors = items.get(getPosition());
                        listener.onCastClick(directors, getPosition());
                    }
                }
            });
        }
    }

    /**
     * Inflates the cast row unattached, so RecyclerView adds it itself, and stores its child views
     * in the holder.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_movie_details_casts, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.rootView = (LinearLayout) itemView.findViewById(R.id.ll_item_movie_details_rootview);
        viewHolder.avatar = (ImageView) itemView.findViewById(R.id.iv_item_moive_details);
        viewHolder.name = (TextView) itemView.findViewById(R.id.tv_item_moive_details_name);
        viewHolder.role = (TextView) itemView.findViewById(R.id.tv_item_moive_details_dname);
        return viewHolder;
    }

    /**
     * These are the default avatars for day and night mode, used both as the fetcher's fallback
     * and when no photo exists.
     */
    private final int DEFAULT_MOIVE_WHITE = R.drawable.iv_moive_default_white;
    private final int DEFAULT_MOIVE_NIGHT = R.drawable.iv_moive_default_night;

    /**
     * Sets the margins, name, role and avatar on each bind, because holders are reused across
     * people.
     */
    public void bindItem(ViewHolder holder, int position) {
        BaseDirectors directors = items.get(position);

        //设置头像的间距
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView
                .getLayoutParams();

        // The first avatar gets a 15dp left inset; each avatar has a 0.5dp right gap, converted to
        // pixels by dip2px.
        if (position == 0) {
            params.setMargins(AppUIUtils.dip2px(context, 15), 0, AppUIUtils.dip2px(context, 0.5f
            ), 0);
        } else {
            params.setMargins(0, 0, AppUIUtils.dip2px(context, 0.5f), 0);
        }
        holder.rootView.setLayoutParams(params);

        holder.name.setText(directors.getName());

        if (directors != null) {
            // isDir picks the director label and every other entry gets the cast label; both are
            // read from string resources.
            if (directors.isDir()) {
                holder.role.setText(context.getString(R.string.director_find));
            } else {
                holder.role.setText(context.getString(R.string.cast_find));
            }
            AvatarPhotos avatarPhotos = directors.getAvatar_photos();
            // Loads the large avatar only when the photo object and its large URL are present,
            // passing the mode's default drawable to the fetcher; otherwise that default is shown
            // directly.
            if (directors.getAvatar_photos() != null && avatarPhotos != null && avatarPhotos
                    .getLarge() != null) {
                ImageFetcher.getInstance().loadImage(context, avatarPhotos.getLarge(), holder
                                .avatar, activity.mBaseApp.isNightMode() ? DEFAULT_MOIVE_NIGHT :
                                DEFAULT_MOIVE_WHITE,
                        new ImageFetcher.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(boolean success, Drawable result) {

                            }
                        });

            } else {
                holder.avatar.setImageResource(activity.mBaseApp.isNightMode() ?
                        DEFAULT_MOIVE_NIGHT : DEFAULT_MOIVE_WHITE);
            }


        }
    }

    /**
     * Receives the tapped person and their adapter position.
     */
    public interface OnCastClickListener {
        void onCastClick(BaseDirectors directors, int position);
    }
}
