/*
 * Feeds a list with rows built from FilmSameInterestEntity items, each showing the writer's
 * avatar, nickname and recommendation text. Either setData overload swaps in a whole new list and
 * triggers a redraw. Each row view is inflated once and then reused through a holder kept in the
 * view tag. Avatars load through the shared ImageFetcher, and the default circular drawable is
 * used when there is no URL.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.FilmSameInterestEntity;

import java.util.ArrayList;
import java.util.List;

public class FilmSameInterestAdapter extends BaseAdapter {

    private Context                    context;
    private List<FilmSameInterestEntity> list;
    /**
     * Entity of the row bound most recently; every getView call overwrites it, so it only reflects
     * the last row drawn.
     */
    private FilmSameInterestEntity       current;
    private ImageFetcher               imageFetcher;


    public FilmSameInterestAdapter(Context context, ImageFetcher imageFetcher) {
        super();
        this.context = context;
        this.imageFetcher = imageFetcher;
    }


    /**
     * Chosen over the List overload when the caller passes an ArrayList; it stores the reference
     * itself, so later changes to that list show up at the next redraw.
     */
    public void setData(ArrayList<FilmSameInterestEntity> list) {
        this.list = list;

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an entity across setData calls.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilmInterestHolder holder = null;
        // With no recycled view, the layout is inflated and its three child views are cached in a
        // holder, so later binds skip findViewById.
        if (convertView == null) {
            holder = new FilmInterestHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recomm_layout, null);
            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.irl_cir_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.irl_tv_name);
            holder.signatureView = (TextView) convertView.findViewById(R.id.irl_tv_signature);
            convertView.setTag(holder);
        }
        else {
            holder = (FilmInterestHolder) convertView.getTag();
        }
        current = list.get(position);
        if (current.getWriterInfo() != null && !TextUtils.isEmpty(current.getWriterInfo().getHeadImgUrl())) {
            // The default avatar also serves as the placeholder while the image loads; the finish
            // callback is empty, so success or failure changes nothing here.
            imageFetcher.loadImage(context, current.getWriterInfo().getHeadImgUrl(), holder.avatarView, R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {

                @Override
                public void onImageLoadFinish(boolean isSuccess, Drawable drawable) {

                }
            });
        }
        else {
            // A recycled row may still show the previous row's avatar, so the default is set
            // explicitly whenever there is no writer info or URL.
            holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_circle_avatar));
        }

        // Name and recommendation are set when non-null and cleared otherwise, so a recycled row
        // keeps no earlier text.
        if (current.getWriterInfo() != null && current.getWriterInfo().getNickname() != null) {
            holder.nameView.setText(current.getWriterInfo().getNickname());
        }
        else {
            holder.nameView.setText("");
        }
        if (current.getRecommend() != null) {
            holder.signatureView.setText(current.getRecommend());
        }
        else {
            holder.signatureView.setText("");
        }

        return convertView;
    }


    /**
     * Accepts any List implementation; it behaves the same as the ArrayList overload.
     */
    public void setData(List<FilmSameInterestEntity> list) {
        this.list = list;

        notifyDataSetChanged();

    }

    /**
     * Caches one row's child views; it is stored as the row's tag when the row is inflated.
     */
    class FilmInterestHolder {

        CircularImageView avatarView;
        TextView          nameView;
        TextView          signatureView;
    }
}
