/*
 * Shows the first of a movie's want-to-see ("想看") or have-seen ("看过") entries with the signed-in
 * user's avatar, and offers share, edit and delete through a bottom dialog. bindData takes a
 * MoviedetailRecommendEntity from a map, keeps the first ContentList entry and passes it to setUI.
 * onClick handles this view's own buttons and also the dialog's buttons, which showShareDialog
 * registers on each show. It relies on entity, firstContent and contentType having been set by an
 * earlier bindData.
 */
package com.allevo.qiyu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.allevo.qiyu.ui.model.MovieWantSeeModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.NumberFromatUtil;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电影详情页想/看 view
 */
public class MovieWhDetailView extends LinearLayout implements View.OnClickListener, BindableView {

    private Context context;
    private CommonActivity activity;                 //上下文

    private LinearLayout allMoreLayout;              //展开更多布局
    private TextView nameText;                       //想看，还是看过
    private TextView countText;                      //几刷
    private EmoticonTextView contentText;            //发布的内容
    private TextView locationText;                   //位置信息
    private TextView timeText;                       //时间
    private RelativeLayout ratingContainer;          //星星布局容器
    private StarRatingView ratingView;               //星星布局
    private ImageView avatarView;                    //头像
    private ImageView wantseeMoreButton;             //更多按钮
    private ImageView locationIcon;                  //位置图标
    private AlertDialog shareDialog;                 //分享弹出框
    private MoviedetailRecommendEntity entity;
    private ArrayList<MoviedetailRecommendEntity.ContentList> contentList;
    private MoviedetailRecommendEntity.ContentList firstContent;
    /**
     * Copied from the first entry's type in setUI. A value of 1 means a want-to-see entry and any
     * other value a have-seen entry, and onClick branches on it.
     */
    private int contentType;                         //发布内容的类型

