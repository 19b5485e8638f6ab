/*
 * Lists MusicInfo tracks by title and name and highlights the track whose playKey matches the
 * playing key reported by the application's service manager. The adapter keeps its own list, and
 * setMusics copies the given items into it, so later changes to the caller's list do not show
 * until setMusics is called again. Rows that are not playing are colored by whether the hosting
 * activity's application reports night mode.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.system.MainApplication;
import com.allevo.qiyu.R;
import com.allevo.qiyu.music.aidl.MusicInfo;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    private Context context;
    private CommonActivity activity;
    /**
     * Starts empty, so getCount and getView work before setMusics is first called.
     */
    private List<MusicInfo> musics = new ArrayList<MusicInfo>();


    public MusicListAdapter(Context context) {
        this.context = context;
        // The context is cast to CommonActivity, so the adapter must be created with such an
        // activity; any other Context throws ClassCastException here.
        this.activity = (CommonActivity) context;
    }


    public void setMusics(List<MusicInfo> infos) {
        // Clear then addAll replaces the contents while keeping this list instance; infos must be
        // non-null.
        musics.clear();
        musics.addAll(infos);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return musics.size();
    }


    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItemHolder holder = null;
        if (convertView == null) {
            holder = new MusicItemHolder();
            // First use of a row: inflate the layout and cache its four child views in the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_music_item_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_music_item_name);
            holder.extraView = (TextView) convertView.findViewById(R.id.tv_music_item_x);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_music_item);
            convertView.setTag(holder);
        }
        else {
            holder = (MusicItemHolder) convertView.getTag();
        }
        MusicInfo info = musics.get(position);
        holder.titleView.setText(info.title);
        // Title and name are set on every bind, but colors and icon visibility are set further
        // down in both branches, because a recycled row may still carry the highlight of another
        // track.
        holder.nameView.setText(info.name);
        // the item that is currently playing is highlighted
        if (info.playKey.equals(MainApplication.mServiceManager.getPlayingKey())) {
            // 本 title 文字 蓝色
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_blue));
            // 姓名 文字 蓝色
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_blue));
            // The third text view is highlighted with the others, and the playing icon is made
            // visible and given its image.
            holder.extraView.setTextColor(context.getResources().getColor(R.color.color_blue));
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.iv_music_palying_l_white);
        }
        else {
            // Non-playing rows take night or day colors; in day mode the name view uses a
            // different color resource from the title and extra views.
            if (activity.mBaseApp.isNightMode()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.qiyi_text_color_night));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.qiyi_text_color_night));
                holder.extraView.setTextColor(context.getResources().getColor(R.color.qiyi_text_color_night));
            }
            else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.music_item_title_text_white));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.movie_casts_text_white));
                holder.extraView.setTextColor(context.getResources().getColor(R.color.music_item_title_text_white));

            }

            // Hides the icon that a recycled, previously playing row may still show.
            holder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches the title, name, extra and icon views of one row.
     */
    private class MusicItemHolder {

        private TextView titleView;
        private TextView nameView;
        private TextView extraView;
        private ImageView iconView;
    }
}
