/*
 * Shows a person's photos as images loaded from URL strings, and passes the tapped URL and its
 * position to the OnPhotoClickListener. The URLs are copied into the adapter's own list when it is
 * built. The context must be a PersonDetailActivity, whose mBaseApp night-mode flag picks the
 * placeholder image.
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
import com.allevo.qiyu.ui.activity.PersonDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonDetailsPhotosListAdapter extends RecyclerView.Adapter<PersonDetailsPhotosListAdapter.ViewHolder> {
    private Context context;
    private OnPhotoClickListener listener;
    private LayoutInflater inflater;
    private List<String> photoUrls = new ArrayList<>();
    private PersonDetailActivity activity;
    /**
     * Leaves the inflater, listener and activity unset. Only the three-argument constructor
     * produces an adapter that can create and bind rows.
     */
    public PersonDetailsPhotosListAdapter() {
    }

    public PersonDetailsPhotosListAdapter(Context context, List<String> urls, OnPhotoClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.photoUrls.clear();
        this.photoUrls.addAll(urls);
        // Throws ClassCastException unless the context is a PersonDetailActivity.
        activity=(PersonDetailActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return photoUrls.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String photoUrl=photoUrls.get(position);
        // A null URL in the list shows the day or night placeholder directly instead of starting a
        // load. This also replaces the previous photo of a recycled holder.
        if (photoUrl!=null){
            ImageFetcher.getInstance().loadImage(context, photoUrl, holder.photoView, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean success, Drawable drawable) {

                }
            });
        }else{
            holder.photoView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
        }
    }

    @Override
    public  PersonDetailsPhotosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_person_detail_photos, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.photoView = (ImageView) view.findViewById(R.id.iv_item_person_details);
        return viewHolder;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(String photoUrl, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is looked up by the holder's position at tap time, so a recycled
                    // holder reports the photo it currently shows.
                    if (photoUrls.size() > 0) {
                        String url = photoUrls.get(getPosition());
                        listener.onPhotoClick(url, getPosition());
                    }
                }
            });
        }
    }
}
