/*
 * Shows topics in a grid; each cell has a cover image, title, article and subscriber counts, and a
 * subscribe toggle. Tapping the toggle either starts login or sends a subscribe or unsubscribe
 * request, chosen by the topic's isSubscribe flag. On success the callback changes the TopicInfo
 * in place, redraws the cell through updateSubscribeView and posts NotifyManager events so other
 * screens can follow. The topic is stored as the button's tag and compared by reference when the
 * answer arrives, so a cell recycled for another topic is left alone. Night mode from the hosting
 * CommonActivity picks the drawables.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.imageUtil.ImageFetcher;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.SubscribeTopicModel;
import com.allevo.qiyu.ui.model.UnsubscribeTopicModel;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.HtmlBaseResponseData;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.utils.AppActivityManager;

import java.util.ArrayList;

/**
 * 话题Grid列表Adapter
 */
public class TopicGridAdapter2 extends BaseAdapter {

    /**
     * Same object as context after the cast in the constructor; used to read the night mode flag.
     */
    private CommonActivity activity;
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<TopicInfo> topicList = new ArrayList<TopicInfo>();

    /**
     * Holds the four child views of a cell, so findViewById runs only when a cell is first
     * inflated.
     */
    class GridViewHolder {
        ImageView imageView;

        ImageView subscribeButton;
        TextView  nameView;
        TextView  countView;
    }

    /**
     * Leaves context, activity and layoutInflater null. getView and the request callbacks read
     * them, so only the Context constructor prepares the adapter for display.
     */
    public TopicGridAdapter2() {
    }

    public TopicGridAdapter2(Context context) {
        this.context = context;
        // The context must be a CommonActivity, otherwise this cast throws ClassCastException.
        this.activity = (CommonActivity) context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given elements into the adapter's own list. src must not be null, because addAll
     * throws NullPointerException on null.
     */
    public void setData(ArrayList<TopicInfo> src) {
        topicList.clear();
        topicList.addAll(src);
        notifyDataSetChanged();
    }

    /**
     * load more 时调用
     *
     * @param src
     */
    public void addData(ArrayList<TopicInfo> src) {
        // Appends without clearing, so passing an already shown page again repeats its topics.
        topicList.addAll(src);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        GridViewHolder gridViewHolder;
        if (view == null) {
            gridViewHolder = new GridViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_topic_gv, null);
            gridViewHolder.imageView = (ImageView) view.findViewById(R.id.iv_topic_gv);
            gridViewHolder.subscribeButton = (ImageView) view.findViewById(R.id.iv_topic_gv_btn);
            gridViewHolder.nameView = (TextView) view.findViewById(R.id.tv_topic_gv_name);
            gridViewHolder.countView = (TextView) view.findViewById(R.id.tv_topic_gv_num);
            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) view.getTag();
        }
        TopicInfo bean = topicList.get(position);
        // 加载海报
        if (!TextUtils.isEmpty(bean.getHeadImgUrl())) {
            // The head image URL takes precedence over imgUrl, and the night-mode drawable serves
            // as the placeholder. A topic with neither URL gets a fixed default image instead.
            ImageFetcher.getInstance().loadImage(context, bean.getHeadImgUrl(), gridViewHolder.imageView, !activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_white : R.drawable.all_topic_img_night);
        } else if (!TextUtils.isEmpty(bean.getImgUrl())) {
            ImageFetcher.getInstance().loadImage(context, bean.getImgUrl(), gridViewHolder.imageView, !activity.mBaseApp.isNightMode() ? R.drawable.all_topic_img_white : R.drawable.all_topic_img_night);
        } else {
            gridViewHolder.imageView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
        }
        // 加载是否关注图片
        gridViewHolder.subscribeButton.setImageResource(bean.getIsSubscribe() == 0 ? R.drawable.iv_topic_dy : activity.mBaseApp.isNightMode() ? R.drawable.iv_topic_ydy_night : R.drawable.iv_topic_ydy);
        // 加载title
        if (!TextUtils.isEmpty(bean.getTitle())) {
            // An empty or null title is set to an empty string, so a recycled cell does not keep
            // the previous topic's title.
            gridViewHolder.nameView.setText(bean.getTitle());
        } else {
            gridViewHolder.nameView.setText("");
        }
        // 加载文章数和订阅数
        gridViewHolder.countView.setText(bean.getArticlesNum() + "篇/" + bean.getSubscribeNum() + "人订阅");

        // The request callbacks update these same view instances once the server answers, if
        // the row still shows the same topic.
        final ImageView button = gridViewHolder.subscribeButton;
        final TextView countView = gridViewHolder.countView;
        // Marks which TopicInfo this button currently shows. updateSubscribeView checks it by
        // reference before redrawing.
        button.setTag(bean);

        gridViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the topic up by position when the tap happens, rather than using the bean
                // bound above. The button's tag still decides whether the answer redraws this
                // cell.
                onSubscribeClick(topicList.get(position), button, countView);
            }
        });

        return view;
    }

    /**
     * Null topics are ignored. When the user is not logged in, this call only registers the
     * listener and starts login; no request is sent.
     */
    public void onSubscribeClick(TopicInfo topicInfo, ImageView button, TextView countView) {
        if (topicInfo != null) {
            if (!LoginManager.getInstance().isLoginIn()) {
                LoginManager.getInstance().registerListener(loginListener);
                LoginManager.getInstance().doLogin(context);
            } else if (topicInfo.getIsSubscribe() == 0) {
                // isSubscribe 0 means not subscribed; any other value leads to unsubscribe.
                subscribe(topicInfo, button, countView);
            } else {
                unsubscribe(topicInfo, button, countView);
            }
        }
    }

    private void subscribe(final TopicInfo topicInfo, final ImageView button, final TextView countView) {
        final SubscribeTopicModel subscribeTopicModel = new SubscribeTopicModel();
        // A new model is created for each request. The callback keeps a reference to it so it can
        // read the server response after success.
        subscribeTopicModel.subscribe(topicInfo.getId(), new ResultCallback() {

            @Override
            public void onResult(int errCode, Object data) {
                if (errCode == ErrorCode.SUCCESS) {
                    topicInfo.setIsSubscribe(1);
                    // Counts are adjusted locally instead of being reloaded; for example, 12
                    // subscribers become 13 and the cell shows 13 at once.
                    topicInfo.setSubscribeNum(topicInfo.getSubscribeNum() + 1);
                    updateSubscribeView(topicInfo, button, countView);

                    DataResponse response = subscribeTopicModel.getResponse();
                    HtmlBaseResponseData htmlBaseResponseData = new HtmlBaseResponseData();
                    htmlBaseResponseData.setData(response);
                    htmlBaseResponseData.setActionkey("100002");
                    // The server response is wrapped with an action key and serialized by
                    // fastjson. It is then posted as JSON text under
                    // articledetail_subscribe_succeed.
                    String all = JSON.toJSON(htmlBaseResponseData).toString();
                    NotifyManager.getInstance().notify(all, "articledetail_subscribe_succeed");
                } else {
                    // The failure toast appends the error code to the localized message, so code 5
                    // yields the message followed by （错误：5）.
                    String content = context.getResources().getString(R.string.subscrible_fail) + "（错误：" + errCode + "）";
                    CommonToast.showToastShort(content);
                }
            }
        });
    }

    private void unsubscribe(final TopicInfo topicInfo, final ImageView button, final TextView countView) {
        final UnsubscribeTopicModel unsubscribeTopicModel = new UnsubscribeTopicModel();
        unsubscribeTopicModel.unsubscribe(topicInfo.getId(), new ResultCallback() {

            @Override
            public void onResult(int errCode, Object data) {
                if (errCode == ErrorCode.SUCCESS) {
                    topicInfo.setIsSubscribe(0);
                    // The guard keeps the count from going below zero: 1 becomes 0, while 0 stays
                    // 0.
                    if (topicInfo.getSubscribeNum() > 0) {
                        topicInfo.setSubscribeNum(topicInfo.getSubscribeNum() - 1);
                    }
                    updateSubscribeView(topicInfo, button, countView);
                    DataResponse response = unsubscribeTopicModel.getResponse();
                    HtmlBaseResponseData htmlBaseResponseData = new HtmlBaseResponseData();
                    htmlBaseResponseData.setData(response);
                    htmlBaseResponseData.setActionkey("100001");
                    String all = JSON.toJSON(htmlBaseResponseData).toString();
                    NotifyManager.getInstance().notify(all, "articledetail_unsubscribe_succeed");
                } else {
                    String content = context.getResources().getString(R.string.unsubscrible_fail) + "（错误：" + errCode + "）";
                    CommonToast.showToastShort(content);
                }
            }
        });
    }

    /**
     * Registered on LoginManager each time the toggle is tapped while the user is logged out.
     */
    private ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess() {
            // Posts topicDetailLogin with no payload. No subscribe request is made from here.
            NotifyManager.getInstance().notify(null, "topicDetailLogin");
        }

        @Override
        public void onLoginOutSuccess() {
        }

        @Override
        public void onLoginFailed() {
            CommonToast.showToastShort("登录失败");
        }
    };

    /**
     * Redraws the icon and count from topicInfo if the row still shows it, then broadcasts the
     * topic to other screens.
     */
    private void updateSubscribeView(TopicInfo topicInfo, ImageView button, TextView countView) {
        if (topicInfo != null) {
            if (button.getTag() != topicInfo) {
                // The row was recycled for another topic; it is redrawn from the data when shown.
            } else if (topicInfo.getIsSubscribe() == 1) {
                button.setImageDrawable(context.getResources().getDrawable(activity.mBaseApp.isNightMode() ? R.drawable.iv_topic_ydy_night : R.drawable.iv_topic_ydy));
            } else {
                button.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_topic_dy));
            }
            // The same tag check as above applies, so the count text changes only on a cell still
            // showing this topic.
            if (button.getTag() == topicInfo) {
                countView.setText(topicInfo.getArticlesNum() + "篇/" + topicInfo.getSubscribeNum() + "人订阅");
            }
            Log.d("a", "------updateSubscribeView" + AppActivityManager.mIsDataSize);
            // The broadcast happens whether or not the cell was redrawn. The flag picks the event
            // name, topicSubscribeAdd or topicSubscribe, and both carry the TopicInfo itself.
            if (AppActivityManager.mIsDataSize) {
                NotifyManager.getInstance().notify(topicInfo, "topicSubscribeAdd");
            } else {
                NotifyManager.getInstance().notify(topicInfo, "topicSubscribe");
            }
        }
    }
}
