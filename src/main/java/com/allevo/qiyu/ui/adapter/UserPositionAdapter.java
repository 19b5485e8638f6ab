/*
 * Lists nearby users. Each AppUserPositionListEntity becomes a row with a nickname, a signature,
 * the entry's content text (shown in the time view), an age, a sex badge and a small avatar.
 * Tapping the row opens that user's home page through SwitchPageUtils. getView inflates
 * user_position_list_item only for a new row and caches its views in a PositionHolder set as the
 * row tag. The texts it binds are cleared when their source is empty, so recycled rows keep no
 * stale values. setPositions swaps the list and redraws.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.FanMoviePersonNearData;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 附近用户列表adapter
 */
public class UserPositionAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor or setPositions; getCount and getItem read it
     * directly with no null check.
     */
    private ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> positions;
    private ImageFetcher imageFetcher;
    private Context context;
    /**
     * Refers to the holder of the row bound most recently; getView reassigns it in both branches
     * before use, so no row state is carried between calls.
     */
    private PositionHolder holder;

    public UserPositionAdapter(ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> positions, ImageFetcher imageFetcher, Context context) {
        this.positions = positions;
        this.imageFetcher = imageFetcher;
        this.context = context;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new PositionHolder();
            // Inflated with a null parent, so the row root's layout params are not taken from the
            // ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_position_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.upli_tv_name);
            holder.sign = (TextView) convertView.findViewById(R.id.upli_tv_sign);
            holder.icon = (ImageView) convertView.findViewById(R.id.upli_iv_icon);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.upli_iv_sex);
            holder.year = (TextView) convertView.findViewById(R.id.upli_tv_year);
            holder.time = (TextView) convertView.findViewById(R.id.upli_tv_time);
            holder.position = (TextView) convertView.findViewById(R.id.upli_tv_position);
            holder.sexContainer = (RelativeLayout) convertView.findViewById(R.id.upli_rl_sex_container);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.divider=convertView.findViewById(R.id.line_one);
            convertView.setTag(holder);
        } else {
            holder = (PositionHolder) convertView.getTag();
        }

        // Declared final so the row's tap handler can capture this position's entity.
        final FanMoviePersonNearData.AppUserPositionListEntity entity = positions.get(position);
        if (entity != null) {
            if (!Utils.isEmpty(entity.getNickname())) {
                holder.name.setText(entity.getNickname());
            } else {
                holder.name.setText("");
            }
            if (!Utils.isEmpty(entity.getSignature())) {
                holder.sign.setText(entity.getSignature());
            } else {
                holder.sign.setText("");
            }
            if (!Utils.isEmpty(entity.getSignature())) {
                holder.sign.setText(entity.getSignature());
            } else {
                holder.sign.setText("");
            }
            // The entity's content string is what the view named time displays.
            if (!Utils.isEmpty(entity.getContent())) {
                holder.time.setText(entity.getContent());
            } else {
                holder.time.setText("");
            }

            // An age of 0 clears the year text.
            if (entity.getAge() != 0) {
                holder.year.setText("" + entity.getAge());
            } else {
                holder.year.setText("");
            }

            // For the sex badge, "0" selects boy_sex on sex_color_boy and "1" selects girl_sex on
            // sex_color_girl. Any other value, and an empty one, fall back to the boy styling. For
            // example, "2" and "" both show boy_sex on sex_color_boy. Every branch sets both the
            // icon and the background, so a recycled row never keeps the previous user's badge.
            if (!Utils.isEmpty(entity.getSex())) {
                if (entity.getSex().equals("0")) {
                    holder.sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_sex));
                    holder.sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_boy));
                } else {
                    if (entity.getSex().equals("1")) {
                        holder.sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.girl_sex));
                        holder.sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_girl));
                    }else{
                        holder.sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_sex));
                        holder.sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_boy));
                    }
                }
            } else {
                holder.sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_sex));
                holder.sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_boy));
            }

            // Loads only a non-null URL. Otherwise the icon shows the default image.
            if (entity.getHeadImgMinUrl() != null) {
                imageFetcher.loadImage(context, entity.getHeadImgMinUrl(), holder.icon, R.drawable.test_bg);
            } else {
                holder.icon.setImageResource(R.drawable.test_bg);
            }
        }
        // Bound for every row, even one with a null entity; the check inside makes such a row's
        // tap a no-op, as it does for an empty id.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null && !TextUtils.isEmpty(entity.getId())) {
                    SwitchPageUtils.jumpUserHomeActivity(context, entity.getId());
                }
            }
        });
        return convertView;
    }


    /**
     * Replaces the reference rather than copying the list, then has the list view redraw from the
     * new data.
     */
    public void setPositions(ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }


    class PositionHolder {
        RelativeLayout container;
        RelativeLayout sexContainer;
        TextView name;
        TextView sign;
        TextView year;
        TextView position;
        TextView time;
        ImageView icon;
        ImageView sexIcon;
        View divider;
    }
}
