/*
 * Renders one row of a full-screen comment list: bindData fills avatar, nickname, relative time,
 * content, reply quote and praise count from a FullScreenCommentItem, and a delayed measurement
 * adds a show-more toggle when the content overflows the five-line limit. A tap on the praise area
 * sends a praise or cancel request through a CommentPraiseModel, and the result comes back to
 * onLoadFinish, which updates praiseState and the count and plays the praise animation. The more
 * icon opens a bottom menu dialog, for logged-in users only, whose single action deletes the
 * comment when the viewer wrote it and reports it otherwise. Deletion collapses the row by
 * animation and then notifies the delete listener. The hosting Context must be a CommonActivity,
 * because init casts it.
 */
package com.allevo.qiyu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AndroidUtils;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.CommentDeleteModel;
import com.allevo.qiyu.ui.model.CommentDeleteWithContentModel;
import com.allevo.qiyu.ui.model.CommentPraiseModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.utils.ViewWrapper;

/**
 * 全屏评论列表item
 */
public class FullScreenCommentItemView extends RelativeLayout implements View.OnClickListener, BaseModel.IModelListener, BindableView {

    private Context context;

    private CircularImageView avatarView;

    private TextView nameView;

    private TextView timeView;

    private TextView contentView;

    private TextView replyView;

    private ImageView moreIconView;

    /**
     * Comment currently shown by this row. bindData returns early when the same object arrives
     * again, unless the avatar failed to load.
     */
    private FullScreenCommentItem item;

    private TextView moreTextView;  //更多/收起

    private ImageView zanIconView; //赞图标

    private TextView zanCountView; //赞人数

    private Handler handler;

    /**
     * Set by the avatar load callback on failure, so that a later bindData with the same item
     * redraws the row instead of returning early.
     */
    private boolean avatarLoadFailed = false; //头像加载失败

    /**
     * True while the show-more toggle has lifted the line limit from 5 to 100. bindData resets it
     * because the row is reused for other items.
     */
    private boolean contentExpanded = false;  //文字展开

    private CorrelationViewHolder actionHolder;

    /**
     * Created lazily by showMenuDialog and set to null by dismissMenuDialog, so each opening
     * builds a new dialog.
     */
    private AlertDialog menuDialog;

    /**
     * Host callback that deleteComment runs after the collapse animation. It may be null.
     */
    private DeleteListener deleteListener;

    private View bottomSpaceView; //间隔view

    /**
     * 点赞相关控件
     */
    private View zanLayout;

    /**
     * Superscript image that grows and fades during the praise animation and is hidden when the
     * animation ends.
     */
    private ImageView recomSpView;

    /**
     * 评论列表类型
     */
    private int commentType;

    private CommonActivity activity;

    /**
     * 点赞状态参数
     */
    private String praiseState = "0";
    /**
     * Item that was bound when praise was tapped. onLoadFinish compares it with item to tell
     * whether the row was rebound before the response arrived.
     */
    private FullScreenCommentItem praiseItem;

    /**
     * 点赞model
     */
    private CommentPraiseModel praiseModel;

    /**
     * Set by showMenuDialog to 1 when the viewer wrote the comment (delete) and to 2 otherwise
     * (report). onClick reads it for the dr_report_film button.
     */
    private int menuType;

    /**
     * Handles the avatar and praise taps. The view's own onClick handles the more icon and the
     * dialog buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar_iv:   //打开用户主页
                    openUserHome();
                    break;
                case R.id.ll_zan_image://点赞
                    togglePraise();
                    break;
            }
        }
    };

    public FullScreenCommentItemView(Context context) {
        super(context);
        init(context);
    }

    public FullScreenCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the row into this layout, chooses the background by night mode, and registers this
     * view with the praise model so that praise results reach onLoadFinish. Any context other than
     * a CommonActivity makes the cast throw.
     */
    private void init(Context context) {
        this.context = context;
        activity = (CommonActivity) this.context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.item_fullscreen_comment_layout, this);