    public MovieWhDetailView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.moviedetail_wh_view, this);
        allMoreLayout = (LinearLayout) findViewById(R.id.ll_go_all_movie_wh);
        ratingContainer = (RelativeLayout) findViewById(R.id.rl_star_movie);
        nameText = (TextView) findViewById(R.id.tv_movie_name);
        countText = (TextView) findViewById(R.id.tv_movie_count);
        contentText = (EmoticonTextView) findViewById(R.id.tv_movie_content);
        locationText = (TextView) findViewById(R.id.tv_movie_location);
        timeText = (TextView) findViewById(R.id.tv_movie_time);

        // The star view is built in code and made non-ratable, so it only displays a rating.
        ratingView = new StarRatingView(this.context, 15, 6);
        ratingView.setRatable(false);
        ratingContainer.addView(ratingView);

        avatarView = (ImageView) findViewById(R.id.civ_movie);
        wantseeMoreButton = (ImageView) findViewById(R.id.iv_movie_wantsee_more);
        locationIcon = (ImageView) findViewById(R.id.iv_movie_location);

        allMoreLayout.setOnClickListener(this);
        wantseeMoreButton.setOnClickListener(this);

    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            // Expects the entity under "DetailsEntityContentList" with a non-empty content list;
            // an empty list makes get(0) throw IndexOutOfBoundsException.
            HashMap<String, ?> datamaps = (HashMap<String, Object>) data;

            entity = (MoviedetailRecommendEntity) datamaps.get("DetailsEntityContentList");

            contentList = (ArrayList<MoviedetailRecommendEntity.ContentList>) entity.getContentList();

            firstContent = contentList.get(0);

            setUI(firstContent);
        }

    }

    @Override
    public void release() {

    }

    private void setUI(MoviedetailRecommendEntity.ContentList firstContent) {

        contentType = firstContent.getType();

        // Type 1 shows the creation date and hides rating, count and the "more" entry. Other types
        // show the watch date, rating and count, and show the "more" entry only for more than one
        // entry: 3 entries show it, 1 hides it.
        if (firstContent.getType() == 1) {
            timeText.setText(TimeUtil.getDateString(firstContent.getCreateDate()));
            ratingView.setVisibility(GONE);
            countText.setVisibility(GONE);
            allMoreLayout.setVisibility(GONE);
        } else {
            timeText.setText(TimeUtil.getDateString(firstContent.getWatchDate()));
            ratingView.setVisibility(VISIBLE);
            countText.setVisibility(VISIBLE);

            if (contentList.size() > 1) {
                allMoreLayout.setVisibility(VISIBLE);
            } else {
                allMoreLayout.setVisibility(GONE);
            }
        }
        nameText.setText(firstContent.getType() == 1 ? "想看" : "看过");

        // A watch count of 0 is shown as 1, so getWatchN() == 0 yields numberToChinese(1) followed
        // by "刷".
        int count = firstContent.getWatchN();
        if (count == 0) {
            count += 1;
        }
        countText.setText(NumberFromatUtil.numberToChinese(count) + "刷");
        // This check runs after the type branch and sets the final star visibility. A positive
        // rating shows the stars even for type 1, and a rating of 0 hides them for any type.
        if (firstContent.getRating() > 0) {
            ratingView.setVisibility(VISIBLE);
            ratingView.setRate(firstContent.getRating());
        } else {
            ratingView.setVisibility(GONE);
        }

        contentText.setText(firstContent.getContent());

        // Without a location, the icon and text become INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        if (firstContent.getLocation() != null && !TextUtils.isEmpty(firstContent.getLocation())) {
            locationIcon.setVisibility(VISIBLE);
            locationText.setVisibility(VISIBLE);
            locationText.setText(firstContent.getLocation());
        } else {
            locationIcon.setVisibility(INVISIBLE);
            locationText.setVisibility(INVISIBLE);
        }

        // The avatar is the signed-in owner's head image from LoginManager, not a field of the
        // entry. An empty URL sets the default circle avatar directly.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl())) {
            ImageFetcher.getInstance().loadImage(context, LoginManager.getInstance().getOwnerInfo().getHeadImgUrl(), avatarView, R.drawable.default_circle_avatar, null);

        } else {
            avatarView.setImageResource(R.drawable.default_circle_avatar);
        }

    }

    /**
     * 创建弹出框
     */
    private void createShareDialog(int style) {
        // The window is widened to match the parent in onCreate, which runs on the first show(),
        // so the bottom dialog spans the screen width.
        shareDialog = new AlertDialog(activity, style) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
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
        // The dialog is reused until dismissShareDialog sets it to null. Closing it by an outside
        // touch or back keeps the instance.
        if (shareDialog == null) {
            createShareDialog(style);
        }
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.film_add);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        shareDialog.show();
        // The content view is set after show() because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier. The button listeners are then
        // attached to this layout on every show.
        window.setContentView(layoutId);
        window.findViewById(R.id.iv_share_dialog_share).setOnClickListener(this);
        window.findViewById(R.id.iv_share_dialog_update).setOnClickListener(this);
        window.findViewById(R.id.iv_share_dialog_delete).setOnClickListener(this);
        window.findViewById(R.id.iv_share_dialog_close).setOnClickListener(this);
    }

    /**
     * 隐藏弹出框
     */
    public void dismissShareDialog() {
        // Assumes the dialog exists. Within this class it is called only from handlers of the
        // dialog's buttons.
        shareDialog.dismiss();
        shareDialog = null;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_movie_wantsee_more:

                showShareDialog(3, R.layout.share_movie_wh);
                break;

            case R.id.ll_go_all_movie_wh:
                // Opens the full list with the whole entity. The entry point is visible only for
                // have-seen entries with more than one item.
                SwitchPageUtils.jumpMovieHaveseeListActivity(context, entity);
                break;

            case R.id.iv_share_dialog_close:
                dismissShareDialog();
                break;
            case R.id.iv_share_dialog_share:

                // Rating and watch count reach the share screen through the static fields raing
                // and wcount, set before the jump. A want-to-see entry sends 0 and an empty
                // string, while a have-seen entry rated 4 and watched twice sends 4 and "2".
                if (contentType == 1) {
                    MovieWantseeShareActivity.raing = 0;
                    MovieWantseeShareActivity.wcount = "";
                } else {
                    MovieWantseeShareActivity.raing = firstContent.getRating();
                    MovieWantseeShareActivity.wcount = firstContent.getWatchN() + "";
                }

                SwitchPageUtils.jumpMovieWantseeShareActivity(activity, entity, contentText.getText().toString(), contentType + "");
                break;
            case R.id.iv_share_dialog_update:
                // The first entry's id is sent as the edited entry, or an empty string when the
                // entity or its list is missing or empty.
                String contentId = "";
                if (entity != null
                    && entity.getContentList() != null
                    && entity.getContentList().size() > 0) {
                    contentId = entity.getContentList().get(0).getId();
                }
                // Type 1 opens the want-to-see editor with the old entry. Other types open the
                // have-seen editor with the current text and 0 as the last argument.
                if (1 == contentType) {
                    SwitchPageUtils.jumpMovieWantseeActivity(context, entity.getMovieInfo().get_id(), entity, contentId);//传入旧的想看信息
                } else {
                    SwitchPageUtils.jumpMovieHaveseeActivity(context, entity.getMovieInfo().get_id(), entity, contentText.getText().toString(), contentId, 0);
                }
                break;
            case R.id.iv_share_dialog_delete:

                // Without a network, only a toast is shown and the share dialog stays open.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    new AlertDialog.Builder(activity)
                        .setTitle("删除")
                        .setMessage("确认删除吗？")
                        .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // On confirm, type 1 calls queryWantSee and other types call
                                    // loadHaveSeeItem, each with the first entry's id. It then
                                    // posts "movie_wh_delete" with "0" when that entry was the
                                    // only one, or an empty string otherwise.
                                    if (contentType == 1) {
                                        MovieWantSeeModel model = new MovieWantSeeModel();
                                        model.queryWantSee(entity.getContentList().get(0).getId());
                                    } else {
                                        MovieHaveseeModel model = new MovieHaveseeModel();
                                        model.loadHaveSeeItem(entity.getContentList().get(0).getId());
                                    }
                                    if (entity.getContentList().size() == 1) {
                                        NotifyManager.getInstance().notify("0", "movie_wh_delete");
                                    } else {
                                        NotifyManager.getInstance().notify("", "movie_wh_delete");
                                    }

                                }
                            })
                        .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                        .create()
                        .show();
                    // The share dialog closes as soon as the confirmation appears, whichever
                    // button is pressed later.
                    dismissShareDialog();
                } else {
                    CommonToast.showToastShort("呀！网络出问题惹~(=＞_＜＝)~");
                }

                break;

        }
    }
}
