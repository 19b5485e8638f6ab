/*
 * Feeds a list of previously viewed articles and videos into rows, using one layout for articles
 * and a second layout, which adds a video-duration label, for videos. getView picks the layout
 * from getItemViewType and reuses the holder stored in the row's tag, then bindItem fills the
 * image, title, description and a "whole day" link. For articles, the image depends on the
 * network: on Wi-Fi an animated GIF loads at once, while on mobile data a static frame shows with
 * an overlay icon until the user taps it. openDetail routes a tap to the article or video detail
 * screen by the item's object type.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.appconfig.AppConfig;
import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.HistoryArticleData;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.List;

/**
 * Rows come from the list given to the constructor or to setItems, and item objects are changed in
 * place when a GIF is marked as loaded.
 */
public class HistoryArticleAdapter extends BaseAdapter {

    private Activity activity;
    private CommonActivity commonActivity;
    private List<HistoryArticleData.InfoListBean> historyItems;

    public HistoryArticleAdapter(Activity activity, List<HistoryArticleData.InfoListBean> historyItems) {
        this.activity = activity;
        // The constructor requires a CommonActivity: any other Activity fails this cast with a
        // ClassCastException.
        this.commonActivity = (CommonActivity) activity;
        this.historyItems = historyItems;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView hand back only a convertView of the same layout, so a video
        // row never receives an article view without the duration label.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {//1文章|2视频
        // A type of "2" maps to view type 1 (video layout) and anything else to 0. A null list
        // yields 0, matching the empty count from getCount.
        return historyItems == null ? 0 : historyItems.get(position).getObjectType().equals("2") ? 1 : 0;
    }