        avatarView = (CircularImageView) root.findViewById(R.id.avatar_iv);
        nameView = (TextView) root.findViewById(R.id.name_tv);
        timeView = (TextView) root.findViewById(R.id.time_tv);
        contentView = (TextView) root.findViewById(R.id.content_tv);
        replyView = (TextView) root.findViewById(R.id.reply_tv);
        moreTextView = (TextView) root.findViewById(R.id.more_tv);
        moreIconView = (ImageView) root.findViewById(R.id.more_iv);
        bottomSpaceView = findViewById(R.id.bottom_space_view2);
        recomSpView = (ImageView) findViewById(R.id.iv_recom_sp);
        zanIconView = (ImageView) findViewById(R.id.iv_recom);
        zanCountView = (TextView) findViewById(R.id.article_zan_count);

        zanLayout = findViewById(R.id.ll_zan_image);
        zanLayout.setOnClickListener(clickListener);

        int backgroundId = activity.mBaseApp.isNightMode() ? R.drawable.selector_comment_item_bg_night : R.drawable.selector_comment_item_bg;
        setBackgroundResource(backgroundId);
        // Used only to delay the overflow measurement until after layout.
        handler = new Handler();

        praiseModel = new CommentPraiseModel();
        praiseModel.register(this);
    }

    /**
     * Estimates whether the content exceeds the five-line collapsed view. More than 5
     * newline-separated pieces count as overflow. Otherwise the text is measured as one line and
     * compared with 5.5 widths. Example: with 300 px available, text measuring 1700 px overflows
     * (1700 >= 1650), while 1600 px does not. Before layout the width is 0, so the method returns
     * false.
     */
    private boolean isTextOverflow(TextView textView) {
        int availableTextWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (availableTextWidth <= 0) return false;
        if (textView.getText().toString().split("\n").length > 5) return true;
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        return textWidth >= (5.5 * availableTextWidth);
    }

    @Override
    public void bindData(Object obj,
                         int position) {
        if (obj != null && obj instanceof FullScreenCommentItem) {
            // Rebinding the same object is skipped only while its avatar is fine. After a failed
            // avatar load, the whole row is refilled, which retries the image.
            if (obj == item && !avatarLoadFailed) {
                return;
            }
            item = (FullScreenCommentItem) obj;
            FullScreenCommentItem.CommentContent commentContent;
            FullScreenCommentItem.UserInfo userInfo;
            //默认隐藏展开收起
            moreTextView.setVisibility(View.GONE);

            commentContent = item.getCommentinfo();
            if (commentContent != null) {
                timeView.setText(TimeUtils.changeTimeToDesc(commentContent.getCreateDate()));
                // Collapses to 5 lines on every bind, because a reused row may still be expanded
                // from its previous item.
                contentView.setMaxLines(5);
                contentExpanded = false;
                contentView.setText(commentContent.getContent());
                //延迟后再测量contentView宽度
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the view still has no width after 100 ms, isTextOverflow returns
                        // false and the toggle stays hidden.
                        if (isTextOverflow(contentView)) {
                            moreTextView.setVisibility(View.VISIBLE);
                            moreTextView.setText(R.string.show_more);
                            moreTextView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Switches between 5 and 100 lines and swaps the label to
                                    // match.
                                    if (contentExpanded) {
                                        moreTextView.setText(R.string.show_more);
                                        contentView.setMaxLines(5);
                                        contentExpanded = false;
                                    } else {
                                        moreTextView.setText(R.string.hide_more);
                                        contentView.setMaxLines(100);
                                        contentExpanded = true;
                                    }
                                }
                            });
                        }
                    }
                }, 100);
                /**
                 * 设置评论点赞人数，当值为空或0时不显示
                 */
                if (commentContent.getPraiseNum() == null
                        || commentContent.getPraiseNum().equals("0")
                        || commentContent.getPraiseNum().equals("")) {
                    // For an empty or zero count, writes "0" back so that onLoadFinish can parse
                    // it, blanks the label, and forces isPraise to "0". A comment with no praises
                    // is therefore treated as not praised by this user.
                    zanCountView.setVisibility(View.VISIBLE);
                    zanIconView.setVisibility(View.VISIBLE);
                    commentContent.setPraiseNum("0");
                    zanCountView.setText("");
                    item.setIsPraise("0");
                    praiseState = item.getIsPraise();
                    zanIconView.setImageResource(R.drawable.zan_new_night);
                } else {
                    // For a non-zero count, shows the number and uses the pressed icon when
                    // isPraise is "1", otherwise the night or day outline icon.
                    zanCountView.setVisibility(View.VISIBLE);
                    zanIconView.setVisibility(View.VISIBLE);
                    zanCountView.setText(commentContent.getPraiseNum());
                    praiseState = item.getIsPraise();
                    zanIconView.setImageResource("1".equals(item.getIsPraise())
                            ? R.drawable.fanmovie_zan_press_new : (activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan));
                }
            }

            //设置评论用户信息
            userInfo = item.getUserInfo();
            // With no user info, the default avatar and an empty name are shown.
            if (userInfo != null) {
                String avatarUrl = userInfo.getHeadImgUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    // A failed load only raises avatarLoadFailed. The placeholder drawable stays
                    // in place.
                    ImageFetcher.getInstance().loadImage(context, avatarUrl, avatarView,
                            R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {

                                @Override
                                public void onImageLoadFinish(boolean success, Drawable drawable) {
                                    if (!success) {
                                        //加载失败
                                        avatarLoadFailed = true;
                                    }
                                }
                            });
                } else {
                    avatarView.setImageResource(R.drawable.default_circle_avatar);
                }
                nameView.setText(userInfo.getNickname());
            } else {
                avatarView.setImageResource(R.drawable.default_circle_avatar);
                nameView.setText("");
            }
            avatarView.setOnClickListener(clickListener);

            //设置回复信息
            userInfo = item.getReplyuserinfo();
            // The quote appears only when the replied-to comment text is non-empty. For example,
            // nickname "nick" and text "ok" give "@nick:ok".
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getReplyusercomment())) {
                replyView.setText("@" + userInfo.getNickname() + ":" + userInfo.getReplyusercomment());
            } else {
                replyView.setText("");
            }

            //弹出更多菜单
            moreIconView.setOnClickListener(this);
        }
    }

    /**
     * 赞的触发动作
     */
    private void togglePraise() {
        Log.v("iswanttowatch", "**************iswanttowatch***************" + praiseState);
        // Remembers which item the request belongs to, because the response arrives asynchronously
        // in onLoadFinish.
        praiseItem = item;
        // The request is sent only when the comment has an id. A praise request also passes the
        // comment's content id, while a cancel request passes the comment id alone.
        if (praiseState.equals("1")) {
            if (item.getCommentinfo() != null && item.getCommentinfo().getId() != null) {
                praiseModel.cancelPraiseComment(item.getCommentinfo().getId());
            }
        } else {
            if (item.getCommentinfo() != null && item.getCommentinfo().getId() != null) {
                if (item.getCommentinfo() != null && item.getCommentinfo().getId() != null) {
                    praiseModel.praiseComment(item.getCommentinfo().getContentId(),
                            item.getCommentinfo().getId());
                }

            }
        }

    }

    /**
     * Does nothing when the comment has no user info.
     */
    private void openUserHome() {
        if (item.getUserInfo() != null) {
            SwitchPageUtils.jumpUserHomeActivity(context, item.getUserInfo().getId());
        }
    }

    /**
     * Starts the collapse animation and sends the delete request at the same time, so the row
     * disappears without waiting for the server. The listener ignores its null arguments and uses
     * this row's item. It calls the host listener, then broadcasts "comment_delete" keyed by the
     * article id. The success toast appears only when the request returns SUCCESS.
     */
    private void deleteComment() {
        playDeleteAnimation(new DeleteListener() {

            @Override
            public void onDelete(FullScreenCommentItem item, View view) {
                if (null != deleteListener) {
                    deleteListener.onDelete(FullScreenCommentItemView.this.item, FullScreenCommentItemView.this);
                }
                if (FullScreenCommentItemView.this.item.getCommentinfo() != null) {
                    NotifyManager.getInstance().notify(FullScreenCommentItemView.this.item.getCommentinfo().getArticleid(), "comment_delete");
                }
            }
        });
        if (item.getCommentinfo() != null) {
            new CommentDeleteWithContentModel().deleteComment(item, new ResultCallback() {

                @Override
                public void onResult(int result, Object data) {
                    if (ErrorCode.SUCCESS == result) {
                        CommonToast.showToastShort(R.string.delete_suc);
                    }
                }
            });
        }
    }

    /**
     * Sends the item through CommentDeleteModel.deleteComment and shows the report-success toast
     * on SUCCESS. No animation runs, so the row stays in place.
     */
    private void reportComment() {
        if (item.getCommentinfo() != null) {
            new CommentDeleteModel().deleteComment(item, new ResultCallback() {

                @Override
                public void onResult(int result, Object data) {
                    if (ErrorCode.SUCCESS == result) {
                        CommonToast.showToastShort(R.string.report_suc);
                    }
                }
            });
        }
    }

    /**
     * Serves the dialog buttons and the more icon. The meaning of dr_report_film depends on
     * menuType, which was set when the dialog opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dr_cancel:
                dismissMenuDialog();
                break;
            case R.id.dr_report_film:
                if (menuType == 2) {
                    reportComment();
                } else if (menuType == 1) {
                    deleteComment();
                }
                dismissMenuDialog();
                break;
            case R.id.more_iv:
                // Guests are sent to login instead of seeing the menu.
                if (LoginManager.getInstance().isLoginIn()) {
                    showMenuDialog(AlertDialog.THEME_HOLO_LIGHT, R.layout.dialog_report);
                } else {
                    LoginManager.getInstance().doLogin(context);
                }
                break;
        }
    }

    private void showMenuDialog(int styleId,
                                int dialogContent) {
        if (null == menuDialog) {
            createMenuDialog(styleId);
        }
        Window dialogWindow = menuDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.film_add);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);
        menuDialog.show();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first created during show and would replace content set earlier.
        dialogWindow.setContentView(dialogContent);
        TextView reportView = (TextView) dialogWindow.findViewById(R.id.dr_report_film);
        // Defaults to report. It becomes delete, with its label changed, only when the comment
        // author's id equals the logged-in user's id.
        menuType = 2;
        if (item.getUserInfo() != null && item.getUserInfo().getId() != null && item.getUserInfo().getId().equals(LoginManager.getInstance().getUserId())) {
            reportView.setText("删除");
            menuType = 1;
        }
        reportView.setOnClickListener(FullScreenCommentItemView.this);
        View cancelView = dialogWindow.findViewById(R.id.dr_cancel);
        cancelView.setOnClickListener(FullScreenCommentItemView.this);
    }

    /**
     * onCreate widens the window to full screen width with wrapped height, so the menu spans the
     * bottom edge where showMenuDialog places it.
     */
    private void createMenuDialog(int styleId) {
        menuDialog = new AlertDialog(context, styleId) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lp);
            }
        };
    }

    /**
     * Requires an open dialog. Nulling the field makes the next showMenuDialog create a fresh one.
     */
    private void dismissMenuDialog() {
        menuDialog.dismiss();
        menuDialog = null;
    }

    @Override
    public void release() {
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Shrinks the row's height from its current value to 0 over 150 ms through ViewWrapper's
     * "height" property. The listener fires on both end and cancel, so the deletion continues even
     * if the animation is interrupted. Without Honeycomb, the listener fires at once. The
     * arguments are always null.
     */
    private void playDeleteAnimation(final DeleteListener listener) {
        if (AndroidUtils.hasHoneycomb()) {
            int origHeight = getHeight();
            ViewWrapper wrapper = new ViewWrapper(FullScreenCommentItemView.this);
            ObjectAnimator anim = ObjectAnimator.ofInt(wrapper, "height", origHeight, 0);
            anim.setDuration(150);
            anim.setInterpolator(new LinearInterpolator());
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (null != listener) {
                        listener.onDelete(null, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (null != listener) {
                        listener.onDelete(null, null);
                    }
                }
            });
            anim.start();
        } else {
            if (null != listener) {
                listener.onDelete(null, null);
            }
        }
    }


    public void setCommentType(int type) {
        commentType = type;
    }

    public interface DeleteListener {
        public void onDelete(FullScreenCommentItem item, View view);
    }

    @Override
    public void onLoadFinish(BaseModel model, int result, String msg,
                             boolean toLoginPage, boolean noMoreData, boolean noNetwork) {
        // Only SUCCESS is handled. On failure, praiseState, the icon and the count stay as they
        // were.
        if (result == ErrorCode.SUCCESS) {
            // The row may have been rebound while the request was in flight. Then the tapped item
            // is swapped in for the update, and the bound one and its count view are restored after.
            FullScreenCommentItem boundItem = item;
            String boundState = praiseState;
            CharSequence boundCount = zanCountView.getText();
            if (praiseItem == boundItem) {
                //动画
                playZanAnimation(zanIconView, recomSpView);
            } else {
                item = praiseItem;
                // No animation runs for a rebound row, so the new state is the inverse of the
                // tapped item's stored flag. For example, "0" becomes "1".
                praiseState = "0".equals(item.getIsPraise()) ? "1" : "0";
            }
            item.setIsPraise(praiseState);
            // The count is adjusted only when it is non-empty and must parse as an integer. For
            // example, "12" becomes "13" after a praise. An unpraise from "1" gives "0", which is
            // shown as a blank label.
            if (!TextUtils.isEmpty(item.getCommentinfo().getPraiseNum())) {
                if (praiseState.equals("1")) {
                    item.getCommentinfo().setPraiseNum(
                            Integer.parseInt(item.getCommentinfo().getPraiseNum())
                                    + 1 + "");
                    zanCountView.setText(item.getCommentinfo().getPraiseNum());
                } else {
                    item.getCommentinfo().setPraiseNum(
                            Integer.parseInt(item.getCommentinfo().getPraiseNum())
                                    - 1 + "");
                    if (item.getCommentinfo().getPraiseNum().equals("") || item.getCommentinfo().getPraiseNum().equals("0")) {
                        zanCountView.setText("");
                    } else {
                        zanCountView.setText(item.getCommentinfo().getPraiseNum());
                    }
                }
            }
            if (praiseItem != boundItem) {
                item = boundItem;
                praiseState = boundState;
                zanCountView.setText(boundCount);
            }
        }
    }

    /**
     * 播放赞动画
     */
    private void playZanAnimation(ImageView zanView,
                                  final ImageView recomSuperScriptView) {
        // Flips praiseState before choosing drawables, so the icon and superscript background show
        // the new state. The icon then scales to 1.5x over 600 ms, while the superscript grows to
        // 2x and fades out over 600 ms and is hidden at the end.
        if ("0".equals(praiseState)) {
            praiseState = "1";
        } else {
            praiseState = "0";
        }
        zanIconView.setImageResource("1".equals(praiseState) ? R.drawable.fanmovie_zan_press_new : (activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan));
        recomSpView.setBackgroundResource("1".equals(praiseState) ?
                R.drawable.shape_movie_iv
                : R.drawable.shape_movie_iv_h);
        Animation scaleAni = createScaleAnimation();
        zanView.startAnimation(scaleAni);

        recomSuperScriptView.setVisibility(View.VISIBLE);
        AnimationSet fadeAni = createFadeScaleAnimation();
        recomSuperScriptView.startAnimation(fadeAni);

        fadeAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recomSuperScriptView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Both children run 600 ms around the view centre: scale 1x to 2x and alpha 1 to 0.
     */
    private AnimationSet createFadeScaleAnimation() {
        // 参数true表示子动画共享AnimationSet的interpolator
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
        alphaAnimation.setDuration(600);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }


    /**
     * Single 600 ms scale from 1x to 1.5x around the view centre.
     */
    private AnimationSet createScaleAnimation() {
        // 参数true表示子动画共享AnimationSet的interpolator
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

}
