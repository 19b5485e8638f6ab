/*
 * Shows the header of a movie heat list, with a cover image, a title and a film count taken from a
 * Container passed to bindData. The layout is inflated once in the constructor and its children
 * cached, so each bindData call only rewrites their contents.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Container;

/**
 * 电影热度列表的头部view
 */
public class MovieHotHeaderView extends RelativeLayout implements BindableView {

    private Context context;
    private ImageView coverImage;
    private TextView titleText;
    private TextView countText;
    private Container container;


    public MovieHotHeaderView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Inflates view_movie_hot_head with this view as its root, so the returned view is this one
     * and findViewById on it reaches the inflated children.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_movie_hot_head, this);

        coverImage = (ImageView) view.findViewById(R.id.iv_moviehot);
        titleText = (TextView) view.findViewById(R.id.tv_moviehot_title);
        countText = (TextView) view.findViewById(R.id.tv_moviehot_count);
    }

    @Override
    public void bindData(Object data, int position) {
        // A null data changes nothing, and every child keeps what the last bind set.
        if (data != null) {
            container = (Container) data;

            // An empty title is cleared instead of skipped, so a reused header never keeps an
            // earlier title.
            if (!TextUtils.isEmpty(container.getTitle())) {
                titleText.setText(container.getTitle());
            } else {
                titleText.setText("");
            }

            // A count of 12 is shown as "12部".
            countText.setText(container.getMovieCount() + "部");

            // Without a logo2 URL the default image is set explicitly, which replaces any image
            // from an earlier bind.
            if (!TextUtils.isEmpty(container.getLogo2())) {
                ImageFetcher.getInstance().loadImage(context, container.getLogo2(), coverImage);
            } else {
                Drawable defDrawable = context.getResources().getDrawable(R.drawable.default_history_article_image_night);
                coverImage.setImageDrawable(defDrawable);
            }

        }

    }

    @Override
    public void release() {

    }
}
