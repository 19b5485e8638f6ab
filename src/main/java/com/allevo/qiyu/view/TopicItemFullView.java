/*
 * A full-width list card that shows either an Article or a SubscribeContent. bindData keeps one of
 * them, nulls the other, fills the description, author and praise views, then calls release to
 * load the square image. Tapping the share icon opens the share screen, tapping the praise icon
 * sends a praise or cancel request through PraiseModel2, and the default click branch opens a
 * photo preview. The view listens to its own model, so onLoadFinish flips praiseFlag through
 * playPraiseAnimation and then changes the stored praise count by one.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.TopicFullScreenShareActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicItemFullView extends RelativeLayout implements BaseModel.IModelListener,BindableView  {

	private Article article;
	
    private SubscribeContent subscribeContent;
	
	private TextView descriptionView;
	
	private TextView sourceAuthorView;
	
	
	private TextView praiseCountView;
	private  ImageView praiseImageView;
	private Context context;
	private CommonActivity activity;
	private  ImageView imageView, praiseBackgroundView, shareView;
	
	private RelativeLayout contentLayout;
	
	/**
	 * Set by the image load callback; release loads again while this is true.
	 */
	private boolean imageLoadFailed = false;
	/**
	 * Reset to false on each bind so release starts a load for the new item; set true before
	 * loading so repeated release calls skip it unless the last load failed.
	 */
	private boolean loaded = false;
	private int screenWidth;	
	/**
	 * "1" means the bound item is praised and anything else means not praised. It is toggled in
	 * playPraiseAnimation before the count changes, so onLoadFinish reads the new state.
	 */
	private String praiseFlag = "0";
	private PraiseModel2 praiseModel;
	/**
	 * Filled only when an image load finishes, whether it succeeds or fails, so a preview tap
	 * before that does nothing.
	 */
	private ArrayList<String> imageUrls;
	public TopicItemFullView(Context context) {
		super(context);
		
		init(context);
	}
	
	
	public TopicItemFullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	
	public TopicItemFullView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		imageUrls = new ArrayList<String>();
		// The context must be a CommonActivity, or this cast throws ClassCastException; mBaseApp
		// is read from it for night mode.
		activity = (CommonActivity)this.context;
		
		LayoutInflater.from(context).inflate(R.layout.view_topic_list_full_item_new, this);
		screenWidth = AppUIUtils.getScreenWidth(this.context);
		descriptionView = (TextView)findViewById(R.id.article_description_tv);
		sourceAuthorView = (TextView)findViewById(R.id.article_source_author);
		imageView = (ImageView)findViewById(R.id.image_artcle);
		shareView = (ImageView)findViewById(R.id.iv_full_screen_share);
		
		praiseBackgroundView = (ImageView)findViewById(R.id.iv_recc_fullitem_zan_image_sp);		
		praiseImageView = (ImageView)findViewById(R.id.iv_recc_fullitem_zan_image);
		praiseCountView = (TextView)findViewById(R.id.iv_recc_fullitem_zan_count);
		
		if (activity.mBaseApp.isNightMode()) {
			setBackgroundColor(getResources().getColor(R.color.movie_bg_night));
		} else {
			setBackgroundColor(getResources().getColor(R.color.white));
		}
		

		
		praiseModel = new PraiseModel2();
		// Registering here routes praise request results to onLoadFinish.
		praiseModel.register(this);
	}
	
	
	@Override
	public void bindData(Object data, int position) {
		// Null data is ignored. Data of any other type keeps the previous item but still reaches
		// release.
		if(data != null){
			if(data instanceof Article){
				article = (Article) data;
				subscribeContent = null;
				bindArticle(article);
			}
			
			if(data instanceof SubscribeContent){
				subscribeContent=(SubscribeContent) data;
				article = null;
				bindSubscribeContent(subscribeContent);
			}
			
			// Runs after binding has set loaded to false, so each valid bind starts loading the
			// new image.
			release();
		}
	}
	
	
   private void bindArticle(Article article){
	   loaded = false;
		
		setOnClickListener(clickListener);
		// Passing the screen width as both sizes gives height = width * w / w, so the image is
		// square; for example 1080 becomes 1080 by 1080.
		resizeImageView(imageView, screenWidth, screenWidth);		
		shareView.setOnClickListener(clickListener);
		praiseImageView.setOnClickListener(clickListener);
		
		if(!TextUtils.isEmpty(article.getDescription())){
			descriptionView.setText(article.getDescription());
		}else{
			descriptionView.setText("");
		}
		
		if(!TextUtils.isEmpty(article.getSourceAuthor())){
			sourceAuthorView.setText("《" + article.getSourceAuthor() + "》");
		}else{
			sourceAuthorView.setText("");
		}
		
		// A null, empty or "0" count blanks the number and forces praiseFlag to "0", whatever
		// isPraise says.
		if( article.getPraiseCount()==null||article.getPraiseCount().equals("0")||
		    article.getPraiseCount().equals("") )
		{
			praiseFlag = "0";
			praiseImageView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.zan_new_night);
			praiseCountView.setText("");
		}
		else{
				praiseCountView.setVisibility(View.VISIBLE);
				praiseCountView.setText(article.getPraiseCount());
				// With a nonzero count, the item's own praise state decides the flag and whether
				// the pressed icon shows.
				praiseFlag = article.getIsPraise();
				praiseImageView.setImageResource("1".equals(article.getIsPraise()) ? R.drawable.zan_full_view_press : (activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.zan_new_night));
		}
	   
   }
   
   private void bindSubscribeContent(SubscribeContent subcontent){
	loaded = false;
		
		setOnClickListener(clickListener);
		resizeImageView(imageView, screenWidth, screenWidth);		
		shareView.setOnClickListener(clickListener);
		praiseImageView.setOnClickListener(clickListener);
		
		if(!TextUtils.isEmpty(subcontent.getDescription())){
			descriptionView.setText(subcontent.getDescription());
		}else{
			descriptionView.setText("");
		}
		
		if(!TextUtils.isEmpty(subcontent.getSourceAuthor())){
			sourceAuthorView.setText("《" + subcontent.getSourceAuthor() + "》");
		}else{
			sourceAuthorView.setText("");
		}
		
		// Same rules as bindArticle: an empty or zero count clears the number and the flag.
		if( subcontent.getPraiseCount()==null||subcontent.getPraiseCount().equals("0")||
			subcontent.getPraiseCount().equals("") )
		{
			praiseFlag = "0";
			praiseImageView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.zan_new_night);
			praiseCountView.setText("");
		}
		else{
				praiseCountView.setVisibility(View.VISIBLE);
				praiseCountView.setText(subcontent.getPraiseCount());
				praiseFlag = subcontent.getIsPraise();
				praiseImageView.setImageResource("1".equals(subcontent.getIsPraise()) ? R.drawable.zan_full_view_press : (activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.zan_new_night));
		}
}
	
	    /**
	     * Scales height to the screen width by the given aspect ratio, e.g. 720 by 480 on a
	     * 1080-wide screen gives 1080 * 480 / 720 = 720. Zero or negative sizes leave the height
	     * alone. Layout params are set only when the height changes, which avoids a needless
	     * relayout.
	     */
	    private void resizeImageView(ImageView imageView, int originWidth, int originHeight) {
		int layoutWidth = AppUIUtils.getScreenWidth(context);
		if (originWidth > 0 && originHeight > 0) {
			int layoutHeight = layoutWidth * originHeight / originWidth;
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (params.height != layoutHeight) {
				params.height = layoutHeight;
				imageView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Same aspect-ratio sizing as resizeImageView, applied to a RelativeLayout.
	 */
	private void resizeLayout(RelativeLayout layout, int originWidth, int originHeight) {
		int width = AppUIUtils.getScreenWidth(context);
		if (originWidth > 0 && originHeight > 0) {
			int height = width * originHeight / originWidth;
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			if (params.height != height) {
				params.height = height;
				layout.setLayoutParams(params);
			}
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		
		@Override
		public void onClick(View v) {
			// The card itself is also clickable; its id matches neither case, so it falls through
			// to the default preview branch.
			switch (v.getId()) {
			case R.id.iv_full_screen_share:
				share();
				break;
			case R.id.iv_recc_fullitem_zan_image:
				 praise();
				break;
			case R.id.iv_recc_fullitem_zan_count:
				 praise();
				break;
			default:
				openPhotoPreview();
				break;
			}
		}
	
	};
	
	/**
	 * 分享
	 */
	private void share() {
		// The article is checked first; bindData keeps only one of the two non-null.
		if(article!=null) {
			Intent intent = new Intent(context, TopicFullScreenShareActivity.class);
			intent.putExtra("share_topic_full_url", article.getImgUrl());
			intent.putExtra("share_topic_full_author", article.getSourceAuthor());
			intent.putExtra("share_topic_full_content", article.getDescription());
			intent.putExtra("share_topic_full_title", article.getTitle());
			context.startActivity(intent);
		}else if ( subscribeContent!=null ){
			Intent intent = new Intent(context, TopicFullScreenShareActivity.class);
			intent.putExtra("share_topic_full_url", subscribeContent.getImgUrl());
			intent.putExtra("share_topic_full_author", subscribeContent.getSourceAuthor());
			intent.putExtra("share_topic_full_content", subscribeContent.getDescription());
			intent.putExtra("share_topic_full_title", subscribeContent.getTitle());
			context.startActivity(intent);
		}
		
	}

	/**
	 * 查看大图
	 */
	private void openPhotoPreview() {
		
		// 打开大图浏览界面
		if (imageUrls != null && imageUrls.size() > 0) {
			// Index 0 because release stores at most one URL.
			SwitchPageUtils.openPhotoPreviewActivity(context, 0, imageUrls);
		}
	}
	
	private void praise() {
		// Stays empty if nothing is bound, and the request is still sent with that id.
		String id ="";
		if(article!=null) {
			id=article.getId();
		}else if ( subscribeContent!=null ){
			id=subscribeContent.getId();
		}
		// The current flag picks the request: praised items are cancelled and others are praised.
		if(praiseFlag.equals("1")){
			praiseModel.cancelPraise(id);
		}else{
		
			praiseModel.praise(id, PraiseModel2.CONTENT_TYPE_SIX);
		}
		
	}
	
	/**
	 * 加载图片，上次加载失败时重新加载
	 */
	@Override
	public void release() {
		// Loads on a fresh bind or to retry after a failed load.
		if (!loaded || imageLoadFailed) {
			loaded = true;
			String imgUrl = "";
			if(article!=null) {
				imgUrl=article.getImgUrl();
			}else if ( subscribeContent!=null ){
				imgUrl=subscribeContent.getImgUrl();
			}
			// The placeholder drawable follows night mode.
			ImageFetcher.getInstance().loadImage(context, imgUrl, imageView, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
				
				@Override
				public void onImageLoadFinish(boolean success, Drawable drawable) {
					// Clearing first keeps the list at a single URL across retries.
					imageUrls.clear();
					if(article!=null) {
						imageUrls.add(article.getImgUrl());
					}else if ( subscribeContent!=null ){
					
						imageUrls.add(subscribeContent.getImgUrl());
					}
					imageLoadFailed = !success;
				}
			});
		}
	}
	
	/**
	 * Grows from 1x to 2x around the centre while fading from opaque to clear, both over 600 ms
	 * with one shared interpolator.
	 */
	private AnimationSet createZoomAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(600);
		animationSet.addAnimation(alphaAnimation);
		
		return animationSet;
	}
	
	/**
	 * Grows from 1x to 1.5x around the centre over 600 ms and does not fade.
	 */
	private AnimationSet createScaleAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		
		return animationSet;
	}


	@Override
	public void onLoadFinish(BaseModel model, int code, String msg,
			boolean hasMore, boolean isTotal, boolean isFirst) {
		Log.d("a", "-----"+code);
		// Only a successful result acts; on failure the flag, icon and count stay as they were.
		if (code == ErrorCode.SUCCESS) {
			// Toggles praiseFlag, so the code below sees the new state; the item's isPraise is
			// then synced to it.
			playPraiseAnimation(praiseImageView, praiseBackgroundView);
			if(article!=null) {
				article.setIsPraise(praiseFlag);
			}else if ( subscribeContent!=null ){
				
				subscribeContent.setIsPraise(praiseFlag);
			}
			if (praiseFlag.equals("1")) {
				if(article!=null) {
					if(!TextUtils.isEmpty(article.getPraiseCount())){
						// Evaluated left to right as (count + 1) + "", e.g. "5" becomes "6", not
						// "51".
						article.setPraiseCount(Integer.parseInt(article.getPraiseCount()) + 1+"");
					}else{
						article.setPraiseCount("1");
					}
					
				}else if ( subscribeContent!=null ){
					if(!TextUtils.isEmpty(subscribeContent.getPraiseCount())){
						subscribeContent.setPraiseCount(Integer.parseInt(subscribeContent.getPraiseCount()) + 1+"");
					}else{
						subscribeContent.setPraiseCount("1");
					}
				}
			} else {
				
				if(article!=null) {
					// Unpraise decrements without an empty check, so it relies on the count
					// already holding a number, e.g. "6" becomes "5".
					article.setPraiseCount(Integer.parseInt(article.getPraiseCount()) - 1+"");
				}else if ( subscribeContent!=null ){
				
					subscribeContent.setPraiseCount(Integer.parseInt(subscribeContent.getPraiseCount()) - 1+"");
				}
			}
			
			if(article!=null) {
				// A count that drops to "0" shows blank, matching how binding shows zero counts.
				if(article.getPraiseCount().equals("") || article.getPraiseCount().equals("0")){
					praiseCountView.setText("");
				}else{
					praiseCountView.setText(article.getPraiseCount() + "");
				}
			}else if ( subscribeContent!=null ){
				if(subscribeContent.getPraiseCount().equals("") || subscribeContent.getPraiseCount().equals("0")){
					praiseCountView.setText("");
				}else{
					praiseCountView.setText(subscribeContent.getPraiseCount() + "");
				}
			}
		}
		
	}
	
	/**
	 * Runs on the thread that built this view and shows the saved-file toast for message 50, whose
	 * obj is the file name.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 50:
				Object result = msg.obj;
				CommonToast.showToastShort("图片已成功下载到:"+FileUtil.getAPKPicRootDir() + "/"+result.toString()+".jpeg");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Draws the view into an ARGB_8888 bitmap on a worker thread, saves it under a timestamp name,
	 * and posts message 50 so the toast is shown on the handler's thread. The view needs a nonzero
	 * width and height, because Bitmap.createBitmap rejects zero sizes.
	 */
	private void saveViewAsImage(final View view){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				long timestamp = System.currentTimeMillis();
				FileUtil.saveBitmap(bitmap, timestamp + "",context);
				Message msg = Message.obtain();
				msg.what = 50;
				msg.obj = timestamp+"";
				messageHandler.sendMessage(msg);
				
			}
		}).start();
		
	}
	/**
	 * Flips praiseFlag between "0" and "1", then updates the icon and the background shape to
	 * match. The icon pulses larger while the background zooms out and fades, and the background
	 * is hidden again when its animation ends.
	 */
	private void playPraiseAnimation(final ImageView imageView, final ImageView imageZan) {
		Log.d("", "--------------setani=iswanttowatch"+praiseFlag);
		if ("0".equals(praiseFlag)) {
			praiseFlag = "1";
		} else {
			praiseFlag = "0";
		}
		praiseImageView.setImageResource("1".equals(praiseFlag) ? R.drawable.zan_full_view_press : (activity.mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.zan_new_night));
		praiseBackgroundView.setBackgroundResource("1".equals(praiseFlag) ? R.drawable.shape_movie_iv : R.drawable.shape_movie_iv_h);
		Animation scaleAnimation = createScaleAnimation();
		imageView.startAnimation(scaleAnimation);
		
		
		imageZan.setVisibility(View.VISIBLE);
		AnimationSet imageAnimation = createZoomAnimation();
		imageZan.startAnimation(imageAnimation);
		// Set after startAnimation; it is still attached before the first frame runs, so
		// onAnimationEnd fires and the background goes back to GONE.
		imageAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imageZan.setVisibility(View.GONE);
			}
		});	
	}

}
