/*
 * Shows a list of subscribable columns, each row holding an avatar, a title and a description. Row
 * views are reused through a ViewHolder kept in the view's tag. updateData replaces the contents
 * and redraws.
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
import com.allevo.qiyu.ui.model.entity.SubscribeList;

import java.util.ArrayList;
import java.util.List;

public class SubscribeRecommendAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps its own list. updateData clears it and copies the new rows in, so the list
     * passed in must be non-null.
     */
    private List<SubscribeList> subscribes = new ArrayList<SubscribeList>();
    private CommonActivity activity;

    public SubscribeRecommendAdapter(Context context) {
        this.context = context;
        // The context must be a CommonActivity, because its mBaseApp supplies the night-mode flag
        // for the avatar placeholder.
        activity = (CommonActivity)this.context;
    }

    @Override
    public Object getItem(int position) {
        return subscribes.get(position);
    }

    @Override
    public int getCount() {
        return subscribes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recom_subscr_lm, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_recom_sub_lm);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_recom_sub_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_recom_sub_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubscribeList userObj = subscribes.get(position);
        // A null avatar URL shows the night or day placeholder directly. Any other URL is loaded
        // with that same placeholder.
        if (userObj.getHeadImgUrl() != null) {
            ImageFetcher.getInstance().loadImage(context, userObj.getHeadImgUrl(), holder.avatarView, activity.mBaseApp.isNightMode() ?R.drawable.all_topic_img_night:R.drawable.all_topic_img_white);
        } else {
            holder.avatarView.setImageResource(activity.mBaseApp.isNightMode() ?R.drawable.all_topic_img_night:R.drawable.all_topic_img_white);
        }

        // Null text is replaced with an empty string, so a recycled row does not keep the title or
        // description of an earlier item.
        if (userObj.getTitle()!=null) {
            holder.titleView.setText(userObj.getTitle());
        } else {
            holder.titleView.setText("");
        }
        if (userObj.getDesc()!=null) {
            holder.descView.setText(userObj.getDesc());
        } else {
            holder.descView.setText("");
        }
        
        return convertView;
    }

    /**
     * 更新推荐列表
     * @param list
     */
    public void updateData(List<SubscribeList> list) {
        subscribes.clear();
        // The old rows are cleared before copying, so duplicates in the new list are kept as
        // separate rows.
        subscribes.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of a row, so a recycled row skips looking them up again.
     */
    private class ViewHolder {
        private ImageView avatarView;
        private TextView titleView, descView;
    }
}
