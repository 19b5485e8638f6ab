/*
 * Renders one movie comment as a feed item. initView inflates the item_moviecomment layout, finds
 * the child views and registers three request models. bindData then fills in the author, location,
 * comment text, film card, picture strip and watch type from a MovieCommentDetailsEntity. A shared
 * bottom AlertDialog sends its button clicks back to onClick, which uses the actionType field to
 * choose a want-see, seen, report or delete request. onLoadFinish reads the same actionType to
 * pick its toast and the NotifyManager keys it broadcasts. A notify listener, registered in
 * bindData and onAttachedToWindow and removed on detach, opens the report dialog for the matching
 * position and keeps the follow state in step with other lists.
 */
package com.allevo.qiyu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AndroidUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.JumpSpan;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.ClickSpanWrapper;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.FilmRecommendActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.FilmImgRecyclerAdapter;
import com.allevo.qiyu.ui.adapter.RecommListAdapter;
import com.allevo.qiyu.ui.fragment.find.FindNewestFragment;
import com.allevo.qiyu.ui.model.FocusModel;
import com.allevo.qiyu.ui.model.FindDeleteModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.CommentReportModel;
import com.allevo.qiyu.ui.model.ReportModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.ItemData;
import com.allevo.qiyu.ui.model.entity.MovieCommentDetailsEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.ui.model.entity.moviefind.Writerinfo;
import com.allevo.qiyu.utils.NumberFromatUtil;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.utils.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The view is its own click listener for the dialog buttons and its own model listener, so all
 * three registered models report to onLoadFinish and must be told apart there with instanceof
 * checks.
 */
public class MovieCommentDetailsView extends RelativeLayout implements View.OnClickListener, BaseModel.IModelListener,BindableView {
    private static final String      TAG = FindFeedView.class.getSimpleName();
    private TextView typeView, watchCountView;
    private StarRatingView starRating;
    private AlertDialog dialog;
    private Context context;
    private CommonActivity activity;
    private LinearLayout imagesLayout,sourceLayout;
    private TextView timeView, nameView, contentView, filmNameView,
            castView, replyCountView, doubanRatingView,
            commentCountView,followButton;
    private ImageView coverImage,videoBadge,followIcon;
    private FindItemPopup presenter;
    private CircularImageView avatarView;
    private View contentLayout;
    private MovieCommentDetailsEntity commentEntity;
    /**
     * imageLoadFailed is set to true by the avatar and poster load listeners when a fetch fails,
     * and bindData never resets it, so once set it stays true across rebinds. animationEnabled is
     * cleared by disableCollapseAnimation, which makes collapseWithAnimation call its callback at
     * once.
     */
    private boolean imageLoadFailed = false, animationEnabled = true;

    private TextView locationView;
    private ImageView locationIcon;
    private RecyclerView imagesRecycler;
    private LinearLayout imagesInnerLayout, imagesInnerLayoutAlt,likeLayout;
    private RecommListAdapter recommendAdapter;
    private FilmImgRecyclerAdapter imageAdapter;
    private View filmLayout,bottomSpaceView;
    private MoviedetailRecommendModel filmCollectModel;
    private RelativeLayout starContainer;
    private FindDeleteModel commentDeleteModel;
    private FindNewestFragment fragment;
    /**
     * actionType holds the last chosen action. onClick and showCommentActionDialog write it, and
     * onLoadFinish reads it, so a result that arrives after another action was chosen is reported
     * under the newer action.
     */
    private static final int ACTION_WANT_SEE = 0;
    private static final int ACTION_SEEN = 1;
    private static final int ACTION_REPORT = 2;
    private static final int ACTION_DELETE = 3;
    private int actionType = ACTION_WANT_SEE;
    /**
     * Set by bindData and compared with the Integer sent under the "show_report_dialog" key, so
     * only the item at that list position opens its dialog.
     */
    private int position;

    private FocusModel followModel;

    public MovieCommentDetailsView(Context context) {
        super(context);
        initView(context);
    }

