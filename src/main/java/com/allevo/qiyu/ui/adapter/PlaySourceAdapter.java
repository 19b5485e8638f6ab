/*
 * Lists the play sources of a video, each row showing the source's name, its icon and a label
 * chosen by whether the source needs payment. Tapping a row opens the source's sample link with
 * whatever app handles it. The source list passed to the constructor is held by reference and must
 * be non-null.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Source;

import java.util.ArrayList;

/**
 * source 列表 适配器
 */
public class PlaySourceAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<Source.VideosSource> sources;
    private Context                        context;
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater                 inflater;
    private ImageFetcher                   imageFetcher;


    public PlaySourceAdapter(ArrayList<Source.VideosSource> sources, Context context, ImageFetcher imageFetcher) {
        this.sources = sources;
        this.context = context;
        this.imageFetcher = imageFetcher;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {

        return sources.size();
    }


    @Override
    public Object getItem(int position) {

        return sources.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows keep no holder, so the three child views are looked up with findViewById on
            // every bind.
            convertView = inflater.inflate(R.layout.item_playsource_list, null);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.tv_item);
        TextView typeView = (TextView) convertView.findViewById(R.id.tv_type);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.playsource_icon);

        final Source.VideosSource source = sources.get(position);

        if (source != null) {
            Source.VideosSourceDetail videosSourceDetail = source.getSource();
            // Title and icon are reset to the default before the detail is read, so a recycled row
            // shows no leftover name or picture while the new image loads or when the detail has
            // none.
            titleView.setText("");
            iconView.setImageResource(R.drawable.default_circle_avatar);
            if (videosSourceDetail != null) {
                if (!TextUtils.isEmpty(videosSourceDetail.getName())) {
                    titleView.setText(videosSourceDetail.getName());
                }
                if (!TextUtils.isEmpty(videosSourceDetail.getPic())) {
                    imageFetcher.loadImage(context, videosSourceDetail.getPic(), iconView, R.drawable.default_circle_avatar);

                }

            }
            // The label depends only on isNeed_pay; both branches set text, so a recycled row
            // always gets a new label.
            if (source.isNeed_pay()) {
                typeView.setText("会员");
            }
            else {
                typeView.setText("免费");
            }

            // The listener captures this row's source and replaces any listener left from an
            // earlier bind.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(source.getSample_link())) {
                        // An ACTION_VIEW intent lets the system pick the app for the link, for
                        // example a browser for an http address.
                        Uri uri = Uri.parse(source.getSample_link());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            // No app handles this link; the tap does nothing.
                        }
                    }
                }
            });
        }

        return convertView;
    }

}
