/*
 * Shows the header of a video page: title, optional description, source avatar and nickname,
 * praise and collect buttons with day and night icons, a share button and a tag cloud. bindData
 * stores the Videoinfo that every click handler and callback reads, so it must run before any
 * button is tapped. Praise taps go through PraiseToggler, and the result comes back as
 * "video_details_praise" or "video_details_unpraise" broadcasts that set the icon and adjust the
 * praise count. Collect taps go through CollectModel2, whose onLoadFinish flips the collect state.
 * Both paths call updatePraiseState, which animates the chosen icon and blocks both buttons until
 * the background animation ends.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.social.PraiseToggler;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.CollectModel2;
import com.allevo.qiyu.ui.model.entity.TagList;
import com.allevo.qiyu.ui.model.entity.Videoinfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class CsVideoDetailsView extends LinearLayout implements BaseModel.IModelListener, BindableView {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private CircularImageView avatarView;
    private TextView sourceNameView;
    private LinearLayout praiseLayout;
    private ImageView praiseBackgroundView;
    private ImageView praiseIconView;
    private LinearLayout collectLayout;
    private ImageView collectBackgroundView;
    private ImageView collectIconView;
    private ImageView shareView;
    private LinearLayout sourceLayout;
    /**
     * Set only by bindData with a non-null value; the click handlers and callbacks dereference it
     * without a check.
     */
    private Videoinfo videoInfo;
    /**
     * A new toggler is built on every praise tap from the Videoinfo bound at that moment.
     */
    private PraiseToggler player;
    private CollectModel2 model;
    private TagCloudLayout tagLayout;
    /**
     * tagList and tagNames are parallel: entry i of tagNames is the name of entry i of tagList, so
     * a tag-cloud click position maps straight back to tagList.
     */
    private List<TagList> tagList = new ArrayList<>();
    private List<String> tagNames = new ArrayList<>();
    private VideoTagAdapter tagAdapter;
    private CommonActivity activity;
    // 点赞状态通知监听器
    private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String action) {
            //接收到点赞通知
            if (action.equals("video_details_praise")&&data!=null) {
                // The state string "1" means praised, and any other value means not praised.
                String state = (String) data;
                updatePraiseState(praiseIconView,praiseBackgroundView,state);
                // With a non-empty count and state "1" the count goes up by one, e.g. "12" becomes
                // "13"; in every other case, an empty count included, it is set to "1". A
                // non-numeric count makes parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(videoInfo.getPraiseNum()) && state.equals("1")) {
                    videoInfo.setPraiseNum("" + (Integer.parseInt(videoInfo.getPraiseNum()) + 1));
                } else {
                    videoInfo.setPraiseNum("1");
                }
                //接收到取消点赞通知
            } else if (action.equals("video_details_unpraise")&&data!=null) {
                String state = (String) data;
                updatePraiseState(praiseIconView,praiseBackgroundView,state);
                // The count goes down by one only when it is non-empty and the state is not "1",
                // e.g. "13" becomes "12"; an empty count is left as it is.
                if (!TextUtils.isEmpty(videoInfo.getPraiseNum())&&!state.equals("1")) {
                    videoInfo.setPraiseNum("" + (Integer.parseInt(videoInfo.getPraiseNum()) - 1));
                }
            }
        }
    };

    public CsVideoDetailsView(Context context) {
        super(context);
        init(context);
    }

    public CsVideoDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CsVideoDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The context must be a CommonActivity or this cast throws; the activity supplies the
        // night-mode flag and the PraiseToggler host.
        activity = (CommonActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_csvideo_details, this);
        titleView = (TextView) findViewById(R.id.tv_csvoide_title);
        contentView = (TextView) findViewById(R.id.tv_csvoide_content);
        avatarView = (CircularImageView) findViewById(R.id.iv_item_movie_userconmmnet);
        sourceLayout= (LinearLayout) findViewById(R.id.ll_csvoide_name);
        sourceNameView = (TextView) findViewById(R.id.tv_csvoide_name);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_csvideo_details_zan);
        praiseLayout.setVisibility(GONE);
        praiseBackgroundView = (ImageView) findViewById(R.id.iv_csvideo_details_wantsee_sp);
        praiseIconView = (ImageView) findViewById(R.id.iv_csvideo_details_wantsee);
        collectLayout = (LinearLayout) findViewById(R.id.ll_csvideo_details_sc);
        collectBackgroundView = (ImageView) findViewById(R.id.iv_csvideo_details_havesee_sp);
        collectIconView = (ImageView) findViewById(R.id.iv_csvideo_details_havesee);
        shareView = (ImageView) findViewById(R.id.iv_csvideo_share);
        tagLayout = (TagCloudLayout) findViewById(R.id.tags_csvideo_container);
        // Tags are used only above KitKat (API 19); at API 19 and below the cloud stays hidden and
        // bindData does not fill it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setItemClickListener(new TagCloudLayout.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // The position indexes tagList, which is in the same order as the names given
                    // to the adapter.
                    SwitchPageUtils.openTagListActivity(context, tagList.get(position).getId(), tagList.get(position).getTagName());
                }
            });
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        sourceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a source with an id opens the source page; a tap before bindData throws,
                // because videoInfo is still null.
                if (videoInfo.getArticleSource() != null && videoInfo.getArticleSource().getId() != null) {
                    SwitchPageUtils.jumpSourceDetailActivity(CsVideoDetailsView.this.context, videoInfo.getArticleSource().getId());
                }
            }
        });
        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player=new PraiseToggler(activity,videoInfo);
                player.setSource(1);
                player.togglePraise();
            }
        });
        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users trigger a "video_details_collect_login" broadcast with null
                // data for some other listener to act on. Logged-in users send a cancel request
                // when isCollect is "1" and a collect request otherwise, and the outcome arrives
                // in onLoadFinish.
                if (LoginManager.getInstance().isLoginIn()) {
                    if ("1".equals(videoInfo.getIsCollect())) {
                        model.cancelCollect(videoInfo.getId());
                    } else {
                        model.collect(videoInfo.getId());
                    }
                } else {
                    NotifyManager.getInstance().notify(null, "video_details_collect_login");
                    Log.d("a", "------mOnNotifyListener notify");
                }
            }
        });
        NotifyManager.getInstance().unRegisterListener(notifyListener);
        NotifyManager.getInstance().registerListener(notifyListener);
        model = new CollectModel2();
        // Registers this view so that onLoadFinish receives the results of collect and cancel
        // requests.
        model.register(this);
    }


    /**
     * Fills the views from videoInfo; runs on every non-null bind.
     */
    private void bindData() {
        titleView.setText(videoInfo.getTitle());
        if (TextUtils.isEmpty(videoInfo.getDescription())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(videoInfo.getDescription());
        }
        if (videoInfo.getArticleSource() != null && videoInfo.getArticleSource().getHeadImgUrl() != null) {
            ImageFetcher.getInstance().loadImage(context, videoInfo.getArticleSource().getHeadImgUrl(), avatarView, R.drawable.default_circle_avatar);
        } else {
            avatarView.setImageResource(R.drawable.default_circle_avatar);
        }

        // Without a nickname the name view keeps its previous text.
        if (videoInfo.getArticleSource() != null && videoInfo.getArticleSource().getNickname() != null) {
            sourceNameView.setText(videoInfo.getArticleSource().getNickname());
        }
        // A praised video shows the pressed icon; otherwise night mode picks the night icon over
        // the day icon. The collect icon on the next line follows the same rule.
        praiseIconView.setImageResource("1".equals(videoInfo.getIsPraise()) ? R.drawable.fanmovie_zan_press_new : (activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan));
        collectIconView.setImageResource("1".equals(videoInfo.getIsCollect()) ? R.drawable.iv_video_detailsz_sc_y : (activity.mBaseApp.isNightMode() ? R.drawable.iv_video_detailsz_sc_night : R.drawable.iv_video_detailsz_sc_white));
        // The share listener is set again on each bind and broadcasts
        // "video_details_collect_share" with an empty string as data.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyManager.getInstance().notify("", "video_details_collect_share");
            }
        });
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // The tag lists are rebuilt only for a non-empty tag list; a null or empty list leaves
            // the previous tags and adapter in place.
            if (videoInfo.getTagsList() != null && videoInfo.getTagsList().size() > 0) {
                tagList.clear();
                tagNames.clear();
                tagList.addAll(videoInfo.getTagsList());
                for (int i = 0; i < tagList.size(); i++) {
                    tagNames.add(tagList.get(i).getTagName());
                }
                tagAdapter = new VideoTagAdapter(context, tagNames);
                tagLayout.setAdapter(tagAdapter);
            }
        }
    }

    @Override
    public void bindData(Object bindData, int type) {
        if(bindData!=null){
            videoInfo= (Videoinfo)bindData;
            bindData();
        }
    }

    @Override
    public void release() {

    }

    /**
     * The reference comparison picks the branch: the praise icon view updates the praise icon and
     * background, and any other view takes the collect branch. The view passed in then zooms to
     * 1.5x while the background grows to 2x and fades out. Both buttons are unclickable while that
     * background animation runs and are re-enabled at its end, when the background is hidden
     * again.
     */
    private void updatePraiseState(ImageView praiseIconView, ImageView iconBackView, String state) {
        {
            if(praiseIconView==this.praiseIconView){
                this.praiseIconView.setImageResource(("1".equals(state) ? R.drawable.fanmovie_zan_press_new : (this.activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan)));
                if(praiseBackgroundView!=null){
                    praiseBackgroundView.setBackgroundResource("1".equals(state)?R.drawable.shape_video_iv_red:R.drawable.shape_video_iv_h);
                }
            }else{
                this.collectIconView.setImageResource(("1".equals(state) ? R.drawable.iv_video_detailsz_sc_y: (this.activity.mBaseApp.isNightMode() ? R.drawable.iv_video_detailsz_sc_night: R.drawable.iv_video_detailsz_sc_white)));
                if(collectBackgroundView!=null){
                    collectBackgroundView.setBackgroundResource("1".equals(state)?R.drawable.shape_video_ivs:R.drawable.shape_video_iv_h);
                }
            }
            praiseIconView.startAnimation(createZoomAnimation());
            // The background is shown only for the length of the fade; onAnimationEnd hides it
            // again.
            if (iconBackView != null) {
                iconBackView.setVisibility(View.VISIBLE);
            }
            AnimationSet as = createZoomFadeAnimation();
            if (iconBackView != null) {
                iconBackView.startAnimation(as);
            }
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    praiseLayout.setClickable(false);
                    collectLayout.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    praiseLayout.setClickable(true);
                    collectLayout.setClickable(true);
                    // 动画结束后消除背景动画
                    if (iconBackView != null) {
                        iconBackView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Doubles the view's size about its centre while fading it from opaque to clear, both over 600
     * ms; true makes the two parts share one interpolator.
     */
    private AnimationSet createZoomFadeAnimation() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(600L);
        as.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(600L);
        as.addAnimation(aa);
        return as;
    }

    /**
     * Scales the view to 1.5x about its centre over 600 ms.
     */
    private AnimationSet createZoomAnimation() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(600L);
        as.addAnimation(sa);
        return as;
    }

    @Override
    public void onLoadFinish(BaseModel target, int errorType, String data, boolean hasNext, boolean isNew, boolean isCache) {
        if (errorType == ErrorCode.SUCCESS) {
            // The state passed is the opposite of the current isCollect because the request
            // succeeded. For example, isCollect "1" means a cancel was sent, so "0" is drawn and
            // the field then becomes "0". The icon is computed before the flip, so the two steps
            // must stay in this order.
            updatePraiseState(collectIconView, collectBackgroundView, "1".equals(videoInfo.getIsCollect()) ? "0" : "1");

            if("1".equals(videoInfo.getIsCollect())){
                videoInfo.setIsCollect("0");
            }else{
                videoInfo.setIsCollect("1");
            }
        }
    }
}
