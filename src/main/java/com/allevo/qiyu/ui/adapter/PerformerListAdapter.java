/*
 * Lists directors and cast members as rows with a photo, a name and a role label, and opens a
 * person page when the photo is tapped. The constructor copies the given entries into its own
 * list, so later additions or removals in the caller's list do not reach the adapter. It also
 * builds a list of large avatar URLs from those entries. getView reuses rows through a
 * PerformerViewHolder tag and loads each photo with the shared ImageFetcher. The placeholder is
 * night or day according to the hosting CommonActivity.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.AvatarPhotos;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class PerformerListAdapter extends BaseAdapter {

    private ArrayList<BaseDirectors> directors = new ArrayList<BaseDirectors>();
    private ArrayList<String> avatarUrls = new ArrayList<String>();

    private Context context;
    private CommonActivity activity;

    /**
     * The Context must be a CommonActivity. Every entry needs non-null avatar photos, since the
     * URL loop calls getLarge on each.
     */
    public PerformerListAdapter(Context c,ArrayList<BaseDirectors> directorses) {
        context = c;
        activity = (CommonActivity) context;
        directors.clear();
        directors.addAll(directorses);
        for (int i=0; i<directors.size();i++){
            avatarUrls.add(directors.get(i).getAvatar_photos().getLarge());
        }
    }

    @Override
    public int getCount() {
        return directors.size();
    }

    @Override
    public Object getItem(int position) {
        return directors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PerformerViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new PerformerViewHolder();
            convertView = View.inflate(context, R.layout.item_movieperfoemer, null);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.movieperformer_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.movieperformer_name);
            viewHolder.title = (TextView) convertView.findViewById(R.id.movieperformer_title);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (PerformerViewHolder) convertView.getTag();
        }
        final BaseDirectors director = directors.get(position);
        // A null or empty name is shown as empty text.
        viewHolder.name.setText(TextUtils.isEmpty(director.getName()) ? "" : director.getName());
        // isDir selects the label, "导演" when true and "演员" otherwise.
        viewHolder.title.setText(director.isDir() ? "导演" : "演员");
        AvatarPhotos avatarPhotos = director.getAvatar_photos();
            // Loads the large avatar when there is one, and otherwise sets the placeholder
            // directly so that a recycled row drops the previous person's photo.
            if (director.getAvatar_photos() != null &&
                    avatarPhotos != null && avatarPhotos.getLarge() != null) {
            ImageFetcher.getInstance().loadImage(context, avatarPhotos.getLarge(), viewHolder.photo, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean isSuccess, Drawable loadedDrawable) {

                }
            });
        } else {
                viewHolder.photo.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
        }
        // The listener is attached again on each bind so it captures this row's person. A tap does
        // nothing when the id is empty.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (director != null && !TextUtils.isEmpty(director.getId())) {
                    SwitchPageUtils.openPersonDetailActivity(context, director.getId());
                }
            }
        });

        return convertView;
    }

    class PerformerViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView title;
    }
}