    public MovieCommentDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The fragment is stored only by this constructor; the other two leave it null.
     */
    public MovieCommentDetailsView(Context context, FindNewestFragment fragment) {
        super(context);
        this.fragment = fragment;
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // The cast requires the context to be a CommonActivity; any other Context throws
        // ClassCastException during construction.
        activity = (CommonActivity) this.context;
        // Inflating with this view as root attaches the layout directly, so the findViewById calls
        // below search the inflated item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_moviecomment, this);
        sourceLayout = (LinearLayout)findViewById(R.id.rl_find_source);
        starContainer = (RelativeLayout) findViewById(R.id.rl_star_movie);
        // The star rating is built in code, set to display only (not ratable), and placed in its
        // container. bindData later shows or hides it and sets its rate.
        starRating = new StarRatingView(this.context, 15, 6);
        starRating.setRatable(false);
        starContainer.addView(starRating);
        watchCountView = (TextView) findViewById(R.id.tv_movie_count);
        typeView = (TextView) findViewById(R.id.tv_movie_name);

        followButton = (TextView)view.findViewById(R.id.tv_moviecomment_follow);
        followIcon = (ImageView)view.findViewById(R.id.iv_find_follow);

        imagesLayout = (LinearLayout) findViewById(R.id.ll_find_imgs);
        imagesRecycler = (RecyclerView) view.findViewById(R.id.rlv_find_imgs);
        imagesInnerLayout = (LinearLayout) view.findViewById(R.id.ll_find_imgs_v1);
        imagesInnerLayoutAlt = (LinearLayout) view.findViewById(R.id.ll_find_imgs_v1);

        LinearLayoutManager linearLayoutManagerIcon = new LinearLayoutManager(activity);
        linearLayoutManagerIcon.setOrientation(LinearLayoutManager.HORIZONTAL);
        imagesRecycler.setLayoutManager(linearLayoutManagerIcon);
        // Lays the picture thumbnails out in one horizontal row, with a 6dp gap added by the item
        // decoration.
        imagesRecycler.addItemDecoration(new SpaceItemDecoration(AppUIUtils.dpToPx(context, 6)));

        avatarView = (CircularImageView) view.findViewById(R.id.ifl_avatar_iv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        timeView = (TextView) view.findViewById(R.id.time_tv);
        replyCountView = (TextView) view.findViewById(R.id.tv_item_find_comment_count);
        contentView = (TextView) view.findViewById(R.id.content_tv);
        contentLayout = findViewById(R.id.fl_find_content);
        coverImage = (ImageView) view.findViewById(R.id.film_cover_iv);
        videoBadge = (ImageView) view.findViewById(R.id.iv_hasvideo);
        filmNameView = (TextView) view.findViewById(R.id.film_name_tv);
        castView = (TextView) view.findViewById(R.id.film_cast_tv);
        doubanRatingView = (TextView) view.findViewById(R.id.film_source_douban);
        commentCountView = (TextView) view.findViewById(R.id.comment_count_tv);
        filmLayout = findViewById(R.id.film_layout);
        filmCollectModel = new MoviedetailRecommendModel();
        // All three models report to this view's onLoadFinish: the film collect model for want-see
        // and seen, the delete model for removing the comment, and the follow model.
        filmCollectModel.register(this);
        commentDeleteModel = new FindDeleteModel();
        commentDeleteModel.register(this);

        followModel = new FocusModel();
        followModel.register(this);

        locationView = (TextView) view.findViewById(R.id.iufl_location);
        locationIcon = (ImageView) view.findViewById(R.id.ifl_iv_location);
        likeLayout = (LinearLayout)view.findViewById(R.id.layout_like);
        bottomSpaceView = view.findViewById(R.id.bottom_space_view2);
        replyCountView.setVisibility(VISIBLE);
        this.setWillNotCacheDrawing(true);

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following is requested only when isAttention is exactly "0". A value of "1", a
                // null value or a missing writer makes the click do nothing. Both arguments of
                // requestFocus are the writer's id.
                if (commentEntity != null && commentEntity.getFilmRecommends().getWriterInfo() != null && commentEntity.getFilmRecommends().getWriterInfo().getIsAttention() != null && commentEntity.getFilmRecommends().getWriterInfo().getIsAttention().equals("0")) {
                    if (LoginManager.getInstance().isLoginIn()) {
                        followModel.requestFocus(commentEntity.getFilmRecommends().getWriterInfo().getId(), commentEntity.getFilmRecommends().getWriterInfo().getId());
                    } else {
                        // When the user is not logged in, only the login flow starts; the follow
                        // request is not queued for after login.
                        LoginManager.getInstance().doLogin(context);
                    }
                }
            }
        });
        // The follow icon repeats the follow button's rule, so tapping either one sends the same
        // request.
        followIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEntity != null && commentEntity.getFilmRecommends().getWriterInfo() != null && commentEntity.getFilmRecommends().getWriterInfo().getIsAttention() != null && commentEntity.getFilmRecommends().getWriterInfo().getIsAttention().equals("0")) {
                    if (LoginManager.getInstance().isLoginIn()) {
                        followModel.requestFocus(commentEntity.getFilmRecommends().getWriterInfo().getId(), commentEntity.getFilmRecommends().getWriterInfo().getId());
                    } else {
                        LoginManager.getInstance().doLogin(context);
                    }
                }
            }
        });

    }

    @Override
    public void bindData(Object data, int position) {
        // Null data returns before the listeners are registered at the end of the method.
        if (data == null)
            return ;

        // Data of any other type skips all binding, but the listeners below are still registered.
        if(data instanceof MovieCommentDetailsEntity) {
            this.position = position;
            commentEntity = (MovieCommentDetailsEntity) data;
            // The location text and its icon are shown together only when the location is
            // non-empty; otherwise both are GONE.
            if(commentEntity!=null&&commentEntity.getFilmRecommends()!=null&&!TextUtils.isEmpty(commentEntity.getFilmRecommends().getLocation())){

                locationView.setText(commentEntity.getFilmRecommends().getLocation());
                locationView.setVisibility(View.VISIBLE);
                locationIcon.setVisibility(View.VISIBLE);
            }else{
                locationView.setVisibility(View.GONE);
                locationIcon.setVisibility(View.GONE);
            }
            // From here on, getFilmRecommends() is assumed non-null; only the location check above
            // guards against null.
            Writerinfo writerInfo = commentEntity.getFilmRecommends().getWriterInfo();
            if (writerInfo != null) {
                String path = writerInfo.getHeadImgUrl();
                if (!TextUtils.isEmpty(path)) {
                    // The default circle avatar serves as the placeholder while the image loads
                    // and is set directly when the URL is empty.
                    ImageFetcher.getInstance().loadImage(context,path,avatarView,R.drawable.default_circle_avatar,new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean success, Drawable drawable) {
                            if (!success)
                                imageLoadFailed = true;
                        }
                    });
                } else {
                    avatarView.setImageResource(R.drawable.default_circle_avatar);
                }
                nameView.setText(writerInfo.getNickname());

                // Only "1" counts as followed. Any other value, including null, shows the follow
                // label in yellow.
                followButton.setText("1".equals(writerInfo.getIsAttention()) ? "已关注" : "关注");

                // The author of their own comment gets no follow icon. This call assumes the
                // writer id is non-null.
                if(writerInfo.getId().equals(LoginManager.getInstance().getUserId())){
                    followIcon.setVisibility(View.GONE);
                }else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the row layout does
                    // not shift after following.
                    followIcon.setVisibility("1".equals(writerInfo.getIsAttention()) ? View.INVISIBLE : View.VISIBLE);
                }

                followButton.setTextColor("1".equals(writerInfo.getIsAttention()) ? getResources().getColor(R.color.qiyi_text_color_night) : getResources().getColor(R.color.fanmovie_text_yellow));

            }else {
                nameView.setText("");
                followButton.setText("关注");
                followIcon.setVisibility(View.VISIBLE);
                followButton.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
            }

            // The follow button is also hidden on the user's own comment, while a missing writer
            // keeps it visible.
            if(writerInfo != null && writerInfo.getId().equals(LoginManager.getInstance().getUserId())){
                followButton.setVisibility(View.GONE);
            }else {
                followButton.setVisibility(View.VISIBLE);
            }

            avatarView.setOnClickListener(avatarClickListener);

            timeView.setText(TimeUtils.changeTimeToDesc(commentEntity.getFilmRecommends().getCreateDate()));

            // A positive total shows, for example, "3 回复" for 3. Zero or a negative total leaves
            // the text empty, but the view stays VISIBLE as set in initView.
            if (commentEntity.getTotalCount() > 0) {
                replyCountView.setText(commentEntity.getTotalCount() + " 回复");
            } else {
                replyCountView.setText("");
            }

          /*设置影评标题  */
            JumpSpan.JumpObject jump = new JumpSpan.JumpObject();
            // The text is built in two parts: an optional "#title#" topic prefix carrying a
            // JumpSpan, followed by the HTML-rendered body. When the comment is empty, both parts
            // are skipped.
            String commentHtml = "";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(commentEntity.getFilmRecommends().getRecommend())) {
                //将影评换为条目
                if (!TextUtils.isEmpty(commentEntity.getFilmRecommends().getSubjectTitle())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("subjectId", commentEntity.getFilmRecommends().getSubjectId());
                    map.put("subjectTitle", commentEntity.getFilmRecommends().getSubjectTitle());
                    jump.jumpValue = map;
                    // Type 14 is the only case jumpSpanCallback acts on; it opens the subject page
                    // with the two map values.
                    jump.jumpType = 14;
                    // The prefix is appended only when the subject id is also non-empty. With a
                    // title but no id, the span below covers zero characters.
                    if (!TextUtils.isEmpty(commentEntity.getFilmRecommends().getSubjectId())) {
                        builder.append("#" + commentEntity.getFilmRecommends().getSubjectTitle() + "#");
                    }
                }

                // The text is HTML-escaped before newlines become <br>, so markup typed by the
                // user shows literally while line breaks survive Html.fromHtml. For example,
                // "a<b\nc" becomes "a&lt;b<br>c" and displays as "a<b", a line break, then "c".
                commentHtml += TextUtils.htmlEncode(commentEntity.getFilmRecommends().getRecommend());
                commentHtml = commentHtml.replace("\n", "<br>");
                // the jump span covers the "#title#" prefix, if one was appended
                builder.setSpan(new JumpSpan(jump, jumpSpanCallback), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString output = new SpannableString(Html.fromHtml(commentHtml));
                // The ClickSpanWrapper spans the whole rendered body. It is separate from the
                // JumpSpan, which covers only the prefix.
                output.setSpan(new ClickSpanWrapper(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }), 0, Html.fromHtml(commentHtml).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(output);
                contentView.setText(builder);
            } else {
                contentView.setText("");
            }

            // The film card appears only when movie info is present. Each field inside checks
            // get_source() for null on its own.
            MovieInfo movieInfo = commentEntity.getMovieInfo();
            if (movieInfo != null) {
                filmLayout.setVisibility(View.VISIBLE);

                if(movieInfo.get_source() != null){
                    filmNameView.setText(movieInfo.get_source().getTitle());
                }else {
                    filmNameView.setText("");
                }

                if (movieInfo.get_source() != null && movieInfo.get_source().isHas_video()){
                    videoBadge.setVisibility(VISIBLE);
                }else {
                    videoBadge.setVisibility(GONE);
                }

                if (movieInfo.get_source() != null && !TextUtils.isEmpty(movieInfo.get_source().getCastNames())){
                    castView.setText("主演：" + movieInfo.get_source().getCastNames() );
                }else {
                    castView.setText("");
                }

                // The rating is shown only when it is non-null, non-empty and not "0". For
                // example, "7.8" is shown, while "0" or "" hides the view.
                if (movieInfo.get_source() != null && movieInfo.get_source().getRating() != null && movieInfo.get_source().getRating().getAverage() != null
                        && !"".equals( movieInfo.get_source().getRating().getAverage())&& !"0".equals( movieInfo.get_source().getRating().getAverage())) {
                    String doubanRatingStr = movieInfo.get_source().getRating().getAverage();
                    doubanRatingView.setText(doubanRatingStr);
                    doubanRatingView.setVisibility(VISIBLE);
                }else {
                    doubanRatingView.setVisibility(GONE);
                }

                if(movieInfo.get_source() != null && movieInfo.get_source().getPosters() != null && !TextUtils.isEmpty(movieInfo.get_source().getPosters().getMedium())){
                    // The large poster is loaded, or the medium one when there is no large one. The
                    // placeholder follows night mode. When there is no medium poster, a fixed
                    // vertical default is used instead.
                    ImageFetcher.getInstance().loadImage(context, TextUtils.isEmpty(movieInfo.get_source().getPosters().getLarge()) ? movieInfo.get_source().getPosters().getMedium() : movieInfo.get_source().getPosters().getLarge(),coverImage,CommonActivity.mBaseApp.isNightMode()?R.drawable.default_history_article_image_night:R.drawable.default_history_article_image_white,
                            new ImageFetcher.ImageLoadListener() {
                                @Override
                                public void onImageLoadFinish(boolean success, Drawable drawable) {
                                    if (!success)
                                        imageLoadFailed = true;
                                }
                            });
                }else {
                    coverImage.setImageResource(R.drawable.default_img_vertical);
                }

            } else {
                filmLayout.setVisibility(View.GONE);
            }

            // The count is concatenated with "" to turn the number into text, so 0 shows as "0".
            if (commentCountView != null)
                commentCountView.setText(""+commentEntity.getFilmRecommends().getCommentCount());


            // A tap on the film card opens the movie details page only when the film resource id
            // is non-null.
            filmLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentEntity.getFilmRecommends().getFilmResourcesId() != null)
                        SwitchPageUtils.openMovieDetailsActivity(context, commentEntity.getFilmRecommends().getFilmResourcesId());
                }
            });

            // The picture strip is shown only for a non-null, non-empty list of URLs.
            if (commentEntity.getFilmRecommends().getPicUrls() != null && commentEntity.getFilmRecommends().getPicUrls().size() > 0) {
                imagesLayout.setVisibility(VISIBLE);

                ViewGroup.LayoutParams linearParam = imagesLayout.getLayoutParams();
                // Each image cell is a quarter of the screen width after 60dp of margin. For
                // example, on a 1080px screen at density 3, (1080 − 180) / 4 = 225px, so three
                // pictures give a width of 675px and a height of 225 + 75 = 300px.
                int size = (AppUIUtils.getScreenWidth(context) - AppUIUtils.dpToPx(context,60)) / 4;
                linearParam.width = size * commentEntity.getFilmRecommends().getPicUrls().size();
                linearParam.height = size + AppUIUtils.dpToPx(context,25) ;
                imagesLayout.setLayoutParams(linearParam);

                ViewGroup.LayoutParams paramAlt = imagesInnerLayoutAlt.getLayoutParams();
                // Each inner width subtracts the height the params held before that height is
                // overwritten with WRAP_CONTENT, so the order of these two assignments changes the
                // result.
                paramAlt.width = size * commentEntity.getFilmRecommends().getPicUrls().size() - paramAlt.height;
                paramAlt.height = LayoutParams.WRAP_CONTENT;
                imagesInnerLayoutAlt.setLayoutParams(paramAlt);

                ViewGroup.LayoutParams params = imagesInnerLayout.getLayoutParams();
                params.width = size * commentEntity.getFilmRecommends().getPicUrls().size() - params.height ;
                params.height = LayoutParams.WRAP_CONTENT;
                imagesInnerLayout.setLayoutParams(params);

                ViewGroup.LayoutParams recyclerParam = imagesRecycler.getLayoutParams();
                recyclerParam.width = LayoutParams.MATCH_PARENT;
                // The recycler height uses a 78dp margin, the same value passed to the adapter
                // below. On the same 1080px screen, (1080 − 234) / 4 = 211px.
                recyclerParam.height = (AppUIUtils.getScreenWidth(context) - AppUIUtils.dpToPx(context,78)) / 4 ;
                imagesRecycler.setLayoutParams(recyclerParam);

                // A new adapter is built on every bind. An item click opens the photo preview at
                // that index with the full list, and the raw cast requires getPicUrls to return an
                // ArrayList.
                imageAdapter =new FilmImgRecyclerAdapter(context,commentEntity.getFilmRecommends().getPicUrls(),new FilmImgRecyclerAdapter.OnFilmImgClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        SwitchPageUtils.openPhotoPreviewActivity(context, position, (ArrayList) commentEntity.getFilmRecommends().getPicUrls());
                    }
                },78);
                imagesRecycler.setAdapter(imageAdapter);
                imageAdapter.notifyDataSetChanged();
            } else {
                imagesLayout.setVisibility(View.GONE);
            }

            // Type 1 is want-see and hides both the watch count and the stars. Any other type is
            // treated as seen.
            typeView.setText(commentEntity.getFilmRecommends().getType() == 1 ? "想看":"看过");
            if (commentEntity.getFilmRecommends().getType() == 1) {
                watchCountView.setVisibility(View.GONE);
                starRating.setVisibility(View.GONE);
            } else {//看过
                watchCountView.setVisibility(View.VISIBLE);
                int watchN = commentEntity.getFilmRecommends().getWatchN();
                int watchCount = watchN ==0?watchN + 1:watchN;//如果看过0次 传过来的是0 自己加1 界面上显示一刷
                watchCountView.setText(NumberFromatUtil.numberToChinese(watchCount)+"刷");
                //设置星星
                if (commentEntity.getFilmRecommends().getRating() == 0) {
                    starRating.setVisibility(View.GONE);
                } else {
                    starRating.setVisibility(View.VISIBLE);
                    starRating.setRate(commentEntity.getFilmRecommends().getRating());
                }
            }
        }

        // Listeners are registered on every bind with non-null data, even data that is not a
        // MovieCommentDetailsEntity. Both are removed when the view leaves its window, and the
        // notify listener also on the "moviecomment_unregister_notify" key.
        NotifyManager.getInstance().registerListener(notifyListener);
        LoginManager.getInstance().registerListener(loginListener);
    }

    /**
     * The login callbacks take no action, so a login change does not refresh the follow state
     * until the next bind.
     */
    private ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginOutSuccess() {
        }
    };

    /**
     * Every bound instance receives each broadcast, so each branch filters by position or writer
     * id before touching this view.
     */
    private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object obj, String key) {
            if ("comment_add".equals(key) || "comment_delete".equals(key)) {
            } else if (key.equals("movie_comment_details_count")) {
                HashMap<String, String> map = (HashMap<String, String>) obj;
            } else if (key.equals("show_report_dialog")) {
                // The Integer payload is compared with the bound position, so only that item opens
                // the report dialog, using style 3 and the report/copy layout.
                if (((Integer) obj).intValue() == position)
                    showCommentActionDialog(3, R.layout.dialog_report_copy);
            }else if (key.equals("moviecomment_unregister_notify")){
                // Lets another component remove this listener without waiting for detach; the
                // login listener stays registered.
                NotifyManager.getInstance().unRegisterListener(notifyListener);

            }else if (key.equals("find_recomment_newest_follow_adapter")){
                // Another list reports a new follow by writer id. Only items by that writer
                // change, and this branch assumes a comment entity has been bound.
                String writerId = (String) obj;
                if (commentEntity.getFilmRecommends() != null && commentEntity.getFilmRecommends().getWriterInfo() != null && writerId.equals(commentEntity.getFilmRecommends().getWriterInfo().getId())){
                    followButton.setText("已关注");
                    followIcon.setVisibility(View.INVISIBLE);
                    // Writing "1" back to the entity keeps the state on rebind and makes the
                    // follow click guard ignore further taps.
                    commentEntity.getFilmRecommends().getWriterInfo().setIsAttention("1");

                    followButton.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
                }
            }else if (key.equals("find_recomment_newest_follow_adapter_cancel")){
                String writerId = (String) obj;
                if (commentEntity.getFilmRecommends() != null && commentEntity.getFilmRecommends().getWriterInfo() != null && writerId.equals(commentEntity.getFilmRecommends().getWriterInfo().getId())){
                    followButton.setText("关注");
                    followIcon.setVisibility(View.VISIBLE);
                    // Resetting the value to "0" re-enables the follow click guard for this
                    // writer.
                    commentEntity.getFilmRecommends().getWriterInfo().setIsAttention("0");

                    followButton.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                }
            }
        }
    };

    /**
     * Opens the author's home page; a missing writer makes the tap do nothing.
     */
    private OnClickListener avatarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commentEntity.getFilmRecommends().getWriterInfo() != null)
                SwitchPageUtils.jumpUserHomeActivity(context, commentEntity.getFilmRecommends().getWriterInfo().getId());
        }
    };

    /**
     * collapseWithAnimation calls this with two null arguments when the collapse finishes.
     */
    public interface ItemCallback {
        void onItemClick(ItemData data, View view);
    }

    private JumpSpan.OnJumpSpanCallBack jumpSpanCallback = new JumpSpan.OnJumpSpanCallBack() {
        @Override
        public void onClick(JumpSpan.JumpObject data) {
            if (data == null)
                return;
            switch (data.jumpType) {
                case 14:
                    // The cast matches the HashMap that bindData stores in jumpValue for type 14.
                    HashMap<String, String> map = (HashMap<String, String>) data.jumpValue;
                    if (map != null) {
                        SwitchPageUtils.jumpSubjectDetailActivity(context, map.get("subjectId"), map.get("subjectTitle"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示电影推荐操作dialog
     */
    private void showFilmActionDialog(int style, int layoutId) {
        // The dialog is created once and then reused, so the style argument takes effect only when
        // no dialog exists yet.
        if (dialog == null)
            createDialog(style);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.film_add);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The content is set after show(), once the dialog's onCreate has run, so the layout
        // replaces the default content and the button lookups below search it.
        dialog.show();
        // 设置窗口大小、显示内容
        window.setContentView(layoutId);
        window.findViewById(R.id.dfa_recommend_film).setOnClickListener(this);
        window.findViewById(R.id.dfa_tv_add_seen_film).setOnClickListener(this);
        window.findViewById(R.id.dfa_tv_add_want_see_film).setOnClickListener(this);
        window.findViewById(R.id.dfa_tv_cancel).setOnClickListener(this);
    }

    private void createDialog(int style) {
        // The anonymous subclass stretches the dialog window to full width and wraps its height,
        // so the bottom sheet spans the screen.
        dialog = new AlertDialog(context, style) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(p);
            }
        };
    }

    /**
     * 合起记录
     */
    public void collapseItem() {
        // Collapses with a callback that does nothing, for callers that only need the item to
        // shrink.
        collapseWithAnimation(new ItemCallback() {
            @Override
            public void onItemClick(ItemData data, View view) {
            }
        });
    }
    public void hideBottomSpace(){
        bottomSpaceView.setVisibility(GONE);
    }

    private void collapseWithAnimation(final ItemCallback listener) {
        // Without the animation flag or on platforms before Honeycomb, the callback fires at once
        // with no height change.
        if (animationEnabled && AndroidUtils.hasHoneycomb()) {
            int initialHeight = getHeight();
            ViewWrapper wrapper = new ViewWrapper(this);
            // ViewWrapper exposes a "height" property, and ObjectAnimator drives it from the
            // current height down to 0 over 300ms at a linear rate.
            ObjectAnimator oa = ObjectAnimator.ofInt(wrapper, "height", initialHeight, 0);
            oa.setDuration(300);
            oa.setInterpolator(new LinearInterpolator());
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onItemClick(null, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (listener != null) {
                        listener.onItemClick(null, null);
                    }
                }
            });
            oa.start();
        } else {
            if (listener != null) {
                listener.onItemClick(null, null);
            }
        }
    }

    public void disableCollapseAnimation() {
        animationEnabled = false;
    }

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here as well as in bindData covers views that are reattached without being
        // rebound.
        NotifyManager.getInstance().registerListener(notifyListener);
        LoginManager.getInstance().registerListener(loginListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes both listeners, so a detached item no longer reacts to broadcasts
        // until it is attached or bound again.
        NotifyManager.getInstance().unRegisterListener(notifyListener);
        LoginManager.getInstance().unregisterListener(loginListener);
    }

    public void clear() {

    }

//    评论举报
    private void reportComment() {
        // Reporting requires login; otherwise the login flow starts. Only a success shows a toast,
        // and other error codes are silent.
        if (LoginManager.getInstance().isLoginIn()) {
            ReportModel reportModel = new ReportModel();
            reportModel.report(commentEntity.getFilmRecommends().getId(), new ResultCallback() {

                @Override
                public void onResult(int errorCode, Object data) {
                    switch (errorCode) {
                        case ErrorCode.SUCCESS:
                            CommonToast.showToastShort(R.string.report_suc);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            LoginManager.getInstance().doLogin(context);
        }
    }

    /**
     * This assumes the dialog exists. Clearing the field means the next show call creates a new
     * dialog with the style passed then.
     */
    private void dismissDialog() {
        dialog.dismiss();
        dialog = null;

    }

    @Override
    public void onClick(View v) {
        // All dialog buttons from both layouts arrive here and are dispatched by view id.
        switch (v.getId()) {
            case R.id.dfa_tv_add_want_see_film://添加想看
                if (LoginManager.getInstance().isLoginIn()) {//登陆
                    actionType = ACTION_WANT_SEE;
                    String id = commentEntity.getFilmRecommends().getFilmResourcesId();//影评对应的影片id
                    // actionType is set before the request so that onLoadFinish can tell want-see
                    // (0) from seen (1) when the shared model reports back.
                    filmCollectModel.requestWishOrSeen(id, 0);
                } else {
                    LoginManager.getInstance().doLogin(context);
                }
                // The dialog closes whether or not the user is logged in.
                dismissDialog();
                break;
            case R.id.dfa_tv_add_seen_film://添加已看

                if (LoginManager.getInstance().isLoginIn()) {//登陆
                    actionType = ACTION_SEEN;
                    String id = commentEntity.getFilmRecommends().getFilmResourcesId();
                    filmCollectModel.requestWishOrSeen(id, 1);
                } else {
                    LoginManager.getInstance().doLogin(context);
                }
                dismissDialog();
                break;
            case R.id.dfa_recommend_film://推荐影片
                if (LoginManager.getInstance().isLoginIn()) {//登陆
                    // The entity is handed over through a static field on the activity before it
                    // is started.
                    FilmRecommendActivity.mMovieCommentDetailsEntity = commentEntity;
                    Intent intent = new Intent(context, FilmRecommendActivity.class);
                    context.startActivity(intent);
                } else {
                    LoginManager.getInstance().doLogin(context);
                }
                dismissDialog();
                break;
            case R.id.dfa_tv_cancel://取消
            case R.id.dr_cancel:
                dismissDialog();
                break;

            case R.id.dr_report_film://举报
                // Report and delete both require a network connection. Without one, only a toast
                // appears and the dialog stays open.
                if (NetworkHelper.isNetworkAvailable()) {
                    if (LoginManager.getInstance().isLoginIn()) {
                        // actionType was set by showCommentActionDialog: delete for the user's own
                        // comment, report otherwise.
                        if (actionType == ACTION_DELETE) {
                            commentDeleteModel.deleteFind(commentEntity.getFilmRecommends().getId());
                        } else if (actionType == ACTION_REPORT) {
                            // The report result comes back through this callback, not through
                            // onLoadFinish, and shows success or failure here.
                            new CommentReportModel().reportCommentByType(commentEntity.getFilmRecommends().getId(), new ResultCallback() {

                                @Override
                                public void onResult(int errorCode, Object result) {
                                    switch (errorCode) {
                                        case ErrorCode.SUCCESS:
                                            CommonToast.showToastShort(R.string.report_suc);
                                            break;
                                        default:
                                            CommonToast.showToastShort(R.string.report_fail);
                                            break;
                                    }
                                }
                            }, 2);//评论对应的2
                        }
                    } else {
                        LoginManager.getInstance().doLogin(context);
                    }
                    dismissDialog();
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;

            case R.id.dr_copy://复制
                // Copying also requires network and login, and the dialog closes only after a
                // successful copy.
                if (NetworkHelper.isNetworkAvailable()) {
                    if (LoginManager.getInstance().isLoginIn()) {
                        copyComment();
                        dismissDialog();
                    } else {
                        LoginManager.getInstance().doLogin(context);
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }

                break;
            default:
                break;
        }
    }

    private void copyComment() {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The raw comment text is copied, not the HTML-escaped form shown on screen.
        if (commentEntity != null && commentEntity.getFilmRecommends() != null && commentEntity.getFilmRecommends().getRecommend() != null) {
            cmb.setText(commentEntity.getFilmRecommends().getRecommend());
            CommonToast.showToastShort("评论已复制");
        }
    }

    @Override
    public void onLoadFinish(BaseModel baseModel, int errorCode, String errorMessage, boolean fromCache, boolean fromNet, boolean hasNextPage) {
        // Success and failure are handled differently: on success the model type chooses the
        // branch, while on failure only actionType chooses the toast.
        switch (errorCode) {
            case ErrorCode.SUCCESS:
                // For the collect model, actionType is normally want-see or seen, and both refresh
                // the user's lists through "mine_list_refresh".
                if (baseModel instanceof MoviedetailRecommendModel) {
                    if (actionType == ACTION_WANT_SEE) {//添加想看
                        CommonToast.showToastShort("添加想看成功");
                        NotifyManager.getInstance().notify(null, "mine_list_refresh");
                    } else if (actionType == ACTION_SEEN) {//添加已看
                        CommonToast.showToastShort("添加已看成功");
                        NotifyManager.getInstance().notify(null, "mine_list_refresh");

                    } else if (actionType == ACTION_REPORT) {//举报
                        CommonToast.showToastShort("举报成功");
                    } else if (actionType == ACTION_DELETE) {
                        NotifyManager.getInstance().notify(commentEntity.getFilmRecommends().getId(), "find_recomment_refresh");
                        CommonToast.showToastShort("删除成功");
                    }
                }else if(baseModel instanceof FocusModel){
                    followButton.setText("已关注");
                    followIcon.setVisibility(View.INVISIBLE);
                    followButton.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
                    NotifyManager.getInstance().notify(commentEntity.getFilmRecommends().getWriterInfo().getId(), "find_recomment_newest_follow_adapter");
                    NotifyManager.getInstance().notify(commentEntity.getFilmRecommends().getWriterInfo().getId(), "find_recomment_host_follow_adapter");
                } else if (baseModel instanceof FindDeleteModel) {
                    NotifyManager.getInstance().notify("", "movie_comment_delete");
                    NotifyManager.getInstance().notify(commentEntity.getFilmRecommends().getId(), "find_recomment_moviecomment_delete");

                }
                break;

            // Failures of any model, including follow, get a toast chosen by actionType, so a
            // failed follow shows whichever action was chosen last.
            default:
                if (actionType == ACTION_WANT_SEE) {//添加想看
                    CommonToast.showToastShort("添加想看失败");
                } else if (actionType == ACTION_SEEN) {//添加已看
                    CommonToast.showToastShort("添加已看失败");
                } else if (actionType == ACTION_DELETE) {
                    CommonToast.showToastShort("删除失败");
                } else if (actionType == ACTION_REPORT) {//举报
                    CommonToast.showToastShort("举报失败");
                }
                break;

        }
    }


    /**
     * 显示评论操作dialog
     */
    private void showCommentActionDialog(int style, int layoutId) {
        // Shares the single dialog field with the film action dialog, so whichever dialog is
        // created first fixes the style until dismissDialog clears it.
        if (dialog == null)
            createDialog(style);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.film_add);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // 设置窗口大小、显示内容
        window.setContentView(layoutId);
        TextView reportView = (TextView) window.findViewById(R.id.dr_report_film);

        // The dialog defaults to report. It turns into delete only when the logged-in user id
        // equals the author's id.
        actionType = ACTION_REPORT;
        // When the writer or writer id is null, the action stays as report.
        if (commentEntity.getFilmRecommends().getWriterInfo() != null && commentEntity.getFilmRecommends().getWriterInfo().getId() != null) {
            String authName = commentEntity.getFilmRecommends().getWriterInfo().getId();
            if (LoginManager.getInstance().isLoginIn()) {
                if (authName.equals(LoginManager.getInstance().getUserId())) {
                    reportView.setText("删除");
                    actionType = ACTION_DELETE;
                }
            }
        }

        // These buttons route back to onClick, which reads the actionType just set to decide
        // between report and delete.
        reportView.setOnClickListener(this);
        window.findViewById(R.id.dr_cancel).setOnClickListener(this);
        window.findViewById(R.id.dr_copy).setOnClickListener(this);
    }
}
