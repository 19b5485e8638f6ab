/*
 * Shows one topic card with an image, title, description, the title of its first content item, and
 * a subscribe button. bindData copies a Topictopinfo into the views and keeps it as topicInfo,
 * which the click handler and both listeners read afterwards. A tap on subscribe, when logged in
 * and online, calls SubscribeModel, sets the stored flag to "1", updates the button at once and
 * broadcasts a notification; when logged out it starts login instead. A NotifyManager listener
 * keeps the button in step with subscribe-state broadcasts that carry this topic's id.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.Contentlist;
import com.allevo.qiyu.ui.model.entity.Topictopinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 话题栏目、推荐专题
 */
public class TopicLmView extends RelativeLayout implements View.OnClickListener,BindableView {
    private Context context;
    private CommonActivity activity;
    private RelativeLayout rlIvTopicLm;
    private ImageView topicImage;
    private LinearLayout subscribeLayout;
    private LinearLayout newLayout;
    private ImageView subscribeIcon;
    private TextView subscribeText;
    private TextView titleText;
    private TextView descText;
    private TextView newText;

    /**
     * Last bound item; stays null until bindData receives a Topictopinfo, and is changed in place
     * when the subscribe state changes, so binding the same object again shows the new state.
     */
    private Topictopinfo topicInfo;
    private SubscribeModel subscribeModel;
    /**
     * Read and cleared by the login listener; a login success leads to a subscribe only while this
     * is true.
     */
    private boolean waitingLogin;
    public TopicLmView(Context context) {
        super(context);
        this.context = context;
        // The cast requires the context to be a CommonActivity, or construction throws
        // ClassCastException; its mBaseApp supplies the night-mode flag used to pick placeholders.
        activity = (CommonActivity) context;
        initView();
    }

    @Override
    public void bindData(Object data, int position) {
        // Null or data of any other type leaves the views showing whatever was bound before.
        if (data != null && data instanceof Topictopinfo ){
            this.topicInfo = (Topictopinfo) data;

            if (!TextUtils.isEmpty(topicInfo.getImgUrl())) {
                // The placeholder follows night mode; the empty listener leaves setting the image
                // to ImageFetcher.
                ImageFetcher.getInstance().loadImage(context, topicInfo.getImgUrl(), topicImage,
                        !activity.mBaseApp.isNightMode()?R.drawable.default_hscrollpagerview_image_white:R.drawable.default_hscrollpagerview_image_night, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean success, Drawable drawable) {

                    }
                    });
            } else {
                topicImage.setImageResource(!activity.mBaseApp.isNightMode()?R.drawable.default_hscrollpagerview_image_white:R.drawable.default_hscrollpagerview_image_night);
            }

            // Only the exact string "1" counts as subscribed; "0", null or any other value shows
            // the icon and the subscribe prompt in yellow.
            if(topicInfo.getIsSubscribe() != null && "1".equals(topicInfo.getIsSubscribe())){
                subscribeIcon.setVisibility(View.GONE);
                subscribeText.setText("已订阅");
                subscribeText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
            }else{
                subscribeIcon.setVisibility(View.VISIBLE);
                subscribeText.setText("订阅");
                subscribeText.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
            }

            // Empty titles and descriptions are set to "" so a reused view does not keep the
            // previous item's text.
            if(!TextUtils.isEmpty(topicInfo.getTitle())){
                titleText.setText(topicInfo.getTitle());
            }else{
                titleText.setText("");
            }