    @Override
    public int getCount() {
        return historyItems == null ? 0 : historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private HistoryArticleViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = new HistoryArticleViewHolder();
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_history_article, null);
                    initHolder(convertView, viewHolder);
                } else {
                    viewHolder = (HistoryArticleViewHolder) convertView.getTag();
                }
                // Binding runs on both new and reused views, so every field bindItem touches is
                // reset for the new position.
                bindItem(position, viewHolder);
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_history_vedio, null);
                    viewHolder.videoTimeView = (TextView) convertView.findViewById(R.id.iha_history_vedio_time);
                    initHolder(convertView, viewHolder);
                } else {
                    viewHolder = (HistoryArticleViewHolder) convertView.getTag();
                }
                HistoryArticleData.InfoListBean data = historyItems.get(position);
                if (data != null) {
                    // The duration is written even when empty, so a reused video row never keeps
                    // the previous item's time.
                    if (!TextUtils.isEmpty(data.getObject().getVideoTime())) {
                        viewHolder.videoTimeView.setText(data.getObject().getVideoTime());
                    } else {
                        viewHolder.videoTimeView.setText("");
                    }
                }
                bindItem(position, viewHolder);
                break;
        }
        return convertView;
    }

    /**
     * 绑定
     *
     * @param position
     * @param holder
     */
    private void bindItem(final int position, final HistoryArticleViewHolder holder) {
        // Only a non-empty recommended image URL triggers a network load; otherwise the day- or
        // night-mode placeholder is shown directly.
        final HistoryArticleData.InfoListBean bean = historyItems.get(position);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getObject().getImageRecommend())) {
                String pictureUrl = "";
                // The GIF choice applies only to articles (type "1"). Other types always load the
                // static recommended image.
                if (!TextUtils.isEmpty(bean.getObjectType()) && bean.getObjectType().equals("1")) {
                    if (NetworkUtils.isWifi(commonActivity)) {//WIFI情况下加载图片
                        // A URL containing ".gif@" marks an animated image. On Wi-Fi the item is
                        // flagged as loaded, so later binds and taps treat it as already playing.
                        if (bean.getObject().getImageRecommend().contains(".gif@")) {
                            bean.getObject().setIsLoadGif(true);
                            pictureUrl = bean.getObject().getGifImageRecommend();
                        } else {
                            pictureUrl = bean.getObject().getImageRecommend();
                        }
                        holder.iconView.setVisibility(View.GONE);
                    } else {//使用流量情况
                        // On mobile data, an unloaded GIF shows its static frame plus the visible
                        // icon as a tap hint. Once the user has tapped it, isLoadGif is true and
                        // the animated URL is used instead.
                        if (!bean.getObject().isLoadGif()) {
                            pictureUrl = bean.getObject().getImageRecommend();
                            if (pictureUrl.contains(".gif@")) {
                                holder.iconView.setVisibility(View.VISIBLE);
                            } else {
                                holder.iconView.setVisibility(View.GONE);
                            }
                        } else {
                            pictureUrl = bean.getObject().getGifImageRecommend();
                            holder.iconView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    pictureUrl = bean.getObject().getImageRecommend();
                }
                ImageFetcher.getInstance().loadImage(activity, pictureUrl, holder.imageView, CommonActivity.mBaseApp.isNightMode()
                        ? R.drawable.default_history_article_image_night : R.drawable.default_history_article_image_white, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean isLoadSuccess, final Drawable drawable) {
                        // The progress bar is hidden once loading ends, whether or not it
                        // succeeded. It is shown only by the image click handler before rebinding.
                        if (holder.progressView != null) {
                            holder.progressView.setVisibility(View.GONE);
                        }
                        // The drawable is applied through post so the view update runs on the UI
                        // thread regardless of which thread calls the listener.
                        holder.imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.imageView.setImageDrawable(drawable);
                            }
                        });
                    }
                });
            } else {
                holder.imageView.setImageResource(CommonActivity.mBaseApp.isNightMode()
                        ? R.drawable.default_history_article_image_night : R.drawable.default_history_article_image_white);
                if (holder.iconView != null) {
                    holder.iconView.setVisibility(View.GONE);
                }
            }

            //标题
            if (!TextUtils.isEmpty(bean.getObject().getTitle())) {
                holder.titleView.setText(bean.getObject().getTitle());
            }

            //描述
            if (!TextUtils.isEmpty(bean.getObject().getDescriptionRecommend())) {
                holder.descView.setText(bean.getObject().getDescriptionRecommend());
            }

            //按配置显示查看全天
            String open = AppConfig.getConfig("showLastDaysAll");
            // The link is shown only when the remote config key "showLastDaysAll" equals exactly
            // "1".
            if (open.equals("1")) {
                holder.dayAllView.setVisibility(View.VISIBLE);
            } else {
                holder.dayAllView.setVisibility(View.GONE);
            }

            //查看全天
            holder.dayAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list screen opens only when the item has a container id. It receives
                    // that id and the item's creation day.
                    if (!TextUtils.isEmpty(bean.getContainerId())) {
                        SwitchPageUtils.openHistoryAllListActivity(activity, bean.getContainerId(), bean.getCreateDay());
                    }
                }
            });

            //图片或gif点击
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap on an unloaded GIF flags it as loaded, shows progress and
                    // rebinds the same row, so bindItem now picks the animated URL. Any later tap,
                    // or a tap on a non-GIF image, opens the detail screen.
                    if (!bean.getObject().isLoadGif()) {
                        if (bean.getObject().getImageRecommend().contains(".gif@")) {
                            bean.getObject().setIsLoadGif(true);
                            holder.progressView.setVisibility(View.VISIBLE);
                            bindItem(position, holder);
                        } else {
                            openDetail(bean);
                        }
                    } else {
                        openDetail(bean);
                    }
                }
            });
        }
    }

    /**
     * 打开详情页
     *
     * @param bean
     */
    private void openDetail(HistoryArticleData.InfoListBean bean) {
        // Type "1" opens the article detail and "2" the video detail, each only with a non-empty
        // object id. Any other type does nothing.
        if (!TextUtils.isEmpty(bean.getObjectType()) && bean.getObjectType().equals("1")) {
            if (!TextUtils.isEmpty(bean.getObject().getId())) {
                SwitchPageUtils.jumpArticleDetailActivity(commonActivity, bean.getObject().getId());
            }
        } else if (!TextUtils.isEmpty(bean.getObjectType()) && bean.getObjectType().equals("2")) {
            if (!TextUtils.isEmpty(bean.getObject().getId())) {
                SwitchPageUtils.openCsVideoDetailsActivity(commonActivity, bean.getObject().getId());
            }
        }
    }

    class HistoryArticleViewHolder {
        ImageView imageView;//图片或者GIF
        TextView titleView;//标题
        TextView descView;//描述
        TextView dayAllView;//查看全天
        TextView videoTimeView;//视频播放时间
        ProgressBar progressView;//进度
        ImageView iconView;//用于点击显示
    }

    /**
     * Looks up the views shared by both layouts and stores the holder as the row's tag, which
     * getView reads back on reuse. The video label is set by the caller before this runs.
     */
    private void initHolder(View view, HistoryArticleViewHolder holder) {
        holder.imageView = (ImageView) view.findViewById(R.id.iha_history_article_img);
        holder.titleView = (TextView) view.findViewById(R.id.iha_history_article_title);
        holder.descView = (TextView) view.findViewById(R.id.iha_history_article_dec);
        holder.dayAllView = (TextView) view.findViewById(R.id.iha_day_all_article);
        holder.progressView = (ProgressBar) view.findViewById(R.id.iha_history_article_img_iconprogress);
        holder.iconView = (ImageView) view.findViewById(R.id.iha_history_article_img_icon);
        view.setTag(holder);
    }

    /**
     * Replaces the backing list and refreshes the list view. A null list shows zero rows.
     */
    public void setItems(List<HistoryArticleData.InfoListBean> items) {
        this.historyItems = items;
        notifyDataSetChanged();
    }

}
