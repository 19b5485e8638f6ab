/*
 * Shows one article full screen, with its image scaled to screen width, its description and
 * source, and buttons to like it and to open its comments. The constructor builds the dialog and
 * its window, then registers a NotifyManager listener. That listener keeps the comment count in
 * step when comments are added or deleted elsewhere. A like click changes the local like state,
 * the count and the Article at once, alongside the server request. Dismissing or cancelling the
 * dialog removes the listener.
 */
package com.allevo.qiyu.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.ArticlePraiseDeleteModel;
import com.allevo.qiyu.ui.model.ArticlePraiseModel;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class FullScreenArticleDialog implements View.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {
    private final String TAG = "ShareIconDialog";
    private final Activity activity;
    private Dialog fullDialog;
    private ImageFetcher imageFetcher;
    private View rootView;
    // 背景
    private ImageView shareBackground;
    private View dialog_container;
    private ImageView articleImageView;
    private ImageView sourceImageView;
    // 文章的文字描述
    private TextView articleDescription;
    // 作者
    private TextView articleAuthor;
    // UI 模块
    private LinearLayout articleSourceLayout;
    private TextView articleSourceName;
    private LinearLayout articleTopicLayout;
    /**
     * The Article passed in is also written back to: like state and both counts are stored on it,
     * so the caller's object reflects changes made here.
     */
    private Article article;
    private ImageView commentBtn;
    private ImageView likeBtn;

    private RelativeLayout imageLayout;

    private ArticlePraiseModel mPraiseModel;
    private ArticlePraiseDeleteModel mPraiseDeleteModel;

    private ImageView articleHotImageView;
    private TextView article_tv_like, article_tv_comment;
    /**
     * Counts are held as decimal strings and parsed with Integer.parseInt on each change, so they
     * must stay numeric.
     */
    private String praiseNum;
    private String commentNum;
    /**
     * True means the article is currently liked by this user; it selects the like icon and whether
     * a click adds or removes the like.
     */
    private boolean isPraise = false;

    public FullScreenArticleDialog(Activity activity, Article article,
                                   ImageFetcher imageFetcher) {
        this.activity = activity;
        this.imageFetcher = imageFetcher;
        this.article = article;
        initDialog();
        initDialogWindow();
        // This runs after field initializers, so onNotifyListener is already set when registered;
        // it is removed again in onDismiss and onCancel, or in show when the dialog cannot open.
        NotifyManager.getInstance().registerListener(onNotifyListener);
    }

    private void initDialog() {
        if (this.fullDialog == null) {
            this.fullDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            this.rootView = LayoutInflater.from(activity).inflate(R.layout.layout_full_screen_article_dialog, null);
            this.shareBackground = (ImageView) this.rootView.findViewById(R.id.share_background);
            this.dialog_container = this.rootView.findViewById(R.id.dialog_container);
            this.fullDialog.setContentView(this.rootView);
            this.fullDialog.setOnCancelListener(this);
            this.fullDialog.setOnDismissListener(this);
            shareBackground.setOnClickListener(this);
            initView();
            fillDataToUi();
        }
    }

    private void initView() {
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.image_container);
        imageLayout.setOnClickListener(this);
        articleSourceLayout = (LinearLayout) rootView.findViewById(R.id.article_source_layout);
        articleSourceName = (TextView) rootView.findViewById(R.id.article_source_name);
        articleDescription = (TextView) rootView.findViewById(R.id.article_description);
        articleAuthor = (TextView) rootView.findViewById(R.id.article_source_author);
        articleHotImageView = (ImageView) rootView.findViewById(R.id.image_hot);
        articleImageView = (ImageView) rootView.findViewById(R.id.image_artcle);
        sourceImageView = (ImageView) rootView.findViewById(R.id.article_source_image);

        commentBtn = (ImageView) rootView.findViewById(R.id.article_btn_comment);
        likeBtn = (ImageView) rootView.findViewById(R.id.article_btn_like);
        article_tv_like = (TextView) rootView.findViewById(R.id.article_tv_like);
        article_tv_comment = (TextView) rootView.findViewById(R.id.article_tv_comment);

        // Only the exact value "0" counts as not liked; null or any other value is treated as
        // liked.
        if (article.getIsPraise() != null && article.getIsPraise().equals("0")) {
            isPraise = false;
        } else {
            isPraise = true;
        }

        updatePraiseBtnView();

        praiseNum = article.getPraiseCount();
        commentNum = article.getCommentCount();

        // A zero count shows an empty label rather than "0" at first; later updates from clicks or
        // notifications set the number directly, so a count reduced to zero then shows "0".
        if (praiseNum.equals("0")) {
            article_tv_like.setText("");
        } else {
            article_tv_like.setText(praiseNum);
        }

        if (commentNum.equals("0")) {
            article_tv_comment.setText("");
        } else {
            article_tv_comment.setText(commentNum);
        }

        // The listeners are attached after the initial state and counts are set, so icon and
        // labels are already correct when a click can arrive.
        initModel();
        commentBtn.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
    }

    private void initModel() {
        mPraiseModel = new ArticlePraiseModel();
        mPraiseDeleteModel = new ArticlePraiseDeleteModel();
    }

    private void updatePraiseBtnView() {
        if (isPraise) {
            likeBtn.setImageResource(R.drawable.icon_praise2);
        } else {
            likeBtn.setImageResource(R.drawable.icon_praise1);
        }
    }

    /**
     * Keeps the source aspect ratio at full screen width using integer arithmetic, e.g. screen
     * 1080 and image 800x600 gives 1080*600/800 = 810. sourceW must be non-zero, since integer
     * division by zero throws.
     */
    private void adjustImageView(ImageView imageView, int sourceW, int sourceH) {
        int screenWidth = AppUIUtils.getScreenWidth(activity);
        int height = screenWidth * sourceH / sourceW;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * 填充数据到UI
     */
    private void fillDataToUi() {
        adjustImageView(articleImageView, article.getImgWidth(), article.getImgHeight());
        imageFetcher.loadImage(activity, article.getImgUrl(), articleImageView, 0);
        // Both text views start hidden and are shown only when their text is non-empty.
        articleAuthor.setVisibility(View.GONE);
        articleDescription.setVisibility(View.GONE);
        if (!Utils.isEmpty(article.getDescription())) {
            articleDescription.setVisibility(View.VISIBLE);
            articleDescription.setText(article.getDescription());
        }
        if (!Utils.isEmpty(article.getSourceAuthor())) {
            articleAuthor.setVisibility(View.VISIBLE);
            articleAuthor.setText(article.getSourceAuthor());
        }

        // 暂不显示作者
        articleAuthor.setVisibility(View.INVISIBLE);

        // Without a source object the whole source row is removed from the layout, not just left
        // blank.
        if (article.getArticleSource() != null) {
            articleSourceLayout.setVisibility(View.VISIBLE);
            imageFetcher.loadImage(activity, article.getArticleSource().getHeadImgUrl(), sourceImageView,
                    R.drawable.default_image);
            articleSourceName.setText(article.getArticleSource().getNickname());
        } else {
            articleSourceLayout.setVisibility(View.GONE);
        }
        imageLayout.setOnClickListener(this);
    }

    private void initDialogWindow() {
        Window window = this.fullDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // With bottom gravity, y is an offset from the bottom edge, and the window is sized to
        // fill the screen.
        layoutParams.y = -1000;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        this.fullDialog.onWindowAttributesChanged(layoutParams);
        // Back press and outside touch both cancel the dialog, which leads to onCancel and so to
        // the listener being removed.
        this.fullDialog.setCancelable(true);
        this.fullDialog.setCanceledOnTouchOutside(true);
        this.fullDialog.setOnDismissListener(this);
        this.fullDialog.setOnCancelListener(this);
    }

    /**
     * 显示dialog
     */
    public void show() {
        // A finishing Activity gets no dialog, and any failure in show is logged; in both cases the
        // listener is removed.
        if (!this.activity.isFinishing()) {
            try {
                this.fullDialog.show();
            } catch (Throwable e) {
                DLog.e("ShareIconDialog", e.toString());
                NotifyManager.getInstance().unRegisterListener(onNotifyListener);
            }
        } else {
            NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default: {
                break;
            }
            // Tapping the background or the image both close the dialog, and that runs onDismiss,
            // which removes the listener.
            case R.id.share_background: {
                if (this.fullDialog != null) {
                    this.fullDialog.dismiss();
                }
                DLog.i("ShareIconDialog", "cancel click");
                break;
            }
            case R.id.image_container: {
                if (this.fullDialog != null) {
                    this.fullDialog.dismiss();
                }
                break;
            }
            case R.id.article_btn_like: {
                // A logged-out user is sent to login, and like state and count stay unchanged.
                if (LoginManager.getInstance().isLoginIn()) {
                    if (isPraise) {
                        // A new model is made for each request. The UI is updated right after the
                        // call returns, without waiting for any server reply. For example, a count
                        // of "5" becomes "4" on unlike, or "6" on like.
                        mPraiseDeleteModel = new ArticlePraiseDeleteModel();
                        mPraiseDeleteModel.deleteArticlePraise(article.getId(), LoginManager.getInstance().getUserId());
                        article.setIsPraise("0");
                        praiseNum = (Integer.parseInt(praiseNum) - 1) + "";
                        CommonToast.showToastShort("取消点赞");
                    } else {
                        mPraiseModel = new ArticlePraiseModel();
                        mPraiseModel.praise(article.getId(), LoginManager.getInstance().getUserId());
                        article.setIsPraise("1");
                        praiseNum = (Integer.parseInt(praiseNum) + 1) + "";
                        CommonToast.showToastShort("点赞成功");
                    }
                    // The flag flips only after the branch has used the old value to pick add or
                    // remove, so the order matters.
                    isPraise = !isPraise;
                    article_tv_like.setText(praiseNum);
                    article.setPraiseCount(praiseNum);
                    updatePraiseBtnView();
                } else {
                    LoginManager.getInstance().doLogin(activity);
                }
                break;
            }
            case R.id.article_btn_comment:
                // Opening the comment list does not touch the count here; added or deleted
                // comments come back through onNotifyListener.
                SwitchPageUtils.openCommentListActivity(activity, CommentType.TYPE_ARTICLE, article.getId(), "评论");
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DLog.i(TAG, "dismiss");
        // Cancelling a dialog also dismisses it, so both callbacks can run, and each removes the
        // listener.
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DLog.i(TAG, "cancel");
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }

    /**
     * Created by a field initializer, so it exists before the constructor registers it. It reads
     * and writes commentNum, the comment label and the article. This makes it depend on initView
     * having run, which the constructor guarantees.
     */
    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(Object value, String name) {
            // Only the names "comment_add" and "comment_delete" are handled; the value argument is
            // ignored and other names do nothing. Each event moves the count by one, e.g. "3"
            // becomes "4" on add or "2" on delete, and the label and article are updated together.
            if ("comment_add".equals(name)) {
                commentNum = Integer.parseInt(commentNum) + 1 + "";
                article_tv_comment.setText(commentNum);
                article.setCommentCount(commentNum);
            } else if ("comment_delete".equals(name)) {
                commentNum = Integer.parseInt(commentNum) - 1 + "";
                article_tv_comment.setText(commentNum);
                article.setCommentCount(commentNum);
            }

        }
    };
}
