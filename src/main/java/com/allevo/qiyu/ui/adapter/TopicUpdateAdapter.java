/*
 * Shows a list of topics that have new articles. Each row displays the number of updated articles,
 * a cover image, the title, and the article and subscriber counts. setData replaces the whole
 * list, and getView binds one TopicInfo per position through a view holder kept in the row's tag.
 * The hosting CommonActivity's night mode picks the placeholder images.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

import java.util.ArrayList;

/**
 * 话题更新列表Adapter
 */
public class TopicUpdateAdapter extends BaseAdapter {

    private CommonActivity activity;
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<TopicInfo> items = new ArrayList<TopicInfo>();

    class UpdateViewHolder {
        ImageView imageView;
        TextView updateNumView;
        TextView titleView;
        TextView countView;
    }

    /**
     * Assigns nothing. getView needs context and activity, which only the Context constructor
     * sets.
     */
    public TopicUpdateAdapter() {
    }

    public TopicUpdateAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is a CommonActivity.
        this.activity = (CommonActivity) context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * src must not be null. The list is cleared, refilled with its elements, and then the view is
     * notified.
     */
    public void setData(ArrayList<TopicInfo> src) {
        items.clear();
        items.addAll(src);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        UpdateViewHolder updateViewHolder;
        if (view == null) {
            updateViewHolder = new UpdateViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_topic_update_list_item, null);
            updateViewHolder.imageView = (ImageView) view.findViewById(R.id.iv_topic_gv);
            updateViewHolder.updateNumView = (TextView) view.findViewById(R.id.tv_topic_updata_item);
            updateViewHolder.titleView = (TextView) view.findViewById(R.id.tv_topicupdate_gv_name);
            updateViewHolder.countView = (TextView) view.findViewById(R.id.tv_topicupdate_gv_num);
            view.setTag(updateViewHolder);
        } else {
            updateViewHolder = (UpdateViewHolder) view.getTag();
        }
        // Every field is set on every call, even when empty, so a recycled row shows nothing of
        // the topic it held before.
        TopicInfo bean = items.get(position);
        // Appending an empty string turns the number into text. Passing the int straight to
        // setText would be read as a string resource id.
        updateViewHolder.updateNumView.setText(bean.getArticleUpdateNum()+"");
        // 加载海报
        if (!TextUtils.isEmpty(bean.getHeadImgUrl())) {
            // The head image URL wins over imgUrl, and the placeholder follows night mode. Rows
            // with neither URL get a fixed default image.
            ImageFetcher.getInstance().loadImage(context, bean.getHeadImgUrl(), updateViewHolder.imageView,!activity.mBaseApp.isNightMode()? R.drawable.all_topic_img_white : R.drawable.all_topic_img_night);
        } else if (!TextUtils.isEmpty(bean.getImgUrl())) {
            ImageFetcher.getInstance().loadImage(context, bean.getImgUrl(), updateViewHolder.imageView, !activity.mBaseApp.isNightMode()? R.drawable.all_topic_img_white : R.drawable.all_topic_img_night);
        } else {
            updateViewHolder.imageView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
        }
        // 加载title
        if (!TextUtils.isEmpty(bean.getTitle())) {
            // Empty titles are cleared explicitly, so a recycled row doesn't keep the previous
            // topic's title.
            updateViewHolder.titleView.setText(bean.getTitle());
        } else {
            updateViewHolder.titleView.setText("");
        }
        // 加载文章数和订阅数
        updateViewHolder.countView.setText(bean.getArticlesNum() + "篇/" + bean.getSubscribeNum() + "人订阅");
        return view;
    }


}
