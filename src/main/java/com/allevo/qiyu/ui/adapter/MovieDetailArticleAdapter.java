/*
 * Shows a movie's related articles in a RecyclerView, each row with a cover, a title and a
 * relative publish time. The constructor copies the list and casts the context to
 * MovieDetailsActivity, which is used for the night-mode defaults, the Wi-Fi check and page jumps.
 * A row tap hands the article and its position to the OnItemClickListener. A cover tap either
 * loads a pending gif or opens the article. Covers whose URL contains ".gif@" animate at once on
 * Wi-Fi; otherwise a badge shows until the cover is tapped.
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
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailArticleAdapter extends RecyclerView.Adapter {

    /**
     * Holds the adapter's own copy of the articles, so later changes to the caller's list do not
     * reach the adapter; only the constructor fills it.
     */
    private List<MoviedetailRecommendEntity.RelationArticleBean> articles = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    private OnItemClickListener listener;

    private MovieDetailsActivity activity;

    public MovieDetailArticleAdapter() {
    }

    /**
     * The context must be a MovieDetailsActivity or the cast throws ClassCastException, and a null
     * list makes addAll throw.
     */
    public MovieDetailArticleAdapter(Context context, List<MoviedetailRecommendEntity.RelationArticleBean> list,
                                     OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        articles.clear();

        articles.addAll(list);
        activity = (MovieDetailsActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return articles.size();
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
        ImageView cover;
        ImageView gifIcon;//gif 动画图标
        ProgressBar progress;//gif 加载进度条
        TextView title;
        TextView name;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size guard skips the lookup when the list is empty; otherwise the
                    // article at this holder's current position goes to the listener, which must
                    // be non-null.
                    if (articles.size() > 0) {
                        MoviedetailRecommendEntity.RelationArticleBean articleBean
                                = articles.get(getPosition());
                        listener.onItemClick(articleBean, getPosition());
                    }
                }
            });
        }
    }

    private final int DEFAULT_ARTICLEIMG_NIGHT = R.drawable.iv_topic_article_z_night;
    private final int DEFAULT_ARTICLEIMG_WHITE = R.drawable.iv_topic_article_z_white;

    /**
     * Resets the row's margins, cover behaviour, image, title and date on each bind, because a
     * recycled holder still carries the previous article's state.
     */
    public void bindItem(final ViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // The first row gets an extra 15dp left inset; every row has 15dp top and 10dp right
        // margins, and none has a bottom margin.
        if (position==0){
            params.setMargins(AppUIUtils.dip2px(context, 15), AppUIUtils.dip2px(context, 15),
                    AppUIUtils.dip2px(context, 10), 0);
        }else {
            params.setMargins(0, AppUIUtils.dip2px(context, 15), AppUIUtils
                    .dip2px(context, 10),
                    0);
        }

        holder.rootView.setLayoutParams(params);

        final MoviedetailRecommendEntity.RelationArticleBean article = articles.get(position);

        if (article != null) {
            // Clears the loaded-gif flag on each bind, so a gif row that is rebound off Wi-Fi
            // shows its badge and waits for a tap again.
            article.setIsLoadGif(false);
            if (!TextUtils.isEmpty(article.getImgUrl())) {
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 未加载的gif先加载动图，否则跳到文章详情
                        if (article.getImgUrl().contains(".gif@") && !article.isLoadGif()) {
                            // A tap on a gif that is not yet loaded swaps the badge for the
                            // progress bar and loads the animated URL into the same cover; the
                            // flag set here makes the next tap open the article instead.
                            String mGifUrl = article.getGifImgUrl();
                            article.setIsLoadGif(true);
                            holder.gifIcon.setVisibility(View.GONE);
                            holder.progress.setVisibility(View.VISIBLE);
                            ImageFetcher.getInstance().loadImage(context, mGifUrl, holder.cover,
                                    MovieDetailsActivity.mBaseApp.isNightMode() ?
                                            R.drawable.default_recc_topic_image_night :
                                            R.drawable.default_recc_topic_image_white,
                                    new ImageFetcher.ImageLoadListener() {
                                        @Override
                                        public void onImageLoadFinish(boolean success, Drawable result) {
                                            // Hides the progress bar whether the load succeeded or
                                            // failed.
                                            holder.progress.setVisibility(View.GONE);

                                        }
                                    });
                        } else {
                            SwitchPageUtils.jumpArticleDetailActivity(activity, article
                                    .getId());
                        }
                    }
                });

                // On Wi-Fi a gif article loads its animated URL at once and is marked loaded, so a
                // cover tap opens it; off Wi-Fi the still URL loads and the badge shows. For
                // example, a ".gif@" article off Wi-Fi shows the badge, the first tap loads the
                // animation, and the second tap opens the detail page.
                String imgUrl;
                if (NetworkUtils.isWifiConnected(activity)) {
                    holder.gifIcon.setVisibility(View.GONE);
                    if (article.getImgUrl().contains(".gif@")) {
                        imgUrl = article.getGifImgUrl();
                        article.setIsLoadGif(true);
                    } else {
                        imgUrl = article.getImgUrl();
                    }
                } else {
                    imgUrl = article.getImgUrl();
                    if (article.getImgUrl().contains(".gif@")) {
                        holder.gifIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.gifIcon.setVisibility(View.GONE);
                    }
                }

                ImageFetcher.getInstance().loadImage(context, imgUrl, holder.cover,
                        activity.mBaseApp.isNightMode() ? DEFAULT_ARTICLEIMG_NIGHT :
                                DEFAULT_ARTICLEIMG_WHITE);
            } else {
                // With a null or empty image URL, the cover shows the day or night default
                // drawable instead of loading an image.
                holder.cover.setImageResource(activity.mBaseApp.isNightMode() ?
                        DEFAULT_ARTICLEIMG_NIGHT :
                        DEFAULT_ARTICLEIMG_WHITE);
            }

            // Sets an empty string rather than skipping, so a recycled row does not keep the
            // previous title.
            if (!TextUtils.isEmpty(article.getTitle())) {
                holder.title.setText(article.getTitle());
            } else {
                holder.title.setText("");
            }

            // TimeUtils.changeTimeToDesc turns the publish date into a description; a null or
            // empty result clears the text.
            if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(article.getPubDate()))) {
                holder.name.setText(TimeUtils.changeTimeToDesc(article.getPubDate()));
            } else {
                holder.name.setText("");
            }
        }

        if (position == articles.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the article row without attaching it, letting RecyclerView add it, and caches its
     * child views in the holder so that binding needs no lookups.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_topic_article, parent, false);
        MovieDetailArticleAdapter.ViewHolder viewHolder = new MovieDetailArticleAdapter.ViewHolder(itemView);
        viewHolder.rootView = (LinearLayout) itemView.findViewById(R.id.ll_item_topic_rootview);
        viewHolder.cover = (ImageView) itemView.findViewById(R.id.iv_item_topic_article);
        viewHolder.title = (TextView) itemView.findViewById(R.id.tv_item_topic_article_title);
        viewHolder.name = (TextView) itemView.findViewById(R.id.tv_item_topic_article_name);
        viewHolder.gifIcon = (ImageView) itemView.findViewById(R.id.iv_item_movie_article_gif_icon);
        viewHolder.progress = (ProgressBar) itemView.findViewById(R.id
                .recommend_movie_article_iconprogress);
        viewHolder.divider = itemView.findViewById(R.id.v_article_line);
        return viewHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(MoviedetailRecommendEntity.RelationArticleBean data, int position);
    }

}
