/*
 * Lists videos related to the current one. Each Videorelationlist row shows a cover image, a
 * title, the source's nickname and a video time text. getView inflates item_csvideo_relevant only
 * for a new row and caches its views in a VideoRelevantHolder kept as the row tag. The cover
 * placeholder depends on the hosting activity's night-mode flag, so getView relies on the Context
 * constructor having been given a CommonActivity.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;

import java.util.ArrayList;
import java.util.List;

public class VideoRelevantAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never reassigned, so getCount returns zero before any data is set.
     */
    private List<Videorelationlist> videos = new ArrayList<>();
    private Context context;
    private CommonActivity activity;

    public VideoRelevantAdapter() {
    }

    public VideoRelevantAdapter(Context mContext) {
        this.context = mContext;
        // The Context must be a CommonActivity or this cast throws ClassCastException; the
        // activity is kept so getView can read the night-mode setting.
        activity = (CommonActivity) context;
    }

    /**
     * Copies the given items into the owned list instead of keeping the caller's list, so later
     * changes to that list do not reach the rows until setVideos is called again.
     */
    public void setVideos(List<Videorelationlist> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoRelevantHolder holder;
        if (convertView == null) {
            holder = new VideoRelevantHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_csvideo_relevant, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_video_relevant);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_video_relevant_title);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_video_relevant_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_relevant_time_video);
            holder.divider = convertView.findViewById(R.id.v_item_video_relevant);
            convertView.setTag(holder);
        } else {
            holder = (VideoRelevantHolder) convertView.getTag();
        }

        final Videorelationlist video = videos.get(position);
        // Loads through the shared ImageFetcher instance. Until the cover loads it shows the night
        // placeholder when mBaseApp reports night mode, otherwise the white one.
        ImageFetcher.getInstance().loadImage(context,video.getCoverUrl(),holder.cover,
                (activity.mBaseApp.isNightMode())?R.drawable.iv_topic_article_z_night:R.drawable.iv_topic_article_z_white);
        // The title is set as given. The name and time below are cleared when missing, so a
        // recycled row drops its old text.
        holder.title.setText(video.getTitle());
        // Both the source object and its nickname are checked, so a video without a source still
        // binds and shows an empty name.
        if (video.getArticleSource() != null && video.getArticleSource().getNickname() != null) {
            holder.name.setText(video.getArticleSource().getNickname());
        }else{
            holder.name.setText("");
        }
        if (video.getVideoTime() != null){
            holder.time.setText(video.getVideoTime());
        }else{
            holder.time.setText("");
        }
        return convertView;
    }

    private class VideoRelevantHolder {
        private ImageView cover;
        private TextView title;
        private TextView name;
        private TextView time;
        private View divider;
    }
}
