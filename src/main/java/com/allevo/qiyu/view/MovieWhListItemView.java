/*
 * Shows one want-to-see or have-seen entry in a list, with the signed-in user's avatar and a
 * bottom dialog for share, edit and delete. bindData reads the entry and its parent entity from a
 * map and stores the list position, then setUI fills the views from the entry. onClick serves the
 * more button and the dialog buttons attached in showShareDialog. It uses the stored entry, entity
 * and position, so it depends on an earlier bindData.
 */
package com.allevo.qiyu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonTextView;
import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.MovieWantseeShareActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MovieHaveseeModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.NumberFromatUtil;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.HashMap;

/**
 * 电影想/看页列表的view
 */
public class MovieWhListItemView extends LinearLayout implements View.OnClickListener, BindableView {

    private Context context;
    private CommonActivity activity;

    private TextView nameText;
    private TextView countText;
    private EmoticonTextView contentText;
    private TextView locationText;
    private TextView timeText;
    private StarRatingView ratingView;
    private ImageView avatarView;
    private ImageView wantseeMoreButton;
    private ImageView locationIcon;
    private AlertDialog shareDialog;
    private RelativeLayout ratingContainer;  // 星星布局

    private MoviedetailRecommendEntity.ContentList contentItem;   //item表示的内容
    private MoviedetailRecommendEntity entity;
    /**
     * Position from the last bind, passed to the have-seen editor and in the delete notification.
     */
    private int position;

