/*
 * Shows the circular head images of users with shared interests. Each WriterInfoSameInterests
 * entry's head image URL is loaded, or a default circular avatar is shown instead. The entries are
 * copied into the adapter's own list at construction, and rows have no tap handling.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.imageUtil.ImageFetcher;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.WriterInfoSameInterests;

import java.util.ArrayList;
import java.util.List;

public class RecommListAdapter extends RecyclerView.Adapter<RecommListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<WriterInfoSameInterests> interests = new ArrayList<>();


    public RecommListAdapter(Context context, List<WriterInfoSameInterests> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // addAll copies the references, so later changes to the caller's list are not seen here. A
        // null list throws NullPointerException at this call.
        this.interests.clear();
        this.interests.addAll(list);
    }




    @Override
    public int getItemCount() {
        if (interests == null || interests.size() == 0) {
            return 0;
        }
        return interests.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every position counted in getItemCount is bound here.
        if (position < this.interests.size()) {
            WriterInfoSameInterests interests = this.interests.get(position);
            // A null or empty head image URL shows the default avatar straight away instead of
            // starting a load. This also replaces the image a recycled holder showed before.
            if (!TextUtils.isEmpty(interests.getHeadImgUrl())) {
                final String imageUrl = interests.getHeadImgUrl();
                // Loads into the circular view with the default avatar as the placeholder. The
                // finish callback is empty, so the load result is not acted on.
                ImageFetcher.getInstance()
                        .loadImage(context, imageUrl, holder.logoView, R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(boolean b, Drawable drawable) {

                            }
                        });
            }else{
                holder.logoView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_circle_avatar));
            }
        }
    }

    @Override
    public RecommListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recomm, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.logoView = (CircularImageView) view.findViewById(R.id.ir_cir_logo);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircularImageView logoView;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
