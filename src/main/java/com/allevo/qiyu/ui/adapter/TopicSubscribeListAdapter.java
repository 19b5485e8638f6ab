/*
 * Lists a topic's subscribers below a fixed blank header. Position 0 is an empty view with a text
 * area 296 dp tall, and each later position shows one TopicSubscribeInfo with avatar, nickname and
 * signature. Positions are offset by one against subscribeList, and getCount and getItemAt both
 * account for this. Each row's container carries its subscriber as its tag, and the adapter itself
 * handles the click by opening that user's home page.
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
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.TopicSubscribeInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 功能描述：话题订阅人
 */
public class TopicSubscribeListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context                 context;
    private LayoutInflater          layoutInflater;
    private ImageFetcher            imageFetcher;
    private ArrayList<TopicSubscribeInfo> subscribeList = new ArrayList<TopicSubscribeInfo>();
    /**
     * Two view types: 0 for the header and 1 for subscriber rows. getItemViewType splits on
     * position only while this is 2.
     */
    private int                     viewTypeCount     = 2;

    public TopicSubscribeListAdapter(Context context, ImageFetcher imageFetcher) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * src must not be null; the list is replaced by its elements.
     */
    public void setData(ArrayList<TopicSubscribeInfo> src) {
        subscribeList.clear();
        subscribeList.addAll(src);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypeCount == 2 && position > 0) return 1;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    @Override
    public int getCount() {
        // One more than the list size to make room for the header: 3 subscribers give 4 rows, and
        // an empty list still gives 1.
        return (subscribeList==null?0:subscribeList.size())+1;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }


    public TopicSubscribeInfo getItemAt(int position) {
        if (position > 0) {
            // Shifts by one for the header, so position 2 returns the second subscriber, while
            // position 0 returns null.
            return subscribeList.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (position == 0) {
            // A recycled header is returned untouched because it has no data to bind.
            if (view == null) {
                View blankView = layoutInflater.inflate(R.layout.view_topic_detail_blank, null);
                TextView textView = (TextView) blankView.findViewById(R.id.tv);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                // The height is set in code from 296 dp, converted to pixels for the current
                // screen density.
                layoutParams.height = AppUIUtils.convertDipToPx(context, 296);
                textView.setLayoutParams(layoutParams);
                view = blankView;
            }
        } else view = getSubscribeView(position, view, parent);
        return view;
    }

    private View getSubscribeView(int position, View view, ViewGroup parent) {
        TopicSubscribeInfo itemData = getItemAt(position);
        View subscribeVview = view;
        // Because of the view types, a recycled view here is always a subscriber row, so its tag
        // is the SubscribeViewHolder set in createItemView.
        if (subscribeVview == null) {
            subscribeVview = createItemView();
        }
        bindItem((SubscribeViewHolder) subscribeVview.getTag(), itemData);
        return subscribeVview;
    }

    private View createItemView() {
        View view = layoutInflater.inflate(R.layout.view_topic_subscribe_list_item, null);
        SubscribeViewHolder subscribeViewHolder = new SubscribeViewHolder();
        subscribeViewHolder.avatarView = (ImageView) view.findViewById(R.id.author_image);
        subscribeViewHolder.nameView = (TextView) view.findViewById(R.id.author_name);
        subscribeViewHolder.signatureView = (TextView) view.findViewById(R.id.author_signature);
        subscribeViewHolder.containerView = view.findViewById(R.id.container);

        view.setTag(subscribeViewHolder);
        return view;
    }

    private void bindItem(SubscribeViewHolder holder, TopicSubscribeInfo itemData) {
        holder.signatureView.setText(itemData.getSignature());
        holder.nameView.setText(itemData.getNickname());
        holder.containerView.setOnClickListener(this);
        // The tag is overwritten on every bind, so a recycled row opens the subscriber it now
        // shows.
        holder.containerView.setTag(itemData);
        imageFetcher.loadImage(context, itemData.getHeadImgUrl(), holder.avatarView, R.drawable.default_circle_avatar);
    }

    private class SubscribeViewHolder {
        public ImageView avatarView;

        public TextView nameView;

        public TextView signatureView;

        public View     containerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                TopicSubscribeInfo data = (TopicSubscribeInfo) v.getTag();
                // Reads the subscriber that bindItem stored as the tag and opens that user's home
                // page by id.
                SwitchPageUtils.jumpUserHomeActivity(context, data.getId());
                break;
        }
    }

}