    public MovieWhListItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The context must be a CommonActivity, or this cast throws.
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.moviedetail_wh_list_view, this);
        ratingContainer = (RelativeLayout) findViewById(R.id.rl_star_movie);
        nameText = (TextView) findViewById(R.id.tv_movie_name);
        countText = (TextView) findViewById(R.id.tv_movie_count);
        contentText = (EmoticonTextView) findViewById(R.id.tv_movie_content);
        locationText = (TextView) findViewById(R.id.tv_movie_location);
        timeText = (TextView) findViewById(R.id.tv_movie_time);

        ratingView = new StarRatingView(this.context, 15, 6);
        ratingView.setRatable(false);
        ratingContainer.addView(ratingView);

        avatarView = (ImageView) findViewById(R.id.civ_movie);
        wantseeMoreButton = (ImageView) findViewById(R.id.iv_movie_wantsee_more);
        locationIcon = (ImageView) findViewById(R.id.iv_movie_location);
        wantseeMoreButton.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            this.position = position;
            // Expects the entry under "content" and its parent under "entity". A missing entry
            // makes setUI throw at its first getter.
            HashMap<String, Object> dataMaps = (HashMap<String, Object>) data;
            contentItem = (MoviedetailRecommendEntity.ContentList) dataMaps.get("content");
            entity = (MoviedetailRecommendEntity) dataMaps.get("entity");
            setUI(contentItem);
        }
    }

    @Override
    public void release() {

    }

    private void setUI(MoviedetailRecommendEntity.ContentList contentItem) {
        nameText.setText(contentItem.getType() == 1 ? "想看" : "看过");
        countText.setText(contentItem.getWatchN() == 1 ? "想看" : "看过");

        // A watch count of 0 is shown as 1, so the text always names at least one viewing; for
        // example, getWatchN() of 3 becomes numberToChinese(3) followed by "刷".
        int count = contentItem.getWatchN();
        if (count == 0) {
            count += 1;
        }
        countText.setText(NumberFromatUtil.numberToChinese(count) + "刷");
        contentText.setText(contentItem.getContent());

        // Without a location, the icon and text become INVISIBLE, keeping their space.
        if (contentItem.getLocation() != null && !TextUtils.isEmpty(contentItem.getLocation())) {
            locationIcon.setVisibility(VISIBLE);
            locationText.setVisibility(VISIBLE);
            locationText.setText(contentItem.getLocation());
        } else {
            locationIcon.setVisibility(INVISIBLE);
            locationText.setVisibility(INVISIBLE);
        }

        if (contentItem.getType() == 1) {
            timeText.setText(TimeUtil.getDateString(contentItem.getCreateDate()));   //想看的时间
        } else {
            timeText.setText(TimeUtil.getDateString(contentItem.getWatchDate()));    //看过的时间
        }

        // Star visibility depends only on the rating, for either type: any positive value shows
        // the stars and 0 hides them.
        if (contentItem.getRating() > 0) {
            ratingView.setVisibility(VISIBLE);
            ratingView.setRate(contentItem.getRating());
        } else {
            ratingView.setVisibility(GONE);
        }

        // The avatar is the signed-in owner's head image, not data from the entry, with the
        // default circle avatar when the URL is empty.
        String headImgUrl = LoginManager.getInstance().getOwnerInfo().getHeadImgUrl();
        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageFetcher.getInstance().loadImage(context, LoginManager.getInstance().getOwnerInfo().getHeadImgUrl(), avatarView, R.drawable.default_circle_avatar, null);
        } else {
            avatarView.setImageResource(R.drawable.default_circle_avatar);
        }

    }

    /**
     * 创建弹出框
     */
    private void createShareDialog(int style) {
        shareDialog = new AlertDialog(activity, style) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Widens the dialog to the parent's width once its window is created during the
                // first show().
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(params);
            }
        };
    }

    /**
     * 显示弹出框
     */
    private void showShareDialog(int style, int layoutId) {
        // Reused until dismissShareDialog sets it to null. An outside touch or back closes it
        // without clearing the field.
        if (shareDialog == null) {
            createShareDialog(style);
        }
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.film_add);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        shareDialog.show();
        // The content is set after show() so that the content AlertDialog installs on first show
        // does not replace it, and the listeners are attached again on each show.
        window.setContentView(layoutId);
        window.findViewById(R.id.iv_share_dialog_share).setOnClickListener(this);
        window.findViewById(R.id.iv_share_dialog_update).setOnClickListener(this);
        window.findViewById(R.id.iv_share_dialog_delete).setOnClickListener(this);
        window.findViewById(R.id.iv_share_dialog_close).setOnClickListener(this);
    }

    /**
     * 隐藏弹出框
     *
     */
    public void dismissShareDialog() {
        // Assumes the dialog exists. Within this class it is called only from the dialog's
        // buttons.
        shareDialog.dismiss();
        shareDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_movie_wantsee_more:
                showShareDialog(3, R.layout.share_movie_wh);
                break;
            case R.id.iv_share_dialog_close:
                dismissShareDialog();
                break;

            case R.id.iv_share_dialog_share:

                // Rating and watch count reach the share screen through static fields set before
                // the jump. The type argument is always "1" here, whatever the entry's type.
                MovieWantseeShareActivity.raing = contentItem.getRating();
                MovieWantseeShareActivity.wcount = contentItem.getWatchN() + "";
                SwitchPageUtils.jumpMovieWantseeShareActivity(activity, entity, contentText.getText().toString(), "1");

                break;
            case R.id.iv_share_dialog_update:

                Log.d("a", "---iid=" + contentItem.getId() + "," + position);
                // Opens the have-seen editor with the entry's id and its list position.
                SwitchPageUtils.jumpMovieHaveseeActivity(context, entity.getMovieInfo().get_id(), entity, contentText.getText().toString(), contentItem.getId(), position);
                break;

            case R.id.iv_share_dialog_delete:
                // With a network, this calls loadHaveSeeItem with the entry id, posts
                // "movie_wh_list_delete" with the position and closes the dialog, with no
                // confirmation step. Without one, only a toast is shown and the dialog stays open.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    MovieHaveseeModel model = new MovieHaveseeModel();
                    model.loadHaveSeeItem(contentItem.getId());

                    NotifyManager.getInstance().notify(position, "movie_wh_list_delete");

                    dismissShareDialog();
                } else {
                    CommonToast.showToastShort("呀！网络出问题惹~(=＞_＜＝)~");
                }
                break;

        }
    }

}
