/*
 * Shows images from a list of path strings for the MineHomeActivity screen, loading each with a
 * day or night placeholder. The paths are copied at construction and there is no setter. A tap
 * reports the tapped position to the listener. The context must be a MineHomeActivity, since it is
 * cast to one and its mBaseApp decides night mode.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MineHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class MineHomeDynamicAdapter extends RecyclerView.Adapter<MineHomeDynamicAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Filled once in the constructor; later changes to the caller's list are not seen.
     */
    private List<String> imagePaths = new ArrayList<>();
    private OnDynamicClickListener itemClickListener;
    private MineHomeActivity activity;  //夜间模式

    public MineHomeDynamicAdapter(Context context, ArrayList<String> imagePaths, OnDynamicClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
        this.imagePaths.clear();
        this.imagePaths.addAll(imagePaths);
        // The cast throws ClassCastException for any other context class.
        this.activity = (MineHomeActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_minehome_dynamic_cast, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.image = (ImageView) view.findViewById(R.id.iv_item_dy_details);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String image = imagePaths.get(position);
        // Only null is checked here, so an empty string still goes to the loader; a null path
        // shows the same drawable the loader uses as its placeholder.
        if (image != null) {
            ImageFetcher.getInstance().loadImage(context, image, holder.image,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night :
                            R.drawable.default_history_article_image_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean bSuccess, Drawable drawable) {

                        }
                    });
        } else {
            holder.image.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night :
                    R.drawable.default_history_article_image_white);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list makes the tap do nothing; the listener itself is not checked,
                    // so it must be given at construction.
                    if (imagePaths.size() > 0) {
                        itemClickListener.onItemClick(getPosition());
                    }
                }
            });
        }
    }

    public interface OnDynamicClickListener {
        void onItemClick(int position);
    }
}
