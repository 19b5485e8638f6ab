/*
 * Renders one entry of a user activity feed: an action line whose title part is tappable, the
 * comment text, optional photos, location, time labels and, for watched or want-to-see movie
 * entries, a movie summary block. viewMode set by the string constructor picks the layout: "0"
 * gets a collapsible comment with an expand toggle, larger text and time columns; any other value,
 * including the empty default left by the two XML constructors, gets a compact layout with a
 * relative timestamp. bindData stores the wrapper's item in feedItem, which the click handlers,
 * the title span callback and the expand toggle read afterwards. Because one view is rebound to
 * different items, most checks in bindData set visibility on both of their paths.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.JumpSpan;
import com.common.utils.LinkTouchMovementMethod;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.FilmImgRecyclerAdapter;
import com.allevo.qiyu.ui.model.entity.UserFeedItem;
import com.allevo.qiyu.ui.model.entity.UserFeedItemWrapper;
import com.allevo.qiyu.utils.NumberFromatUtil;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserFeedView extends LinearLayout implements BindableView {

    private LinearLayout mineSourceLayout;
    private LinearLayout mineLayout;
    private StarRatingView starRatingMovie;
    private RelativeLayout starMovieLayout;
    private TextView movieName;
    private TextView movieCount;



    private LinearLayout mineSourceLayout1;
    private TextView movieNames1;

    private StarRatingView starRatingMovie1;
    private RelativeLayout starMovieLayout1;
    private TextView movieName1;
    private TextView movieCount1;


    private RelativeLayout userDeedLayout;
    private LinearLayout timeLayout;
    private LinearLayout commentLayout;
    private TextView commentExpandText;
    private TextView timeThird;
    private TextView timeSecond;
    private TextView timeFirst;
    private TextView deleteText;

    private TextView commentText;
    private TextView typeText;
    private TextView locationText;
    private TextView dynamicTimeText;
    private View feedLine;
    private View feedLines;
    private ImageView locationIcon;

    /**
     * Line limit in the collapsed state, and the threshold the pre-draw check compares the
     * comment's line count against.
     */
    private int collapseLines = 5;
    private ExpandToggleListener expandListener;
    private RecyclerView imagesRecycler;
    private FilmImgRecyclerAdapter imgAdapter;

    /**
     * The XML constructors leave viewMode at its empty default, so they always take the compact,
     * non-"0" layout.
     */
    public UserFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    public UserFeedView(Context context,String mode) {
        super(context);
        // Field initialisers, including viewMode = "", run right after super and before this
        // assignment, so the given mode is still set when initViews reads it.
        viewMode = mode;
        initViews(context);
    }

    private Context context;

    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_feed_layout, this);

        mineSourceLayout = (LinearLayout) view.findViewById(R.id.rl_mine_source);
        mineSourceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem != null) {
                    if (feedItem.getContentId() != null) {
                        // Opens the movie from getFilmResources; nothing happens before the first
                        // bind, or when the item has no content id.
                        SwitchPageUtils.openMovieDetailsActivity(UserFeedView.this.context, feedItem.getFilmResources().getId());
                    }
                }
            }
        });
        mineLayout = (LinearLayout) view.findViewById(R.id.ll_mine_source);
        starMovieLayout = (RelativeLayout) findViewById(R.id.rl_star_movie);
        // The stars are built in code, added to the placeholder layout and made display-only;
        // bindData only sets their rate and visibility.
        starRatingMovie = new StarRatingView(UserFeedView.this.context, 15, 6);
        starRatingMovie.setRatable(false);
        starMovieLayout.addView(starRatingMovie);
        movieCount = (TextView) findViewById(R.id.tv_movie_count);
        movieName = (TextView) findViewById(R.id.tv_movie_name);




        // The second summary block is the one used outside mode "0"; it puts the movie title in
        // its own text view, movieNames1.
        mineSourceLayout1 = (LinearLayout) view.findViewById(R.id.rl_mine_source1);

        mineSourceLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem != null) {
                    if (feedItem.getContentId() != null) {
                        SwitchPageUtils.openMovieDetailsActivity(UserFeedView.this.context, feedItem.getFilmResources().getId());  //跳转到相关电影页面
                    }
                }
            }
        });
        starMovieLayout1 = (RelativeLayout) findViewById(R.id.rl_star_movie1);
        starRatingMovie1 = new StarRatingView(UserFeedView.this.context, 15, 6);
        starRatingMovie1.setRatable(false);
        starMovieLayout1.addView(starRatingMovie1);

        movieCount1 = (TextView) view.findViewById(R.id.tv_movie_count1);
        movieName1 = (TextView) view.findViewById(R.id.tv_movie_name1);
        movieNames1 = (TextView) view.findViewById(R.id.tv_movie_names1);  //这部相关的电影



        userDeedLayout = (RelativeLayout) view.findViewById(R.id.ll_user_deed);
        timeLayout = (LinearLayout) view.findViewById(R.id.layout_time);
        commentLayout = (LinearLayout) view.findViewById(R.id.layout_comment);
        commentText = (TextView) view.findViewById(R.id.comment_tv);


        locationText = (TextView) view.findViewById(R.id.iufl_location);
        dynamicTimeText = (TextView) view.findViewById(R.id.tv_dynamic_time);
        locationIcon = (ImageView) view.findViewById(R.id.ifl_iv_location);

        commentExpandText = (TextView) view.findViewById(R.id.comment_tv_expand);
        imagesRecycler = (RecyclerView) view.findViewById(R.id.rlv_find_imgs_user);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imagesRecycler.setLayoutManager(layoutManager);
        // The 6 dp spacing decoration is added once here, so later binds do not stack extra
        // decorations.
        imagesRecycler.addItemDecoration(new SpaceItemDecoration(AppUIUtils.dpToPx(context, 6)));
        timeFirst = (TextView) view.findViewById(R.id.time_first);
        timeSecond = (TextView) view.findViewById(R.id.time_second);
        timeThird = (TextView) view.findViewById(R.id.time_third);


        typeText = (TextView) view.findViewById(R.id.type_tv);
        feedLine = view.findViewById(R.id.v_user_feed_lin);

        feedLines= view.findViewById(R.id.v_user_feed_lins);

        //删除动态
        deleteText = (TextView) view.findViewById(R.id.v_user_feed_linss);
        deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItem != null ) {
                    // Delete works only for the logged-in user's own entry, and only when the
                    // entry has an id.
                    if (feedItem.getUserId().equals(LoginManager.getInstance().getUserId()) && !TextUtils.isEmpty(feedItem.getId())) {
                        if (NetworkUtils.isNetworkAvailable(UserFeedView.this.context)) {
                            // This view removes nothing itself: it stores the bound position minus
                            // one on the item and posts the item under two notification keys for
                            // registered listeners to act on.
                            feedItem.setMposition(position-1);
                            NotifyManager.getInstance().notify(feedItem,"feed_item_delete");
                            NotifyManager.getInstance().notify(feedItem,"mine_home_success");
                        }else{
                            // Without a network only a short toast is shown and the item is not
                            // changed.
                            CommonToast.showToastShort("网络不给力，请稍后重试");
                        }
                    }

                }
            }
        });





        setOrientation(HORIZONTAL);
        // The expand toggle exists only in mode "0". Elsewhere the expand text is hidden here, and
        // bindData keeps it hidden.
        if("0".equals(viewMode)) {
            setupExpandToggle();
        }else{
            commentExpandText.setVisibility(GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem != null) {
                    if (!TextUtils.isEmpty(feedItem.getFeedType())) {
                        // Tapping the entry routes by feed type. 14, 8 and 6 open the comment, 10,
                        // 15 and 16 the movie, 11 the video and 4 the article's comments. Other or
                        // empty types do nothing.
                        switch (feedItem.getFeedType()) {
                            case "14":
                            case "8":
                            case "6":
                                if (!TextUtils.isEmpty(feedItem.getCommentId())) {
                                    SwitchPageUtils.openMovieCommentDetailActivity(context, feedItem.getCommentId());
                                }
                                break;
                            case "10":
                            case "15":
                            case "16":
                                // Types 15 and 16 reach the movie only through this row click,
                                // because their title span has an empty range.
                                UserFeedItem.FilmResources res = (UserFeedItem.FilmResources) feedItem.getFilmResource();
                                if (res != null && !TextUtils.isEmpty(res.getId())) {
                                    SwitchPageUtils.openMovieDetailsActivity(context, res.getId());
                                }
                                break;
                            case "11":
                                if (!TextUtils.isEmpty(feedItem.getContentId())) {
                                    SwitchPageUtils.openCsVideoDetailsActivity(context, feedItem.getContentId());
                                }
                                break;
                            case "4":
                                if (!TextUtils.isEmpty(feedItem.getContentId())) {
                                    SwitchPageUtils.openCommentListActivity(context, CommentType.TYPE_ARTICLE, feedItem.getContentId(), "评论详情", "0");
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Only ever compared with "0"; any other value, including this empty default, means the
     * compact layout.
     */
    private String viewMode ="";
    private void setupExpandToggle() {
        // The pre-draw check runs before every frame, after bindData has set the text, so it
        // overrides the VISIBLE that updateExpandText sets. Example: 3 lines hides the toggle, 8
        // lines shows it. INVISIBLE keeps the toggle's space.
        commentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int currLineCount = commentText.getLineCount();
                if (currLineCount == collapseLines) {        //显示的行数和想要的显示的行数相等
                    commentExpandText.setVisibility(View.INVISIBLE);
                } else if (currLineCount < collapseLines) {
                    commentExpandText.setVisibility(View.INVISIBLE);
                } else {
                    commentExpandText.setVisibility(View.VISIBLE);

                }
                // Returning true lets the frame draw.
                return true;
            }
        });

        // One listener per view. On each click it flips the bound item's state and writes the
        // result back to the bound item.
        expandListener = new ExpandToggleListener();
        commentExpandText.setOnClickListener(expandListener);
    }

    private UserFeedItemWrapper itemWrapper;
    /**
     * When true, the identity check in bindData is bypassed so the same wrapper is rendered again.
     */
    private boolean forceBind = false;
    /**
     * Kept for the delete handler, which turns it into the item's mposition.
     */
    private int position;
    @Override
    public void bindData(Object data, int position) {
        // Anything that is not a wrapper is ignored, and the previous entry's content stays on
        // screen.
        if (data == null || !(data instanceof UserFeedItemWrapper)) return;

        // The identity check skips all work when the same wrapper object is bound again. Changes
        // made inside that wrapper are therefore not shown unless forceBind is set.
        if(data != itemWrapper || forceBind) {
            this.position = position;
            itemWrapper = (UserFeedItemWrapper) data;

            if (itemWrapper.showTime && itemWrapper.timeLines != null) {

                timeLayout.setVisibility(View.VISIBLE);

                timeFirst.setText(itemWrapper.timeLines.firstLine);
                timeSecond.setText(itemWrapper.timeLines.secondLine);
                timeSecond.setVisibility(View.VISIBLE);
                // The third time line is optional; an empty one hides its view so a reused view
                // does not show the previous entry's value.
                if(!TextUtils.isEmpty(itemWrapper.timeLines.thirdLine)) {
                    timeThird.setText(itemWrapper.timeLines.thirdLine);
                    timeThird.setVisibility(View.VISIBLE);
                }else{
                    timeThird.setVisibility(View.GONE);
                }
            } else {
                // In mode "0" the time column stays INVISIBLE so it keeps its width and entries
                // line up; the compact layout removes it with GONE.
                if("0".equals(viewMode)){
                    timeLayout.setVisibility(View.INVISIBLE);
                }else {
                    timeLayout.setVisibility(View.GONE);
                }
                timeThird.setVisibility(View.GONE);
                timeSecond.setVisibility(View.GONE);
            }

            // A null item stops the bind here. The text and blocks keep the previous entry's
            // content, while the click handlers now see null and do nothing.
            feedItem = itemWrapper.userFeedItem;
            if (feedItem != null) {
                SpannableStringBuilder str = new SpannableStringBuilder();
                JumpSpan.JumpObject jumpObject = new JumpSpan.JumpObject();
                // start marks where the clickable title begins; the span set further down covers
                // start up to the end of str.
                int start=0;
                commentText.setText(feedItem.getCommentContent());
                if("0".equals(viewMode)){
                    // Restores this item's own expanded or collapsed state, since the view may
                    // last have shown a different item.
                    updateExpandText();
                }else{
                    commentExpandText.setVisibility(View.GONE);
                }
                // Types 8, 6 and 10 show a film title. 8 and 6 share one prefix string, and all
                // three use jump type 8, so their span opens movie details.
                if ("8".equals(feedItem.getFeedType())
                        || "10".equals(feedItem.getFeedType())
                        || "6".equals(feedItem.getFeedType())) {
                    if (feedItem.getFilmResource() != null) {
                        if ("8".equals(feedItem.getFeedType())) {
                            str.append(context.getResources().getString(R.string.recommend_film));
                        }else if("6".equals(feedItem.getFeedType())) {
                            str.append(context.getResources().getString(R.string.recommend_film));
                            commentText.setText(feedItem.getCommentContent());
                        }else if ("10".equals(feedItem.getFeedType())) {
                            str.append(context.getResources().getString(R.string.comment_film));
                        }
                        start = str.length();
                        UserFeedItem.FilmResources contentDetails = (UserFeedItem.FilmResources) feedItem.getFilmResource();
                        if(contentDetails!=null) {
                            // Example: with a 4-character prefix, start is 4 and the span covers
                            // the bracketed title, from 4 to the end.
                            str.append("《" + contentDetails.getTitle() + "》");
                            if (contentDetails.getId() != null) {
                                jumpObject.jumpValue = contentDetails.getId();
                            }
                        }else{
                            Log.d("a","------parseObject=null");
                            str.append("");
                            jumpObject.jumpValue ="";
                        }
                        jumpObject.jumpType = 8;
                    }
                } else if ("11".equals(feedItem.getFeedType())) {
                    str.append("评论了视频");
                    // Example: the prefix has 5 characters, so start = 5; a two-character title
                    // adds 4 characters with its brackets, so the span covers 5 to 9.
                    start = str.length();
                    str.append("《" + feedItem.getContentTitle() + "》");
                    jumpObject.jumpType = 11;
                    jumpObject.jumpValue = feedItem.getContentId();
                } else if ("4".equals(feedItem.getFeedType())) {
                    str.append(context.getResources().getString(R.string.comment_article));
                    start = str.length();
                    str.append("《" + feedItem.getContentTitle() + "》");
                    jumpObject.jumpType = 4;
                    jumpObject.jumpValue = feedItem.getContentId();
                } else if ("13".equals(feedItem.getFeedType())) {
                    str.append("发表了评论");
                    // Type 13 appends nothing after the prefix, so start equals the length and the
                    // span range is empty.
                    start = str.length();
                    jumpObject.jumpType = 13;
                    jumpObject.jumpValue = feedItem.getCommentId();
                    commentText.setText(feedItem.getCommentContent());
                } else if ("14".equals(feedItem.getFeedType())) {
                    str.append("参与了话题");
                    start = str.length();
                    jumpObject.jumpType = 14;
                    // Type 14 carries a map of subject id and title instead of a string; the span
                    // callback unpacks it.
                    HashMap<String, String> parseObject = new HashMap<>();
                    parseObject.put("subjectId", feedItem.getContentId());
                    parseObject.put("subjectTitle", feedItem.getContentTitle());
                    jumpObject.jumpValue = parseObject;
                    commentText.setText(feedItem.getCommentContent());
                    // The subject title goes between # marks only when a content id exists.
                    // Otherwise the jump value becomes an empty string and the span range is
                    // empty.
                    if (!TextUtils.isEmpty(feedItem.getContentId())) {
                        str.append("#" + feedItem.getContentTitle() + "#");
                    } else {
                        Log.d("a","------parseObject=null");
                        str.append("");
                        jumpObject.jumpValue ="";
                    }
                }

                // Photos are shown only when the list is non-empty; a null or empty list hides the
                // strip so a reused view shows no old images.
                if(feedItem.getPicUrls()!=null && feedItem.getPicUrls().size()>0) {
                    int margin = 48;
                    if("0".equals(viewMode)){
                        margin = 114;
                    }
                    imagesRecycler.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = imagesRecycler.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The row height is a quarter of the screen width minus the margin. Example: a
                    // 1080 px screen with 114 dp as 342 px gives (1080 - 342) / 4 = 184.
                    params.height = (AppUIUtils.getScreenWidth(context) - AppUIUtils.dpToPx(context, margin)) / 4;
                    imagesRecycler.setLayoutParams(params);
                    // A new adapter is made on every bind. A tapped image opens the preview at
                    // that index with the full URL list.
                    imgAdapter = new FilmImgRecyclerAdapter(context, feedItem.getPicUrls(), new FilmImgRecyclerAdapter.OnFilmImgClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            SwitchPageUtils.openPhotoPreviewActivity(context, position, (ArrayList) feedItem.getPicUrls());
                        }
                    },margin);
                    imagesRecycler.setAdapter(imgAdapter);
                    imgAdapter.notifyDataSetChanged();
                }else{
                    imagesRecycler.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(feedItem.getLocation())){
                    locationText.setText(feedItem.getLocation());
                    locationText.setVisibility(VISIBLE);
                    locationIcon.setVisibility(VISIBLE);
                }else{
                    locationText.setVisibility(GONE);
                    locationIcon.setVisibility(GONE);
                }


                // One span per bind. Types not matched above leave str empty and start at 0, so
                // their action line is blank and nothing in it is clickable.
                str.setSpan(new JumpSpan(jumpObject, jumpCallback), start, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                LinearLayout.LayoutParams userDeedLayoutParams = (LayoutParams) userDeedLayout.getLayoutParams();
                // Top margin of the deed block: 23 dp in mode "0", 15 dp otherwise.
                userDeedLayoutParams.setMargins(0,"0".equals(viewMode)?AppUIUtils.dip2px(context,23):AppUIUtils.dip2px(context,15),0,0);
                commentText.setTextSize("0".equals(viewMode)?14:12);
                float subtitleSize = 12;
                typeText.setTextSize("0".equals(viewMode)?15:subtitleSize);
                typeText.setText(str);
                typeText.setMovementMethod(LinkTouchMovementMethod.getInstance());
                if("0".equals(viewMode)) {
                    feedLine.setVisibility(View.VISIBLE);
                    feedLines.setVisibility(View.GONE);
                    dynamicTimeText.setVisibility(GONE);
                }else {
                    // The compact layout shows the creation time as relative text, or an empty
                    // string when the item has no date.
                    if(!TextUtils.isEmpty(feedItem.getCreateDate())){
                        String time = TimeUtils.changeTimeToDesc(feedItem.getCreateDate());
                        dynamicTimeText.setText(time);
                    }else{
                        dynamicTimeText.setText("");
                    }
                    dynamicTimeText.setVisibility(VISIBLE);
                    feedLine.setVisibility(View.GONE);
                    feedLines.setVisibility(View.VISIBLE);
                }
                if("16".equals(feedItem.getFeedType())){
                    // Type 16 is a watched movie: mode "0" uses the first summary block, other
                    // modes the second.
                    if("0".equals(viewMode)) {

                        mineSourceLayout.setVisibility(View.VISIBLE);
                        mineSourceLayout1.setVisibility(View.GONE);

                        // mineLayout is made visible again because the type 15 branch hides it,
                        // and this view is reused across types.
                        mineLayout.setVisibility(View.VISIBLE);
                        movieCount.setVisibility(VISIBLE);
                        movieName.setText("看过电影《" + feedItem.getContentTitle() + "》");
                        int watchN = feedItem.getWatchN();
                        //未记录次数时按一刷显示
                        if (watchN == 0) {
                            watchN = 1;
                        }
                        // Example: watchN 0 becomes 1, and the count is then passed through
                        // NumberFromatUtil.numberToChinese with a suffix appended.
                        movieCount.setText(NumberFromatUtil.numberToChinese(watchN) + "刷");

                        // A rating of 0 hides the stars instead of drawing an empty rating.
                        if (feedItem.getRating() == 0) {
                            starRatingMovie.setVisibility(GONE);
                        } else {
                            starRatingMovie.setVisibility(VISIBLE);
                            starRatingMovie.setRate(feedItem.getRating());
                        }
                    }else{

                        mineSourceLayout.setVisibility(View.GONE);
                        mineSourceLayout1.setVisibility(View.VISIBLE);


                        movieName1.setText("看过电影");
                        movieNames1.setText("《" + feedItem.getContentTitle() + "》");


                        // Same default as mode "0": a watch count of 0 is shown as 1.
                        int watchN = feedItem.getWatchN();
                        if (watchN == 0) {
                            watchN = 1;
                        }

                        movieCount1.setVisibility(VISIBLE);
                        movieCount1.setText(NumberFromatUtil.numberToChinese(watchN) + "刷");
                        if (feedItem.getRating() == 0) {
                            starRatingMovie1.setVisibility(GONE);
                        } else {
                            starRatingMovie1.setVisibility(VISIBLE);
                            starRatingMovie1.setRate(feedItem.getRating());
                        }


                    }
                }else if("15".equals(feedItem.getFeedType())){
                    // Type 15 is a want-to-see movie: only the title line is shown, with no count
                    // and no stars.
                    if("0".equals(viewMode)) {
                        mineSourceLayout.setVisibility(View.VISIBLE);
                        mineLayout.setVisibility(View.GONE);
                        mineSourceLayout1.setVisibility(View.GONE);
                        movieName.setText("想看电影《" + feedItem.getContentTitle() + "》");
                        movieCount.setVisibility(GONE);
                        starRatingMovie.setVisibility(GONE);
                    }else{
                        mineSourceLayout.setVisibility(View.GONE);
                        mineSourceLayout1.setVisibility(View.VISIBLE);
                        movieCount1.setVisibility(GONE);
                        starRatingMovie1.setVisibility(GONE);
                        movieName1.setText("想看电影");
                        movieNames1.setText("《" + feedItem.getContentTitle() + "》");

                        movieCount.setVisibility(GONE);
                        starRatingMovie1.setVisibility(GONE);
                    }
                }
                else{
                    // All other types hide both summary blocks, clearing what a previous movie
                    // entry showed.
                    mineSourceLayout.setVisibility(View.GONE);
                    mineSourceLayout1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Routes a title span tap by jump type to the matching screen. The value is cast to String for
     * every type except 14, which carries a map. Types with no branch here, such as 13, do
     * nothing.
     */
    private JumpSpan.OnJumpSpanCallBack jumpCallback = new JumpSpan.OnJumpSpanCallBack() {
        @Override
        public void onClick(JumpSpan.JumpObject jumpObject) {
            if (jumpObject != null) {
                if (jumpObject.jumpType == 8) {
                    SwitchPageUtils.openMovieDetailsActivity(context, (String) jumpObject.jumpValue);
                } else if (jumpObject.jumpType == 4) {
                    SwitchPageUtils.jumpArticleDetailActivity(context, (String) jumpObject.jumpValue);
                } else if (jumpObject.jumpType == 11) {
                    SwitchPageUtils.openCsVideoDetailsActivity(context, (String) jumpObject.jumpValue);
                } else if (jumpObject.jumpType == 12) {
                    SwitchPageUtils.openFullScreenCommentListActivity(context, (String) jumpObject.jumpValue);
                } else if (jumpObject.jumpType == 14) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> parseObject = (HashMap<String, String>) jumpObject.jumpValue;
                    if (parseObject != null) {
                        SwitchPageUtils.jumpSubjectDetailActivity(context, parseObject.get("subjectId"), parseObject.get("subjectTitle"));
                    }
                } else if (jumpObject.jumpType == 15) {
                    SwitchPageUtils.openMovieDetailsActivity(context, (String) jumpObject.jumpValue);
                } else if (jumpObject.jumpType == 16) {
                    SwitchPageUtils.openMovieDetailsActivity(context, (String) jumpObject.jumpValue);
                }
            }
        }
    };



    /**
     * Item from the last bound wrapper; null before the first bind or when that wrapper had no
     * item.
     */
    private UserFeedItem feedItem;
    @Override
    public void release() {
    }

    /**
     * Applies the item's stored state on bind: 1000 lines serves as the expanded limit and
     * collapseLines as the collapsed one. The pre-draw check then decides whether the toggle is
     * actually visible.
     */
    private void updateExpandText() {
        if (feedItem.isExpand()) {
            commentText.setMaxLines(1000);
            commentExpandText.setVisibility(View.VISIBLE);
            commentExpandText.setText("收起全文");
        } else {
            commentText.setMaxLines(collapseLines);
            commentExpandText.setVisibility(View.VISIBLE);
            commentExpandText.setText("展开全文");
        }
    }
    /**
     * The click flag is taken from the item's isExpand, which updateExpandText also reads on the
     * next bind.
     */
    private class ExpandToggleListener implements OnClickListener {
        /**
         * Recomputed from the bound item on every click, so it carries nothing from one item to
         * the next.
         */
        boolean expanded = false;

        @Override
        public void onClick(View view) {
            // The state lives on the item, so it survives the view being rebound to other entries
            // and back.
            expanded = !feedItem.isExpand();
            if (expanded) {
                commentText.setMaxLines(1000);
                feedItem.setIsExpand(true);
                commentExpandText.setText("收起全文");
            } else {
                commentText.setMaxLines(collapseLines);
                feedItem.setIsExpand(false);
                commentExpandText.setText("展开全文");
            }
        }
    }
}
