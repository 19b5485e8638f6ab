/*
 * Renders one comment row in a list. bindData fills in the author name, avatar, relative time,
 * content, reply quote and praise count from a CommentItem, and it skips the work when the same
 * item is bound again unless an avatar load failed. Tapping the praise area changes the icon at
 * once and sends a praise or cancel request through CommentPraiseModel2; praiseListener then
 * applies the count change to the item that was tapped, even if the row now shows another item.
 * showReportCopyMenu opens a bottom dialog that offers copy plus report, or delete when the
 * signed-in user wrote the comment, and a delete collapses the row before the delete listener
 * runs. The expanded state is stored on the CommentItem, so a row that is bound again to the same
 * item keeps it.
 */
package com.allevo.qiyu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AndroidUtils;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.CommentDeleteModel2;
import com.allevo.qiyu.ui.model.CommentPraiseModel2;
import com.allevo.qiyu.ui.model.CommentReportModel2;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.utils.ViewWrapper;

public class CommentItemView extends RelativeLayout implements View.OnClickListener, BindableView {
    /**
     * The item currently shown. bindData replaces it, and praiseListener briefly swaps praiseItem
     * in while it applies a result.
     */
    private CommentItem commentItem;
    private RelativeLayout containerLayout;
    private CircularImageView avatarIv;
    private TextView nameTv, timeTv, contentTv, replyTv, moreTv, writerTagTv;
    /**
     * Set by the avatar load callback on failure. It makes bindData rebind the same item instance
     * instead of skipping it, which retries the image load.
     */
    private boolean avatarLoadFailed = false;
    private CommonActivity activity;
    private ImageView recommendIv;
    private ImageView praiseIv;
    private ImageView iconIv;
    private TextView praiseCountTv;
    private View praiseLayout;
    private View bottomSpaceView;
    /**
     * Line limit for collapsed content, and the threshold above which the pre-draw listener shows
     * moreTv.
     */
    private int maxLines = 5;
    private boolean isAnimating = false;
    /**
     * Icon state that playPraiseAnimation flips. It is seeded from the item's isPraise on each
     * tap, and "1" means praised.
     */
    private String praiseState = "0";
    private View placeholderView;
    private Context context;
    /**
     * Opens the source detail page when the comment has an author with an id, otherwise the
     * commenter's home page. commentItem is read at tap time, so the target follows the current
     * binding.
     */
    private View.OnClickListener avatarClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (commentItem.getAuthorInfo() != null && commentItem.getAuthorInfo().getId() != null) {
                // 跳信息源详情
                SwitchPageUtils.jumpSourceDetailActivity(context, commentItem.getAuthorInfo().getId());
            } else if (commentItem.getUserInfo() != null) {
                SwitchPageUtils.jumpUserHomeActivity(context, commentItem.getUserInfo().getId());
            }
        }
    };
    private ExpandClickListener expandClickListener;
    private FindItemPopup itemListener;
    /**
     * One model per view, registered once with praiseListener in initView.
     */
    private CommentPraiseModel2 praisePresenter;
    /**
     * Direction of the request in flight: true for praise, false for cancel. praiseListener reads
     * it to decide whether to add or subtract one.
     */
    private boolean isPraising = false;
    /**
     * Blocks new praise taps until praiseListener runs, so each view has at most one praise
     * request outstanding.
     */
    private boolean praiseRequestPending = false;
    /**
     * The item that was tapped, captured when the request is sent. The response is applied to it
     * rather than to whatever is bound when the response arrives.
     */
    private CommentItem praiseItem;
    /**
     * Created lazily by showDialogWithLayout and set back to null by dismissDialog, so opening the
     * menu after a dismiss builds a new dialog.
     */
    private AlertDialog dialog;
    /**
     * Set each time the menu opens: 1 makes the dr_report_film entry delete the comment (the
     * user's own), 2 makes it report the comment.
     */
    private int menuType;
    /**
     * Passed to the delete and report models, so setCommentType must be called before those
     * actions run.
     */
    private int commentType;
    private OnDeleteListener deleteListener;

    /**
     * All three constructors go through initView, which casts the context to CommonActivity and so
     * throws ClassCastException for any other kind of context.
     */
    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the row layout into this view and looks up its children. It then picks the
     * background for night mode, installs the expand toggle and wires the praise tap to the shared
     * model.
     */
    private void initView(Context context) {
        this.context = context;
        // Kept for its mBaseApp night-mode flag, which is used for the background and the praise
        // icon.
        activity = (CommonActivity) this.context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_layout, this);
        avatarIv = (CircularImageView) view.findViewById(R.id.avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        writerTagTv = (TextView) view.findViewById(R.id.tv_zzhf);
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        replyTv = (TextView) view.findViewById(R.id.reply_tv);
        moreTv = (TextView) view.findViewById(R.id.more_tv);
        bottomSpaceView = findViewById(R.id.bottom_space_view2);
        praiseLayout = findViewById(R.id.ll_item_article_usercomment_praise);
        recommendIv = (ImageView) findViewById(R.id.iv_article_recommend_sp);
        praiseIv = (ImageView) findViewById(R.id.iv_item_article_usercomment_praise);
        praiseCountTv = (TextView) findViewById(R.id.tv_item_article_usercomment_praisecount);
        setBackgroundResource(activity.mBaseApp.isNightMode() ? R.drawable.selector_comment_item_bg_night : R.drawable.selector_comment_item_bg);
        setupExpandToggle();
        //点赞
        praisePresenter = new CommentPraiseModel2();
        praisePresenter.register(praiseListener);
        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a request is pending; praiseListener clears the flag on
                // success and on failure.
                if (praiseRequestPending) {
                    return;
                }
                praiseRequestPending = true;
                praiseItem = commentItem;
                // Seeds praiseState from the item so playPraiseAnimation flips from the stored
                // state. An empty or null value counts as not praised.
                praiseState = TextUtils.isEmpty(commentItem.getIsPraise()) ? "0" : commentItem.getIsPraise();
                // The icon changes before the server answers; on failure praiseListener resets it
                // from the item's unchanged isPraise.
                playPraiseAnimation(praiseIv, recommendIv);
                // An item whose isPraise is "1" sends a cancel, and anything else sends a praise.
                if ("1".equals(commentItem.getIsPraise())) {
                    praisePresenter.cancelPraiseContent(commentItem.getCommentinfo());
                    isPraising = false;
                } else {
                    praisePresenter.praiseContent(commentItem.getCommentinfo());
                    isPraising = true;
                }
            }
        });
    }

    /**
     * Does nothing when the model is not a CommentItem, or when it is the instance already bound
     * and its avatar did not fail, so repeated binds of one row do not reload images.
     */
    @Override
    public void bindData(Object model, int position) {
        if (model != null && model instanceof CommentItem && (model != commentItem || avatarLoadFailed)) {
            commentItem = (CommentItem) model;
            // moreTv starts hidden; updateExpandState and the pre-draw listener then decide
            // whether it shows.
            moreTv.setVisibility(GONE);
            if (commentItem != null) {
                CommentItem.CommentContent content = commentItem.getCommentinfo();
                String praisenum = content != null ? content.getPraisenum() : null;
                // A count of "0" or null shows as blank text. For example, praisenum "12" shows
                // "12" and "0" shows "".
                String praiseCountText = "0".equals(praisenum) || praisenum == null ? "" : praisenum;
                praiseCountTv.setText(praiseCountText);
                praiseCountTv.setVisibility(View.VISIBLE);
                String isPraise = commentItem.getIsPraise();
                // An empty or null isPraise is treated as "0", so only "1" shows the pressed icon.
                isPraise = "".equals(isPraise) || isPraise == null ? "0" : isPraise;
                praiseIv.setImageResource("1".equals(isPraise) ? R.drawable.icon_comment_zan_press : (activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan : R.drawable.icon_comment_zan));
                if (content != null) {
                    if (!TextUtils.isEmpty(content.getCommenttime())) {
                        // 设置评论时间(已处理)
                        String time = content.getCommenttime();
                        timeTv.setText(TimeUtils.changeTimeToDesc(time));
                    }
                    if (!TextUtils.isEmpty(content.getContent())) {
                        // 设置评论内容
                        contentTv.setText(content.getContent());
                    } else {
                        contentTv.setText("");
                    }
                    // 监听及展开状态
                    updateExpandState();
                }
                CommentItem.UserInfo userInfo = commentItem.getUserInfo();
                // An author with a title takes priority for the name and avatar. The commenter's
                // nickname and head image are used only when there is no such author.
                if (commentItem.getAuthorInfo() != null && commentItem.getAuthorInfo().getTitle() != null) {
                    nameTv.setText(commentItem.getAuthorInfo().getTitle());
                    String avatarUrl = commentItem.getAuthorInfo().getLogo();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        // A failed load sets avatarLoadFailed, so the next bindData with this same
                        // item loads the image again.
                        ImageFetcher.getInstance().loadImage(context, avatarUrl, avatarIv, R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(boolean success, Drawable drawable) {
                                if (!success) {
                                    avatarLoadFailed = true;
                                }
                            }
                        });
                    } else {
                        avatarIv.setImageResource(R.drawable.default_circle_avatar);
                    }
                } else if (userInfo != null) {
                    nameTv.setText(userInfo.getNickname());
                    String avatarUrl = userInfo.getHeadImgUrl();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        ImageFetcher.getInstance().loadImage(context, avatarUrl, avatarIv, R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(boolean success, Drawable drawable) {
                                if (!success) {
                                    avatarLoadFailed = true;
                                }
                            }
                        });
                    } else {
                        avatarIv.setImageResource(R.drawable.default_circle_avatar);
                    }
                }
                //标识自媒体回复
                if (userInfo != null && userInfo.getIswriter() != null && "1".equals(userInfo.getIswriter())) {
                    writerTagTv.setVisibility(View.VISIBLE);
                } else {
                    writerTagTv.setVisibility(View.GONE);
                }
                avatarIv.setOnClickListener(avatarClickListener);
                // The reply line appears only when both the replied-to nickname and the replied
                // comment are non-empty. It is formatted as "@nickname:comment".
                if (commentItem.getReplyuserinfo() != null && !TextUtils.isEmpty(commentItem.getReplyuserinfo().getReplyusercomment()) && !TextUtils.isEmpty(commentItem.getReplyuserinfo().getNickname())) {
                    replyTv.setVisibility(View.VISIBLE);
                    replyTv.setText("@" + commentItem.getReplyuserinfo().getNickname() + ":" + commentItem.getReplyuserinfo().getReplyusercomment());
                } else {
                    replyTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void release() {

    }

    /**
     * Receives the result of each praise or cancel request. It clears the pending flag and makes
     * praiseItem the bound item so the updates below apply to the tapped comment. Afterwards it
     * restores the bound item and, if that differs from praiseItem, puts back that item's count
     * text and visibility.
     */
    private BaseModel.IModelListener praiseListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int err, String errMsg, boolean cacheData, boolean finishLoad, boolean running) {
            praiseRequestPending = false;
            // The row may have been rebound while the request was in flight, so the tapped item
            // is swapped in for the update, and the bound one and its count view are restored after.
            CommentItem boundItem = commentItem;
            // Saved so the count view can be restored when the row has been rebound to another
            // item.
            CharSequence boundCount = praiseCountTv.getText();
            int boundVisibility = praiseCountTv.getVisibility();
            commentItem = praiseItem;
            if (err == ErrorCode.SUCCESS) {
                if (isPraising) {
                    commentItem.setIsPraise("1");
                    String praiseNumStr = commentItem.getCommentinfo().getPraisenum();
                    // An empty or null count is treated as zero before adding one; for example, ""
                    // becomes "0" and then "1". Integer.parseInt throws NumberFormatException on
                    // non-numeric text.
                    praiseNumStr = "".equals(praiseNumStr) || praiseNumStr == null ? "0" : praiseNumStr;
                    int praiseNum = Integer.parseInt(praiseNumStr);
                    praiseNum = praiseNum + 1;
                    commentItem.getCommentinfo().setPraisenum(praiseNum + "");
                    praiseCountTv.setText("".equals(commentItem.getCommentinfo().getPraisenum()) ? "0" : commentItem.getCommentinfo().getPraisenum());
                } else {
                    String praiseNumStr = commentItem.getCommentinfo().getPraisenum();
                    praiseNumStr = "".equals(praiseNumStr) || praiseNumStr == null ? "0" : praiseNumStr;
                    commentItem.setIsPraise("0");
                    int praiseNum = Integer.parseInt(praiseNumStr);
                    // Subtracts one; for example, "1" becomes "0", which the next statement shows
                    // as empty text.
                    praiseNum = praiseNum - 1;
                    commentItem.getCommentinfo().setPraisenum(praiseNum + "");
                    praiseCountTv.setText("0".equals(commentItem.getCommentinfo().getPraisenum()) ? "" : commentItem.getCommentinfo().getPraisenum());
                }
                // A zero or empty count hides the text but keeps its space, because it is set to
                // INVISIBLE rather than GONE.
                if ("0".equals(commentItem.getCommentinfo().getPraisenum()) || "".equals(commentItem.getCommentinfo().getPraisenum())) {
                    praiseCountTv.setVisibility(View.INVISIBLE);
                } else {
                    praiseCountTv.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the item's isPraise is unchanged, so the icon is reset from it. This
                // happens only when that item is still bound, since otherwise the icon shows a
                // different comment.
                if (praiseItem == boundItem) {
                    praiseIv.setImageResource("1".equals(commentItem.getIsPraise()) ? R.drawable.icon_comment_zan_press : R.drawable.icon_comment_zan);
                }
                CommonToast.showToastShort(context.getString(R.string.userhome_network_failed));
            }
            commentItem = boundItem;
            if (praiseItem != boundItem) {
                praiseCountTv.setText(boundCount);
                praiseCountTv.setVisibility(boundVisibility);
            }
        }
    };

    /**
     * Opens the bottom menu with the report/copy layout. Theme 3 only takes effect when a new
     * dialog has to be created.
     */
    public void showReportCopyMenu() {
        //举报评论  举报视频
        showDialogWithLayout(3, R.layout.dialog_report_copy);
    }

    /**
     * Starts the collapse animation and, when the item has comment info, sends the delete request.
     * The delete listener and the NotifyManager broadcast run when the animation ends or is
     * cancelled, or at once before Honeycomb, whatever the server answers. The server result only
     * decides whether the success toast shows.
     */
    private void deleteComment() {
        animateCollapse(new OnDeleteListener() {
            @Override
            public void onAction(CommentItem item, View view) {
                // The listener receives the bound commentItem and this view; the null arguments
                // that animateCollapse passes in are ignored.
                if (deleteListener != null) {
                    deleteListener.onAction(commentItem, CommentItemView.this);
                }

                // 删除评论
                if (commentItem.getCommentinfo() != null) {
                    // Broadcasts "comment_delete" keyed by the comment's article id.
                    NotifyManager.getInstance().notify(commentItem.getCommentinfo().getArticleid(), "comment_delete");
                }
            }
        });
        if (commentItem.getCommentinfo() != null) {
            // 删除信息流评论
            CommentDeleteModel2 deleteModel = new CommentDeleteModel2(commentType);
            deleteModel.deleteComment(commentItem, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Object data) {
                    if (resultCode == ErrorCode.SUCCESS) {
                        CommonToast.showToastShort(R.string.delete_suc);
                    }
                }
            });
        }
    }

    /**
     * Sends a report through a new model built with the current commentType. Only success shows a
     * toast, and nothing is sent when the item has no comment info.
     */
    private void reportComment() {
        // 举报
        if (commentItem.getCommentinfo() != null) {
            CommentReportModel2 reportModel = new CommentReportModel2(commentType);
            reportModel.reportComment(commentItem, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Object data) {
                    if (resultCode == ErrorCode.SUCCESS) {
                        CommonToast.showToastShort(R.string.report_suc);
                    }
                }
            });
        }
    }

    /**
     * Copies the comment text to the clipboard and confirms with a toast. Nothing happens, and no
     * toast shows, when the item, its info or its content is null.
     */
    private void copyComment() {
        ClipboardManager copy = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // 复制
        if (commentItem != null && commentItem.getCommentinfo() != null && commentItem.getCommentinfo().getContent() != null) {
            copy.setText(commentItem.getCommentinfo().getContent());
            CommonToast.showToastShort("评论已复制");
        }
    }

    public interface OnDeleteListener {
        void onAction(CommentItem item, View view);
    }

    /**
     * Handles the three menu buttons. Report/delete and copy both need a network and a logged-in
     * user: without login it starts the login flow and leaves the dialog open, and without a
     * network it only shows a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dr_cancel:
                dismissDialog();
                break;
            case R.id.dr_report_film:
                //判断是否联网
                boolean isNetWork = NetworkHelper.isNetworkAvailable();
                if (isNetWork) {
                    boolean isLogin = LoginManager.getInstance().isLoginIn();
                    if (isLogin) {
                        // menuType was set when the menu opened: 1 deletes and 2 reports. The
                        // dialog is dismissed after either.
                        if (menuType == 2)
                            reportComment();
                        else if (menuType == 1)
                            deleteComment();
                        dismissDialog();
                    } else {
                        LoginManager.getInstance().doLogin(context);
                    }

                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;
            case R.id.dr_copy:
                isNetWork = NetworkHelper.isNetworkAvailable();
                if (isNetWork) {
                    boolean isLogin = LoginManager.getInstance().isLoginIn();
                    if (isLogin) {
                        copyComment();
                        dismissDialog();
                    } else {
                        LoginManager.getInstance().doLogin(context);
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;
        }
    }

    /**
     * Reuses the existing dialog, or creates one with the given theme. The layout is set after
     * show() because AlertDialog installs its own content during its first show, so setting it
     * afterwards replaces that content.
     */
    private void showDialogWithLayout(int theme, int layout) {
        if (dialog == null)
            createDialog(theme);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.film_add);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        window.setContentView(layout);
        TextView deleteTv = (TextView) window.findViewById(R.id.dr_report_film);
        // Defaults to report. The entry is relabelled as delete and menuType becomes 1 when the
        // bound comment's user id equals the logged-in user's id.
        menuType = 2;
        if (commentItem.getUserInfo() != null && commentItem.getUserInfo().getId() != null && commentItem.getUserInfo().getId().equals(LoginManager.getInstance().getUserId())) {
            deleteTv.setText("删除");
            menuType = 1;
        }
        deleteTv.setOnClickListener(this);
        window.findViewById(R.id.dr_cancel).setOnClickListener(this);
        //复制功能
        View copyView = window.findViewById(R.id.dr_copy);
        copyView.setOnClickListener(this);
    }

    /**
     * The anonymous subclass sets the window to full width and wrap-content height in onCreate, so
     * the dialog spans the screen at the bottom.
     */
    private void createDialog(int theme) {
        dialog = new AlertDialog(context, theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lp);
            }
        };
    }

    /**
     * Must only be called while the dialog exists, since the field is used without a null check.
     * Clearing it makes the next menu build a fresh dialog.
     */
    private void dismissDialog() {
        dialog.dismiss();
        dialog = null;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * From Honeycomb on, animates the "height" property of a ViewWrapper around this view from its
     * current height to 0 over 150 ms at a constant rate, and calls the listener on end or cancel.
     * On older versions the listener runs at once. Either way it receives null, null.
     */
    private void animateCollapse(final OnDeleteListener listener) {
        if (AndroidUtils.hasHoneycomb()) {
            final int initialHeight = getHeight();

            final ObjectAnimator translateAnimator;
            //delete comment action
            translateAnimator = ObjectAnimator.ofInt(new ViewWrapper(this), "height", initialHeight, 0);
            translateAnimator.setDuration(150);
            translateAnimator.setInterpolator(new LinearInterpolator());
            translateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        listener.onAction(null, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (listener != null) {
                        listener.onAction(null, null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            translateAnimator.start();
        } else {
            if (listener != null) {
                listener.onAction(null, null);
            }
        }
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * The pre-draw listener runs before each draw of contentTv and shows moreTv only when the line
     * count exceeds maxLines. With maxLines 5, a count of 5 hides it and 6 shows it. This
     * overrides the VISIBLE set by updateExpandState, and returning true lets drawing go ahead.
     */
    private void setupExpandToggle() {
        // Setup the expand text view

        contentTv.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        final int lines = contentTv.getLineCount();
                        if (lines != maxLines && lines >= maxLines) {
                            moreTv.setVisibility(VISIBLE);
                        } else {
                            moreTv.setVisibility(INVISIBLE);
                        }
                        return true;
                    }
                });

        expandClickListener = new ExpandClickListener();
        moreTv.setOnClickListener(expandClickListener);
    }

    /**
     * Applies the item's stored expand flag: 1000 lines when expanded and maxLines otherwise, with
     * the matching label. The pre-draw listener corrects the visibility set here.
     */
    private void updateExpandState() {
        // Update the current state of the comment TextView
        if (commentItem.isExpand()) {
            contentTv.setMaxLines(1000);
            moreTv.setVisibility(VISIBLE);
            moreTv.setText("收起全文");
        } else {
            contentTv.setMaxLines(maxLines);
            moreTv.setVisibility(VISIBLE);
            moreTv.setText("展开全文");
        }
    }

    /**
     * A listener to view expand/collapse the content
     */
    private class ExpandClickListener implements OnClickListener {
        /**
         * Only mirrors the last toggle. The real state is commentItem.isExpand(), which is read
         * again on every click.
         */
        boolean expanded = false;

        ExpandClickListener() {
        }

        @Override
        public void onClick(View v) {
            expanded = !commentItem.isExpand();
            if (expanded) {
                // show the entire text
                contentTv.setMaxLines(1000);
                commentItem.setExpand(true);
                moreTv.setText("收起全文");
            } else {
                // show only 5 lines
                contentTv.setMaxLines(maxLines);
                commentItem.setExpand(false);
                moreTv.setText("展开全文");
            }
        }
    }

    /**
     * 执行点赞动画
     *
     * @param praiseIv
     */
    private void playPraiseAnimation(ImageView praiseIv, final ImageView burstIv) {

        int drawable = R.drawable.icon_comment_zan;
        if ("0".equals(praiseState))
            praiseState = "1";

        else
            praiseState = "0";

        if ("1".equals(praiseState))
            drawable = R.drawable.icon_comment_zan_press;
        else
            drawable = activity.mBaseApp.isNightMode() ? R.drawable.icon_comment_zan : R.drawable.icon_comment_zan;

        praiseIv.setImageResource(drawable);
        burstIv.setBackgroundResource("1".equals(praiseState) ? R.drawable.shape_fanmovie_iv : R.drawable.shape_movie_iv_h);
        praiseIv.startAnimation(createPressAnimation());
        burstIv.setVisibility(View.VISIBLE);
        AnimationSet animationSet = createBurstAnimation();
        burstIv.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                burstIv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scales from 1 to 2 about the view's centre while alpha fades from 1 to 0, both over 800 ms.
     * The true argument makes both animations share the set's interpolator.
     */
    private AnimationSet createBurstAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        //动画时间
        alphaAnimation.setDuration(800);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    //点赞按钮放大动画
    private AnimationSet createPressAnimation() {
        // Scales from 1 to 1.5 about the centre over 800 ms. Because fillAfter is not set, the
        // icon returns to normal size when the animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }
}
