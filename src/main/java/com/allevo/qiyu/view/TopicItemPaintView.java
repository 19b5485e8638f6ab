/*
 * Shows one feed item as a card with a title, optional description, source avatar and name, a
 * praise count with a like icon, and a grid of pictures, bound either from an Article or from a
 * SubscribeContent. bindData fills the text and the grid, then release loads the source avatar.
 * Taps on the card, the source or the like icon are routed by view id to open a detail page, open
 * a source page or send a praise request. A successful praise or cancel reply arrives in
 * onLoadFinish, which flips praiseState, animates the icon and adjusts the article's count, while
 * notifications from the article detail screen keep the same state in step.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.RecommendGridImageAdapter;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * Listens to its own PraiseModel2 for request results and implements BindableView so a list
 * adapter can bind and release it.
 */
public class TopicItemPaintView extends RelativeLayout implements
		BaseModel.IModelListener, BindableView {
	private TextView titleView;
	private TextView subtitleView;

	private TextView sourceNameView;
	private TextView pictureNameView;
	private TextView pictureCountView;
	private ImageView sourceImageView;

	/**
	 * True once the avatar request for the current article has been made; fillArticle clears it so
	 * the next release call loads again.
	 */
	private boolean imageLoaded = false;
	private boolean forceReload = false;

	private Article article;
	private SubscribeContent subscribeContent;
	private TextView praiseCountView;
	private ImageView zanImageView;
	private Context context;
	private CommonActivity activity;
	/**
	 * Praise state of the shown article as a string, "1" for praised and "0" otherwise; it decides
	 * whether a click sends a praise or a cancel.
	 */
	private String praiseState = "0";
	private PraiseModel2 praiseController;
	private ImageView zanImageSpView;

	private GridView pictureGrid;
	private RecommendGridImageAdapter pictureAdapter;
	/**
	 * Column count parsed from the article's grid count string; it stays 0 until an article with a
	 * numeric count is bound.
	 */
	private int gridCount;
	private ArrayList<String> pictureUrls = new ArrayList<String>();

	private ImageView recommendLine;

	public TopicItemPaintView(Context context) {
		super(context);
		initView(context);
	}

	public TopicItemPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopicItemPaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The cast requires the view to be created with a CommonActivity context, since night mode
		// and the network check go through it.
		activity = (CommonActivity) this.context;
		LayoutInflater.from(context).inflate(
				R.layout.view_topic_list_item_paint, this);
		NotifyManager.getInstance().registerListener(notifyListener);
		sourceNameView = (TextView) findViewById(R.id.article_source_name);
		titleView = (TextView) findViewById(R.id.article_title);
		praiseCountView = (TextView) findViewById(R.id.article_zan_count);
		subtitleView = (TextView) findViewById(R.id.article_subtitle);
		pictureNameView = (TextView) findViewById(R.id.tv_piture_name);
		pictureCountView = (TextView) findViewById(R.id.tv_piture_count);
		sourceImageView = (ImageView) findViewById(R.id.article_source_image);
		zanImageView = (ImageView) findViewById(R.id.article_zan_image);
		zanImageSpView = (ImageView) findViewById(R.id.article_zan_image_sp);
		recommendLine = (ImageView) findViewById(R.id.iv_recommend_space_line);
		setBackgroundColor(getResources().getColor(R.color.white));
		setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.white));
		pictureGrid = (GridView) findViewById(R.id.gv_image_artcle);
		pictureAdapter = new RecommendGridImageAdapter(context, pictureUrls,
				gridCount);
		pictureGrid.setAdapter(pictureAdapter);
		praiseController = new PraiseModel2();
		// Registering this view means onLoadFinish receives the results of the praise and cancel
		// requests sent from onPraiseClicked.
		praiseController.register(this);
	}

	@Override
	public void bindData(Object data, int index) {
		// A SubscribeContent (the subscriptions feed) shows its title and description and opens
		// its article, as TopicItemViewRight does.
		if (data instanceof SubscribeContent) {
			subscribeContent = (SubscribeContent) data;
			// Clearing the article makes a click open the subscription's id in onItemClicked, and
			// makes praise notifications ignore this item.
			article = null;
			bindSubscribeContent(subscribeContent);
		}
		// Anything else, including the SubscribeContent just bound, stops here without loading an
		// avatar.
		if (data == null || !(data instanceof Article)) {
			return;
		}
		// Rebinding the same Article object skips refilling the text and grid, but release still
		// runs.
		if (data != article) {
			article = (Article) data;
			String gridCountStr = article.getPictorialGridCount();
			pictureUrls = article.getPictorialUrls();
			// The list is emptied and refilled from one of the remark lists below; a null remark
			// list leaves it empty.
			pictureUrls.clear();
			// Full-size pictures on a good connection, small ones otherwise
			if (NetworkUtils.isWifiConnected(activity)) {
				if (article.getPictorialUrlsRemark() != null) {
					pictureUrls.addAll(article.getPictorialUrlsRemark());
				}
			} else {
				if (article.getPictorialUrlsRemarkMin() != null) {
					pictureUrls.addAll(article.getPictorialUrlsRemarkMin());
				}
			}
			pictureAdapter.setArticle(article);
			// If the grid count is not a number, parsing throws, the adapter keeps its previous
			// images and column count, and fillArticle still runs.
			try {
				gridCount = Integer.valueOf(gridCountStr);
				pictureAdapter.updateImages(pictureUrls, gridCount);
			} catch (Exception e) {
			}
			fillArticle(article);
		}
		release();
	}

	private void bindSubscribeContent(SubscribeContent data) {
		setOnClickListener(clickListener);
		titleView.setText(data.getTitle());
		subtitleView.setText(data.getDescription());
		subtitleView.setVisibility(Utils.isEmpty(data.getDescription()) ? GONE : VISIBLE);
		pictureCountView.setVisibility(GONE);
		sourceImageView.setVisibility(GONE);
		sourceNameView.setVisibility(GONE);
	}

	private void fillArticle(Article article) {
		if (article == null) {
			return;
		}
		// Cleared so the release call that follows in bindData requests this article's avatar.
		imageLoaded = false;
		setOnClickListener(clickListener);

		if (!Utils.isEmpty(article.getTitle())) {
			titleView.setText(article.getTitle());

		}
		// A picture name of "0" is treated like an empty one: the name is blanked and the
		// separator line is hidden.
		if (!Utils.isEmpty(article.getPictorialName())
				&& !article.getPictorialName().equals("0")) {
			pictureNameView.setText(article.getPictorialName());
			recommendLine.setVisibility(VISIBLE);
		} else {
			pictureNameView.setText("");
			recommendLine.setVisibility(GONE);
		}
		if (!Utils.isEmpty(article.getPictorialUrls())) {
			pictureCountView.setText(article.getPictorialUrls().size() + "");
			pictureCountView.setVisibility(VISIBLE);
		} else {
			pictureCountView.setVisibility(GONE);
		}

		if (Utils.isEmpty(article.getDescription())) {
			subtitleView.setVisibility(View.GONE);
		} else {
			subtitleView.setText(article.getDescription());
			subtitleView.setVisibility(View.VISIBLE);
		}
		if (article.getArticleSource() != null) {
			sourceImageView.setVisibility(VISIBLE);
			sourceNameView.setVisibility(VISIBLE);
			sourceNameView.setText(article.getArticleSource().getNickname());
			sourceImageView.setOnClickListener(clickListener);
			sourceNameView.setOnClickListener(clickListener);
		} else {
			sourceImageView.setVisibility(GONE);
			sourceNameView.setVisibility(GONE);
		}
		// Click listeners for the count and the icon are attached only in this branch, when the
		// count is non-null, non-empty and not "0"; otherwise praiseState falls back to "0", so
		// the next praise click sends a praise.
		if (article.getPraiseCount() != null
				&& !article.getPraiseCount().equals("0")
				&& !article.getPraiseCount().equals("")) {
			praiseCountView.setVisibility(View.VISIBLE);
			praiseCountView.setOnClickListener(clickListener);
			zanImageView.setOnClickListener(clickListener);
			praiseCountView.setText(article.getPraiseCount());
			// The article's isPraise flag seeds praiseState; the icon shows as pressed only for
			// "1", and otherwise shows the day or night outline.
			praiseState = article.getIsPraise();
			if ("1".equals(article.getIsPraise())) {
				zanImageView.setImageResource(R.drawable.fanmovie_zan_press_new);
			} else if(activity.mBaseApp.isNightMode()){
				zanImageView.setImageResource(R.drawable.zan_new_night);
			} else {
				zanImageView.setImageResource(R.drawable.fanmovie_zan);
			}
		} else {
			praiseCountView.setText("");
			praiseState = "0";
			if(activity.mBaseApp.isNightMode()){
				zanImageView.setImageResource(R.drawable.zan_new_night);
			} else {
				zanImageView.setImageResource(R.drawable.fanmovie_zan);
			}
		}
	}

	@Override
	public void release() {
		// Loads the avatar once per bound article unless forceReload is set; repeated calls after
		// that do nothing.
		if (imageLoaded && !forceReload) {
			return;
		}
		imageLoaded = true;
		if (article != null && article.getArticleSource() != null)
			ImageFetcher.getInstance().loadImage(context,
					article.getArticleSource().getHeadImgUrl(), sourceImageView,
					activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is registered at construction and again on each attach, and removed on
		// detach, so a detached view gets no praise notifications.
		NotifyManager.getInstance().registerListener(notifyListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		NotifyManager.getInstance().unRegisterListener(notifyListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Several views share one listener, so the tapped view's id picks the action; the card
			// itself and any other view fall to the default.
			switch (v.getId()) {
			case R.id.article_source_image:
			case R.id.article_source_name:
				onSourceClicked();
				break;
			case R.id.article_zan_image:
			case R.id.article_zan_count:
				onPraiseClicked();
				break;
			default:
				onItemClicked();
				break;
			}
		}
	};

	/**
	 * Only sends the request; the icon, the count and praiseState change in onLoadFinish once the
	 * server answers with success.
	 */
	private void onPraiseClicked() {
		if (praiseState.equals("1")) {
			praiseController.cancelPraise(article.getId());
		} else {
			praiseController.praise(article.getId(),
					PraiseModel2.CONTENT_TYPE_ONE);
		}
	}

	private void onSourceClicked() {
		if(article.getArticleSource() != null){
			SwitchPageUtils.jumpSourceDetailActivity(context, article.getArticleSource().getId());
		} else {
			// Shows a short toast when the article has no source.
			CommonToast.showToast(context, "来源id为空", Toast.LENGTH_SHORT);
		}
	}

	private void onItemClicked() {
		if (null != article) {
			Article.ArticleJumpInfo jumpInfo = article.getArticleJumpInfo();
			if (null != jumpInfo) {
				// Jump type 0 opens the in-app article detail by id, and 1 opens the jump URL in a
				// web page; any other type, or missing jump info, ignores the tap.
				switch (jumpInfo.getJumpType()) {
				case 0:
					SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
					break;
				case 1:
					SwitchPageUtils.openH5Activity(context, jumpInfo.getJumpContentUrl());
					break;
				default:
					break;
				}
			}
		} else if (null != subscribeContent) {
			SwitchPageUtils.jumpArticleDetailActivity(context, subscribeContent.getId());
		}
	}

	/**
	 * Applies praise changes made on the article detail screen to this card when the notified id
	 * equals the bound article's id.
	 */
	private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
		String id;

		@Override
		public void onNotify(Object data, String key) {
			if (article == null) {
				return;
			}
			if (key.equals("articledetail_praise") && data != null) {
				id = (String) data;
				if (id.equals(article.getId())) {
					zanImageView.setImageResource(R.drawable.fanmovie_zan_press_new);
					praiseState = "1";
					article.setIsPraise(praiseState);
					if (!TextUtils.isEmpty(article.getPraiseCount())) {
						// The count is a decimal string: for example, "5" becomes "6", and an
						// empty count becomes "1".
						article.setPraiseCount("" + (Integer.parseInt(article.getPraiseCount()) + 1));
					} else {
						article.setPraiseCount("1");
					}
					praiseCountView.setText(article.getPraiseCount());
				}
			} else if (key.equals("articledetail_unpraise")) {
				id = (String) data;
				if (id.equals(article.getId())) {
					zanImageView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
					// Decrements the stored count, so "6" becomes "5".
					article.setPraiseCount(""
							+ (Integer.parseInt(article.getPraiseCount()) - 1));
					praiseCountView.setText(article.getPraiseCount());
				}
			}
		}
	};

	@Override
	public void onLoadFinish(BaseModel model, int code, String message,
			boolean conn, boolean pull, boolean res) {
		// On success, playPraiseAnimation flips praiseState first, so the checks below see the new
		// state. For example, state "0" with count "5" becomes "1" with "6", and cancelling from
		// "1" with "6" gives "0" with "5".
		if (code == ErrorCode.SUCCESS) {
			playPraiseAnimation(zanImageView, zanImageSpView);
			article.setIsPraise(praiseState);
			if (praiseState.equals("1")) {
				if (!TextUtils.isEmpty(article.getPraiseCount())) {
					article.setPraiseCount(""
							+ (Integer.parseInt(article.getPraiseCount()) + 1));
				} else {
					article.setPraiseCount("1");
				}
			} else {
				article.setPraiseCount(""
						+ (Integer.parseInt(article.getPraiseCount()) - 1));
			}
			// A count that falls to "0", as when cancelling the only praise, shows as blank text.
			if (article.getPraiseCount().equals("")
					|| article.getPraiseCount().equals("0")) {
				praiseCountView.setText("");
			} else {
				praiseCountView.setText(article.getPraiseCount());
			}
		}
	}

	private void playPraiseAnimation(ImageView zanImgRealView,
			final ImageView zanImgSpView) {
		// Toggles to the state the request just set; this must run before onLoadFinish writes
		// praiseState into the article.
		if ("0".equals(praiseState)) {
			praiseState = "1";
		} else {
			praiseState = "0";
		}
		if ("1".equals(praiseState)) {
			zanImageView.setImageResource(R.drawable.fanmovie_zan_press_new);
		} else if(activity.mBaseApp.isNightMode()){
			zanImageView.setImageResource(R.drawable.zan_new_night);
		}else {
			zanImageView.setImageResource(R.drawable.fanmovie_zan);
		}
		// The overlay uses a different background for the praised and unpraised states.
		zanImageSpView
				.setBackgroundResource("1".equals(praiseState) ? R.drawable.shape_movie_iv
						: R.drawable.shape_movie_iv_h);

		// The real icon pulses while the overlay grows and fades, and the overlay hides itself
		// when its set ends.
		zanImgRealView.startAnimation(createZoomAnimation());
		zanImgSpView.setVisibility(View.VISIBLE);
		AnimationSet animationSet = createZoomFadeAnimation();
		zanImgSpView.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				zanImgSpView.setVisibility(View.GONE);
			}
		});
	}

	private AnimationSet createZoomFadeAnimation() {
		// Grows the overlay from 1x to 2x around its centre while fading it fully out, both over
		// 600 ms; passing true makes both share one interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(600);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}

	private AnimationSet createZoomAnimation() {
		// Scales the real icon from 1x to 1.5x around its centre over 600 ms; with no fill-after
		// set, it returns to normal size when the animation ends.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		return animationSet;
	}
}
