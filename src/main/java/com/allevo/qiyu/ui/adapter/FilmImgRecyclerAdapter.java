/*
 * Shows image cells from a list of path strings, each cell a square sized to a quarter of the
 * screen width after a padding is taken off. The paths are copied at construction and there is no
 * setter, so new paths need a new adapter. Empty paths show a fixed background, and other paths
 * load with a day or night placeholder. Taps report the position to an optional listener. The
 * context must be a CommonActivity, whose mBaseApp decides night mode.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class FilmImgRecyclerAdapter extends RecyclerView.Adapter<FilmImgRecyclerAdapter.ViewHolder> {

    private Context context;
    private OnFilmImgClickListener itemClickListener;
    private LayoutInflater inflater;
    private List<String> imagePaths = new ArrayList<>();
    /**
     * The 78dp default only matters for the no-argument constructor; the four-argument one always
     * overwrites it.
     */
    private int gridPaddingDp=78;
    private CommonActivity activity;
    /**
     * Leaves context, inflater and activity unset, and onCreateViewHolder and onBindViewHolder
     * need all three.
     */
    public  FilmImgRecyclerAdapter(){}
    public FilmImgRecyclerAdapter(Context context, List<String> imagePaths, OnFilmImgClickListener itemClickListener,int gridPaddingDp) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
        this.imagePaths.clear();
        this.imagePaths.addAll(imagePaths);
        this.gridPaddingDp = gridPaddingDp;
        activity = (CommonActivity) this.context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_fim_img_recycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.image = (ImageView) view.findViewById(R.id.iv_item_film_img_recycler);
        ViewGroup.LayoutParams layoutParams=viewHolder.image.getLayoutParams();
        // Both sides get (screen width in px minus padding in px) / 4 with integer division; e.g.
        // a 1080px screen at 3x density with 78dp padding gives (1080 - 234) / 4 = 211px.
        layoutParams.height=layoutParams.width=(AppUIUtils.getScreenWidth(context)-AppUIUtils.dpToPx(context,gridPaddingDp))/4;
        viewHolder.image.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String imgPath = imagePaths.get(position);
        Log.d("PutObject","imgpath="+imgPath);
        // TextUtils.isEmpty treats null and "" alike, so both skip the loader.
        if (!TextUtils.isEmpty(imgPath)) {
            ImageFetcher.getInstance().loadImage(context, imgPath, holder.image,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night
                            : R.drawable.default_history_article_image_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean bSuccess, Drawable drawable) {
                        }
                    });
        } else {
            // Setting the drawable directly also replaces any image a recycled holder still shows.
            holder.image.setImageResource(activity.mBaseApp.isNightMode() ?R.drawable.iv_recycler_img_bj_night:R.drawable.iv_recycler_img_bj_white);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener or an empty list makes the tap do nothing.
                    if (imagePaths.size() > 0 && itemClickListener != null) {
                        itemClickListener.onItemClick(getPosition());
                    }
                }
            });
        }
    }

    public interface OnFilmImgClickListener {
        void onItemClick(int position);
    }
}
