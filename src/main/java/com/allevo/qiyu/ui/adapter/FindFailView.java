/*
 * Displays one feed post whose sending failed: author, time, text, an optional location, an
 * optional film card and a horizontal strip of pictures, plus delete and resend actions. The view
 * inflates its layout into itself once. bindData then fills every part from a FindFeedItem, and
 * does nothing when handed the same object again. Picture strip sizes come from the screen width,
 * so each picture takes roughly a quarter of it. Clicks do not change the view; they post the
 * bound item through NotifyManager under a named event for other code to handle.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.SpaceItemDecoration;

public class FindFailView extends RelativeLayout  implements View.OnClickListener, BindableView {
    private Context context;
    private CommonActivity activity;
    /**
     * Last bound item. bindData compares it by reference, and click events send it, so it stays
     * null until the first bind.
     */
    private FindFeedItem feedItem;

    private TextView deleteText;
    private TextView sendText;
    private ImageView errorIcon;
    private ImageView locationIcon;
    private TextView locationText;

    //图片展示列表布局
    private LinearLayout picsContainer;
    //图片列表外层布局，用于固定高度和尺寸
    private LinearLayout picLayout;
    //图片列表外层布局，用于固定高度和尺寸
    private LinearLayout picLayoutV1;

    //图片展示列表RecyclerView
    private RecyclerView imageList;

    //待推荐图片适配器
    private FilmImgRecyclerAdapter picAdapter;

    //用户头像所在布局
    private RelativeLayout findHeaderLayout;

    //用户头像
    private CircularImageView avatarImage;

    //用户名称所在布局
    private LinearLayout nameLayout;

    //用户名称
    private TextView nameText;

    //时间
    private TextView timeText;

    //内容
    private TextView contentText;

    //影视信息布局
    private View contentLayout;

    //影视信息海报
    private ImageView filmCover;

    //影视名称
    private TextView filmNameText;

    //主演
    private TextView filmCastText;

    //影视布局
    private View filmLayout;

    public FindFailView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The context must be a CommonActivity, since it is cast here and its mBaseApp night mode
        // later picks the poster placeholder.
        this.activity = (CommonActivity) this.context;

        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // v and this search the same tree in the lookups below.
        View v = LayoutInflater.from(context).inflate(R.layout.view_findfaildetail, this);

        //删除待推荐
        this.deleteText = (TextView) this.findViewById(R.id.tv_findfail_delete);

        //重新发送
        this.sendText = (TextView) this.findViewById(R.id.tv_findfail_send);

        //位置信息
        this.locationText = (TextView) v.findViewById(R.id.rl_findfail_location);

        //位置icon
        this.locationIcon = (ImageView) v.findViewById(R.id.ifl_iv_location);

        // Both action buttons route to onClick, which tells them apart by view id.
        this.deleteText.setOnClickListener(this);
        this.sendText.setOnClickListener(this);

        this.picsContainer = (LinearLayout) this.findViewById(R.id.ll_find_imgs_fail);

        //图片列表RecyclerView
        this.imageList = (RecyclerView) v.findViewById(R.id.rlv_find_imgs_fail);
        //图片列表外层容器控制宽高
        this.picLayout = (LinearLayout) v.findViewById(R.id.ll_find_imgs_v1_fail);
        this.picLayoutV1 = (LinearLayout) v.findViewById(R.id.ll_find_imgs_v1_fail);

        //设置图片列表横向排布
        LinearLayoutManager llm = new LinearLayoutManager(this.activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.imageList.setLayoutManager(llm);
        //设置RecyclerView item间距
        this.imageList.addItemDecoration(new SpaceItemDecoration(AppUIUtils.dpToPx(this.context, 6)));

        this.errorIcon = (ImageView) this.findViewById(R.id.ifl_error_iv_fail);

        //发布信息展示布局
        this.findHeaderLayout = (RelativeLayout) v.findViewById(R.id.rl_find_view_fail);

        //用户头像
        this.avatarImage = (CircularImageView) v.findViewById(R.id.ifl_avatar_iv_fail);

        //待推荐用户名称layout
        this.nameLayout = (LinearLayout) this.findViewById(R.id.ll_findview_name_fail);

        //用户名称
        this.nameText = (TextView) v.findViewById(R.id.name_tv_fail);

        //创建时间
        this.timeText = (TextView) v.findViewById(R.id.time_tv_fail);

        //内容
        this.contentText = (TextView) v.findViewById(R.id.content_tv_fail);

        //影视信息布局
        this.contentLayout = this.findViewById(R.id.fl_find_content_fail);

        //影视海报
        this.filmCover = (ImageView) v.findViewById(R.id.film_cover_iv_fail);

        //影视名称
        this.filmNameText = (TextView) v.findViewById(R.id.film_name_tv_fail);

        //主演
        this.filmCastText = (TextView) v.findViewById(R.id.film_cast_tv_fail);

        //影视布局
        this.filmLayout = this.findViewById(R.id.film_layout_fail);

        this.setWillNotCacheDrawing(true);
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null && data instanceof FindFeedItem) {
            // The same object as the last bind means the views already show it, so rebinding a
            // recycled row with its own item costs nothing. An item changed in place but passed as
            // the same object is not redrawn.
            if (data == this.feedItem) {
                return;
            }

            this.feedItem = (FindFeedItem) data;

            // Either of these two error codes shows the error icon and hides resend. Any other
            // value, null included, hides the icon and offers resend.
            if ("-200001".equals(this.feedItem.getCommentError()) || "-200000".equals(this.feedItem.getCommentError())) {
                this.errorIcon.setVisibility(VISIBLE);

                this.sendText.setVisibility(GONE);
            } else {
                this.errorIcon.setVisibility(GONE);

                this.sendText.setVisibility(VISIBLE);
            }

            // The location label and icon are shown or hidden together, and GONE removes them from
            // the layout when the location is empty.
            if (!TextUtils.isEmpty(feedItem.getLocation())) {
                //位置信息赋值
                this.locationText.setText(feedItem.getLocation());

                this.locationText.setVisibility(VISIBLE);
                this.locationIcon.setVisibility(VISIBLE);
            } else {
                this.locationText.setVisibility(GONE);
                this.locationIcon.setVisibility(GONE);
            }

            // Without writer info, the avatar and name are reset explicitly, so a recycled view
            // does not keep the previous author.
            if (feedItem.getWriterInfo() != null) {
                String imgUrl = feedItem.getWriterInfo().getHeadImgUrl();

                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageFetcher.getInstance().loadImage(context, imgUrl, this.avatarImage, R.drawable.default_circle_avatar, null);
                } else {
                    this.avatarImage.setImageResource(R.drawable.default_circle_avatar);
                }

                this.nameText.setText(feedItem.getWriterInfo().getNickname());

            } else {
                this.avatarImage.setImageResource(R.drawable.default_circle_avatar);
                this.nameText.setText("");
            }

            this.timeText.setText(TimeUtils.changeTimeToDesc(feedItem.getCreateDate()));

            this.contentText.setText(feedItem.getRecommend());

            FilmResource filmResource = feedItem.getFilmResources();

            if (filmResource != null) {
                this.filmLayout.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(filmResource.getTitle())) {
                    this.filmNameText.setText(filmResource.getTitle());
                } else {
                    this.filmNameText.setText("");
                }

                if (!TextUtils.isEmpty(filmResource.getCastNames())) {
                    this.filmCastText.setText("主演：" + filmResource.getCastNames());
                } else {
                    this.filmCastText.setText("");
                }


                // A poster is loaded only when a medium URL exists, and the large URL is preferred
                // when present. The placeholder shown while loading follows night mode. With no
                // medium URL, the fixed vertical default is shown even if a large URL exists.
                if (filmResource.getPosters() != null && !TextUtils.isEmpty(filmResource.getPosters().getMedium())) {
                    ImageFetcher.getInstance().loadImage(this.context, TextUtils.isEmpty(filmResource.getPosters().getLarge()) ? filmResource.getPosters().getMedium() : filmResource.getPosters().getLarge(), this.filmCover,
                            this.activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night : R.drawable.default_history_article_image_white, null);
                } else {
                    this.filmCover.setImageResource(R.drawable.default_img_vertical);
                }
            } else {
                this.filmLayout.setVisibility(GONE);
            }

            // A null or empty picture list hides the whole strip.
            if (feedItem.getPicUrls() != null && feedItem.getPicUrls().size() > 0) {
                this.picsContainer.setVisibility(VISIBLE);

                ViewGroup.LayoutParams picsContainerParams = this.picsContainer.getLayoutParams();

                // Each picture is a quarter of the screen width after 60dp of margins. For
                // example, on a 1080px screen where 60dp is 180px, imageWidth is 900/4 = 225. With
                // 3 pictures the container is 675px wide and, if 25dp is 75px, 300px tall.
                final int imageWidth = (AppUIUtils.getScreenWidth(this.context) - AppUIUtils.dpToPx(this.context, 15 * 4)) / 4;

                picsContainerParams.width = feedItem.getPicUrls().size() * imageWidth;
                //图片宽度加25dp
                picsContainerParams.height = imageWidth + AppUIUtils.dpToPx(this.context, 25);

                this.picsContainer.setLayoutParams(picsContainerParams);

                ViewGroup.LayoutParams layoutParamsV1 = this.picLayoutV1.getLayoutParams();
                //宽度为图片数量*图片宽度减去当前高度
                layoutParamsV1.width = feedItem.getPicUrls().size() * imageWidth - layoutParamsV1.height;
                // The width above uses the height still held in these params, so it must be
                // computed before height is replaced with WRAP_CONTENT.
                layoutParamsV1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                this.picLayoutV1.setLayoutParams(layoutParamsV1);

                ViewGroup.LayoutParams layoutParams = this.picLayout.getLayoutParams();
                //宽度为图片数量*图片宽度减去当前高度
                layoutParams.width = feedItem.getPicUrls().size() * imageWidth - layoutParams.height;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                this.picLayout.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams listParams = this.imageList.getLayoutParams();
                listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                //图片列表高度为（屏幕宽度-78dp）/4
                listParams.height = (AppUIUtils.getScreenWidth(this.context) - AppUIUtils.dpToPx(this.context, 78)) / 4;

                // On a 1080px screen where 78dp is 234px, the list height is 846/4 = 211px after
                // integer division.
                this.imageList.setLayoutParams(listParams);

                // A new adapter is created for each newly bound item and replaces the old one, so
                // no picture from a previous item stays in the strip.
                this.picAdapter = new FilmImgRecyclerAdapter(this.context, feedItem.getPicUrls(), null, 78);
                this.imageList.setAdapter(this.picAdapter);

                this.picAdapter.notifyDataSetChanged();
            } else {
                this.picsContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        // Delete posts the item under one event name. Resend posts two events in order, the
        // recommend-success event first and then the resend event.
        switch (v.getId()) {
            case R.id.tv_findfail_delete:
                NotifyManager.getInstance().notify(this.feedItem, "movie_find_fail_delete");

                break;
            case R.id.tv_findfail_send:
                //推荐内容重新发送事件
                NotifyManager.getInstance().notify(this.feedItem, "film_recommend_suc");
                NotifyManager.getInstance().notify(this.feedItem, "movie_find_fail_send");

                break;
        }
    }
}
