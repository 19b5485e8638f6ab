/*
 * Shows one movie as a list row: bindData takes a Movieinfo, loads its large poster with a
 * placeholder that follows night mode, shows or hides the video icon, rating, director and cast
 * lines, and makes the whole row open that movie's details page. The child views are looked up
 * once in the constructor, so each bind only changes their text, images and visibility. Binding
 * the same object again is skipped unless an earlier poster load reported failure, in which case
 * everything is rebound and the load is retried.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class MovieItemView extends LinearLayout implements BindableView {

    /**
     * The last bound movie; compared by reference in bindData to skip repeat binds, and read by
     * the click listener when the row is tapped.
     */
    private Movieinfo movie;

    private TextView nameText;
    private TextView typeText;
    private TextView castText;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    /**
     * Set by the poster load callback when the load reports failure; while it is true, binding the
     * same movie again does not return early.
     */
    private boolean imageLoadFailed = false;
    private LinearLayout caseLayout;
    private TextView castTitleText;
    private TextView ratingText;
    private ImageView hasVideoIcon;
    private TextView collectText;
    private Context context;
    private CommonActivity activity;

    public MovieItemView(Context context) {
        super(context);
        this.context = context;
        // The context must be a CommonActivity, or this cast throws ClassCastException.
        activity = (CommonActivity) context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        activity = (CommonActivity) context;
        // Inflating with this view as parent attaches the layout's children under it, so the
        // lookups below search those children.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.item_film_search_layout, this);
        coverLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_film_cover_iv);
        coverImage = (ImageView) rootView.findViewById(R.id.film_cover_iv);
        nameText = (TextView) rootView.findViewById(R.id.film_name_tv);
        typeText = (TextView) rootView.findViewById(R.id.film_type_tv);
        castText = (TextView) rootView.findViewById(R.id.film_cast_tv);
        caseLayout = (LinearLayout) rootView.findViewById(R.id.rl_film_case);
        castTitleText = (TextView) rootView
                .findViewById(R.id.film_cast_tv_title);
        ratingText = (TextView) rootView.findViewById(R.id.tv_douban_source);
        // 添加视频标识
        hasVideoIcon = (ImageView) rootView.findViewById(R.id.iv_hasvideo);
        collectText = (TextView) rootView
                .findViewById(R.id.tv_article_dialog_collect);
        collectText.setVisibility(View.GONE);

    }

    @Override
    public void bindData(Object data, int position) {
        // Null data or anything that is not a Movieinfo is ignored and leaves the row as it was.
        if (data != null && data instanceof Movieinfo) {
            // Reference equality: the same instance bound again returns at once unless its poster
            // load failed before.
            if (data == movie && !imageLoadFailed) {
                return;
            }
            movie = (Movieinfo) data;
            Posters imageUrl = null;

            if (movie.getPosters() != null) {
                imageUrl = movie.getPosters();

            }

            // A missing Posters object or an empty large URL shows the fixed vertical default
            // image and starts no network load.
            if (imageUrl != null
                    && !TextUtils.isEmpty(imageUrl.getLarge())) {
                ImageFetcher.getInstance().loadImage(
                        context,
                        imageUrl.getLarge(),
                        coverImage,
                        CommonActivity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white,
                        new ImageFetcher.ImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(boolean ifSuccess,
                                                          Drawable drawable) {
                                if (!ifSuccess) {
                                    imageLoadFailed = true;
                                }
                            }
                        });

            } else {
                coverImage.setImageResource(R.drawable.default_img_vertical);
            }


            if (movie != null){
                if (movie.isHas_video()){
                    hasVideoIcon.setVisibility(View.VISIBLE);
                }else {
                    hasVideoIcon.setVisibility(View.GONE);
                }
                // The rating shows only when its average is non-null, non-empty and not the string
                // "0"; "7.5" is shown, while "0" or "" hides the label.
                if (movie.getRating() != null && movie.getRating().getAverage() != null
                        && !"".equals(movie.getRating().getAverage()) && !"0".equals(movie.getRating().getAverage())) {
                    ratingText.setText(movie.getRating().getAverage());
                    ratingText.setVisibility(View.VISIBLE);
                } else {
                    ratingText.setVisibility(View.GONE);
                }
            }
            // The title is cleared explicitly, so a reused row never keeps the previous movie's
            // title.
            if (!TextUtils.isEmpty(movie.getTitle())) {
                nameText.setText(movie.getTitle());
            } else {
                nameText.setText("");
            }


            if (!TextUtils.isEmpty(movie.getDirectorNames())) {
                // The director line is the director label string followed by the names; with no
                // names it is emptied and hidden.
                typeText.setText(getResources().getString(R.string.director)
                        + movie.getDirectorNames());
                typeText.setVisibility(View.VISIBLE);
            } else {
                typeText.setText("");
                typeText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(movie.getCastNames())) {
                castText.setText(movie.getCastNames());
                castText.setVisibility(View.VISIBLE);
            } else {
                castText.setText("");
                castText.setVisibility(View.GONE);
            }

            // The listener reads the movie field at click time, so it opens whichever movie was
            // bound last.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchPageUtils.openMovieDetailsActivity(context,
                            movie.getId());
                }
            });
        }

    }

    @Override
    public void release() {

    }
}