            if(!TextUtils.isEmpty(topicInfo.getDesc())){
                descText.setText(topicInfo.getDesc());
            }else{
                descText.setText("");
            }
            // The latest-entry row is shown only when the first content item and its object both
            // exist; only index 0 is read, whatever follows it.
            if(topicInfo.getContentList() != null && topicInfo.getContentList().size()>0){
                if(topicInfo.getContentList().get(0) != null && topicInfo.getContentList().get(0).getObject() !=null){
                    newLayout.setVisibility(View.VISIBLE);
                    newText.setText(topicInfo.getContentList().get(0).getObject().getTitle());
                }else{
                    newLayout.setVisibility(View.GONE);
                    newText.setText("");
                }
            }else{
                newLayout.setVisibility(View.GONE);
                newText.setText("");
            }
        }
    }

    @Override
    public void release() {
        // Reloads the image with the recommended-topic placeholders, the night variant in night
        // mode.
        if (!TextUtils.isEmpty(topicInfo.getImgUrl())) {
            ImageFetcher.getInstance().loadImage(context, topicInfo.getImgUrl(), topicImage,
                    activity.mBaseApp.isNightMode()?R.drawable.default_recc_topic_image_night:R.drawable.default_recc_topic_image_white,null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removal in onDetachedFromWindow, so the listeners follow the window
        // lifecycle.
        NotifyManager.getInstance().registerListener(notifyListener);
        LoginManager.getInstance().registerListener(loginListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
        LoginManager.getInstance().unregisterListener(loginListener);
    }

    private void initView() {
        // Inflating with this as the parent makes the layout's views children of this view, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_topic_lm, this);

        rlIvTopicLm = (RelativeLayout) findViewById(R.id.rl_iv_topic_lm);
        topicImage = (ImageView) findViewById(R.id.iv_topic_lm);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_subscr);
        newLayout = (LinearLayout) findViewById(R.id.ll_topic_lm_new);
        subscribeIcon = (ImageView) findViewById(R.id.iv_topic_sub_icon);
        subscribeText = (TextView) findViewById(R.id.tv_topic_sub_icon);
        titleText = (TextView) findViewById(R.id.tv_topic_lm_title);
        descText = (TextView) findViewById(R.id.tv_topic_lm_des);
        newText = (TextView) findViewById(R.id.tv_topic_lm_new);

        // All four views share onClick, which branches on the view id; the image and its container
        // fall through to the default branch.
        newLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        topicImage.setOnClickListener(this);
        rlIvTopicLm.setOnClickListener(this);
        subscribeModel = new SubscribeModel();
        // Both listeners are registered at construction and again on each attach, and removed
        // when the view leaves its window.
        NotifyManager.getInstance().registerListener(notifyListener);
        LoginManager.getInstance().registerListener(loginListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_topic_lm_new:
                if (topicInfo != null && topicInfo.getContentList() != null && topicInfo.getContentList().size() > 0 ) {
                    // An objectType of exactly "1" opens article details; any other value, null
                    // included, opens video details.
                    if (!"1".equals(topicInfo.getContentList().get(0).getObjectType())){
                        SwitchPageUtils.openCsVideoDetailsActivity(context, topicInfo.getContentList().get(0).getObject().getId());
                    }else{
                        SwitchPageUtils.jumpArticleDetailActivity(context, topicInfo.getContentList().get(0).getObject().getId());
                    }
                }
                break;
            case R.id.ll_subscr:
                // Login is checked first, then the network, then the current state, so a
                // logged-out user is sent to login even when offline.
                if(LoginManager.getInstance().isLoginIn()){
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        // Only a state of exactly "0" starts a subscribe; "1" or null ignores the
                        // tap. The button is updated right after the call, without reading any
                        // result from it.
                        if (topicInfo != null && topicInfo.getIsSubscribe() != null && "0".equals(topicInfo.getIsSubscribe())) {
                            subscribeModel.subscribe(topicInfo.getId());
                            topicInfo.setIsSubscribe("1");
                            subscribeIcon.setVisibility(View.GONE);
                            subscribeText.setText("已订阅");
                            subscribeText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
                            // Broadcasts with empty data; this view's own listener reacts only to
                            // "recommend_item_subscr_notify", so it ignores this action.
                            NotifyManager.getInstance().notify("", "recommend_article_subscr_notify");
                        }
                    } else {
                        CommonToast.showToast(context, "网络不给力，请稍后重试", Toast.LENGTH_SHORT);
                    }
                }else{
                    LoginManager.getInstance().doLogin(context);
                }
                break;
            default:
                // Covers the image and its container: opens the source detail page for this topic
                // with type "5" when the id is not empty.
                if (!TextUtils.isEmpty(topicInfo.getId())) {
                    SwitchPageUtils.jumpSourceDetailActivity(context, topicInfo.getId(), "5");
                }
                break;
        }
    }

    ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            // Clearing the flag before subscribing means a second success callback does not
            // subscribe again.
            if (waitingLogin) {
                waitingLogin = false;
                if (topicInfo != null) {
                    subscribeModel.subscribe(topicInfo.getId());
                } else {
                    if (topicInfo != null)
                        subscribeModel.subscribe(topicInfo.getId());
                }
            }
        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginOutSuccess() {

        }
    };

    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onNotify(Object data, String action) {
            // Expects data to be an ArrayList whose first two strings are a topic id and a
            // subscribe status.
            if (action.equals("recommend_item_subscr_notify")) {
                if(data != null){
                    ArrayList<String> array = (ArrayList<String>) data;
                    String artId = array.get(0);
                    String status = array.get(1);
                    // Only a matching id updates this card; for example ["42","0"] with topic id
                    // "42" stores "0" and shows the icon with the subscribe prompt again.
                    if (topicInfo != null && topicInfo.getId().equals(artId) ) {
                        topicInfo.setIsSubscribe(status);
                        if("1".equals(topicInfo.getIsSubscribe())){
                            subscribeIcon.setVisibility(View.GONE);
                            subscribeText.setText("已订阅");
                            subscribeText.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
                        }else{
                            subscribeIcon.setVisibility(View.VISIBLE);
                            subscribeText.setText("订阅");
                            subscribeText.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                        }

                    }
                }
            }

        }
    };
}
