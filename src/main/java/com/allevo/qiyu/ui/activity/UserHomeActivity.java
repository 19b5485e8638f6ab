/*
 * Shows another user's home page, identified by the USER_ID intent extra. onCreate builds a
 * collapsible header and a ViewPager holding one DynamicFragment, then requests the profile
 * through MineFragmentModel. The result arrives in modelListener, and setData fills in the avatar,
 * nickname and signature. A blurred copy of the avatar is made on a worker thread and posted to
 * mineHandler, which sets it as the header background. Scroll reports from the fragment move the
 * header and switch the compact title bar. Back presses rebuild the activity stack when the
 * night-mode setting has changed.
 */
package com.allevo.qiyu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageFetcher.ImageLoadListener;
import com.common.imageUtil.ImageUtils;
import com.common.model.base.BaseModel;
import com.common.model.base.BaseModel.IModelListener;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.system.NotifyManager.OnNotifyListener;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.GaussianBlurUtil;
import com.common.utils.PrefrencesUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.mine.DynamicFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.IListViewScrollerListener;
import com.allevo.qiyu.ui.model.FocusCancelModel;
import com.allevo.qiyu.ui.model.FocusModel;
import com.allevo.qiyu.ui.model.MineFragmentModel;
import com.allevo.qiyu.ui.model.entity.MinePageData;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.view.ImageShower;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 用户，主页
 */
public class UserHomeActivity extends ImageFetcherActivity implements OnClickListener,IListViewScrollerListener{
	/**
	 * The "what" value by which mineHandler recognises a message carrying the blurred avatar
	 * drawable.
	 */
	private static final int GSMH_USERHOME = 2;
	private TextView vUserName;
	private TextView vSign;
	private RelativeLayout headerLayout;
	private RelativeLayout titleContainer;
	private RelativeLayout bg;
	private ImageView head;
	/**
	 * Last header scroll offset in pixels. onFirstItemScroll caps it at 200dp, and fillData passes
	 * it to the fragment.
	 */
	private int headScroll = 0;
	private Button vBack;
	private Button vBack_tab;
	private TextView subs_Count;
	private TextView subs_Count_text;
	private ViewPager vp;
	private String mId;
	private DynamicFragment dynamicFragemnt;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**用户Id**/
	public static final String USER_ID = "userId";
	private TextView title_name;
	private MineFragmentModel mMinePagerMode;
	private String nickName;
	public static int state = 1;
	private CommonTipsView tipsView;
	/**
	 * sendNetWork sets this to 0, and modelListener only handles case 0, so every result is
	 * treated as a profile load.
	 */
	private int NETWORK_TAG = 0;
	
	private Bitmap bitmap_icon;
	
	private MinePageData minePageData;
	private FocusCancelModel mFocusCancelModel;
	private FocusModel mFocusModel;
	
	/**
	 * onStart reloads every time the page becomes visible. On first launch, onCreate and onStart
	 * each call sendNetWork, so two profile requests go out.
	 */
	@Override
	public void onStart() {
		super.onStart();
		sendNetWork();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a missing or empty user id the activity finishes before any content view is set.
		if(!parseIntent()){
			finish();
			CommonToast.showToastShort(R.string.param_error);
		}else{
			initView();
			fillData();
			sendNetWork();
			AppActivityManager.getAppManager().addActivity(this);
			// Records which user this page shows in the shared activity manager.
			AppActivityManager.getAppManager().UserHomeActivityID = mId;
		}
		
	}
	/**
	 * Returns true only for a non-null, non-empty USER_ID extra.
	 */
	private boolean parseIntent(){
		mId = getIntent().getStringExtra(USER_ID);
		if(!TextUtils.isEmpty(mId))
			return true;
		else
			return false;
	}
	
	private void initView(){
		setContentView(R.layout.mine);
		// Paired with the unregister call in onDestroy. It lets "mine_dynamic_refresh"
		// notifications reach the fragment.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
		/*提示view*/
		tipsView = (CommonTipsView)findViewById(R.id.tip_view);
		FrameLayout.LayoutParams tipsViewlP = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
			tipsViewlP.topMargin = AppUIUtils.convertDipToPx(this, 0);
		// Tapping the error view shows loading and repeats the profile request.
		tipsView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tipsView.setLoading(true);
				sendNetWork();
			}
		});
		/*头像*/
		head = (ImageView) findViewById(R.id.iv_minepage_icon);
		head.setOnClickListener(this);
		
		vBack = (Button) findViewById(R.id.iv_mine_back);
		vBack_tab = (Button) findViewById(R.id.bt_tab_back);
		vBack.setVisibility(View.VISIBLE);		
		vBack_tab.setVisibility(View.VISIBLE);
		vBack.setOnClickListener(this);
		vBack_tab.setOnClickListener(this);
		findViewById(R.id.bt_setting).setVisibility(View.GONE);
		
		/*头布局*/
		headerLayout = (RelativeLayout) findViewById(R.id.mine_head);
		/*头布局高度*/
		ViewGroup.LayoutParams minePageHeadlP1 = headerLayout.getLayoutParams();
		// Header and background are both set to 248dp, so the blurred background covers the whole
		// header.
		minePageHeadlP1.height = AppUIUtils.convertDipToPx(this, 248);
		headerLayout.setLayoutParams(minePageHeadlP1);
		/*背景*/
		bg = (RelativeLayout) findViewById(R.id.rl_mine_bg);
		/*背景高度*/
		ViewGroup.LayoutParams minePageBglP1 = bg.getLayoutParams();
		minePageBglP1.height = AppUIUtils.convertDipToPx(this, 248);
		bg.setLayoutParams(minePageBglP1);
		/*标签滚动条*/
		titleContainer = (RelativeLayout) findViewById(R.id.mine_scroll_tab);
		// The empty listener makes the tab bar clickable, so taps on it are consumed instead of
		// reaching views underneath.
		titleContainer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{}
		});
		title_name = (TextView) findViewById(R.id.mine_title);
		/*标签滚动条高度*/
		ViewGroup.LayoutParams minePagetablP2 = titleContainer.getLayoutParams();
		minePagetablP2.height = AppUIUtils.convertDipToPx(this, 48);
		titleContainer.setLayoutParams(minePagetablP2);
		
		vp = (ViewPager) findViewById(R.id.viewpager);
	}
	/**
	 * Each call creates a new model and registers modelListener on it, so the result is delivered
	 * to that listener.
	 */
	private void sendNetWork(){
		mMinePagerMode = new MineFragmentModel();											//注册监听
		mMinePagerMode.register(modelListener);
		mMinePagerMode.loadMinePage(mId);
		NETWORK_TAG = 0;
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_minepage_icon:		//查看大头像
			// flagEmpty is true when there is no page data, no user info, or an empty avatar URL.
			// A null URL is sent as "" so the extra is always present.
			boolean flagEmpty = minePageData == null || minePageData.getUserInfo() == null
					|| TextUtils.isEmpty(minePageData.getUserInfo().getHeadImgUrl());
			Intent intent = new Intent(UserHomeActivity.this, ImageShower.class);
			intent.putExtra("isEmpty", flagEmpty);
			if(minePageData != null && minePageData.getUserInfo() != null && minePageData.getUserInfo().getHeadImgUrl() != null){
				intent.putExtra("url", minePageData.getUserInfo().getHeadImgUrl());
			}else{
				intent.putExtra("url", "");
			}
			startActivity(intent);
			break;
		case R.id.iv_mine_back:		//返回
			UserHomeActivity.this.finish();
			break;
		case R.id.bt_tab_back:		//返回
			UserHomeActivity.this.finish();
			break;
		}
	}
	private void fillData(){
		
		dynamicFragemnt = new DynamicFragment();
		dynamicFragemnt.setUserId(mId);
		fragmentList.add(dynamicFragemnt);
		// The listener is cleared around scrollToY, so any scroll report made during this initial
		// positioning reaches no listener. The activity is attached afterwards.
		dynamicFragemnt.setListViewScrollerListener(null);
		dynamicFragemnt.scrollToY(headScroll);
		dynamicFragemnt.setListViewScrollerListener(this);
		
		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		
	}
	
	private IModelListener modelListener = new IModelListener(){
		@Override
		public void onLoadFinish(BaseModel model, int code, String message, boolean cancelled, boolean executeCancelled, final boolean networkFinish){
			switch(NETWORK_TAG){
				case 0:
					// The data is taken from the model field, since the callback's own model
					// argument is not used.
					minePageData = mMinePagerMode.getMinePageData();
					setData(code);
					break;
			}
			NETWORK_TAG = 0;
		}
	};
	/**
	 * Success with user info fills the header. Success without user info changes nothing. Any
	 * other code keeps the tips view loading and shows error type 2.
	 */
	private void setData(int code){
		if(code == ErrorCode.SUCCESS){
			if(minePageData != null && minePageData.getUserInfo()!= null){
				tipsView.setLoading(false);
				final String icon_url = minePageData.getUserInfo().getHeadImgUrl();
				nickName = minePageData.getUserInfo().getNickname();
				String signature = minePageData.getUserInfo().getSignature();
				if(TextUtils.isEmpty(icon_url)){
					// With no avatar URL, a bundled image is shown with rounded corners instead of
					// a network image.
					Bitmap bt = BitmapFactory.decodeResource(this.getResources(), R.drawable.test_bg);
					//使用圆角头像
					head.setImageBitmap(ImageUtils.toRoundCorner(bt));
				}else{
					// Once the avatar drawable loads, it is blurred with radius 15 on a new
					// thread. The result is posted to mineHandler because views may only be
					// changed on the main thread.
					ImageLoadListener imageLoadListener = new ImageLoadListener() {

						@Override
						public void onImageLoadFinish(boolean isLoadSuccess, Drawable drawable)
						{
								if (drawable != null)
								{
										bitmap_icon = ImageUtils.drawableToBitmap(drawable);
										new Thread()
										{
											public void run() 
											{
												Bitmap bitmap = GaussianBlurUtil.fastblur(bitmap_icon, 15);
												BitmapDrawable drawable = new BitmapDrawable(bitmap);
												
												Message msg = new Message();
												msg.what = GSMH_USERHOME;
												msg.obj = drawable;
												mineHandler.sendMessage(msg);
												super.run();
											}
										}.start();
								}
						}
					};
					//加载头像
					ImageFetcher.getInstance().loadImage(this, icon_url, head, R.drawable.default_circle_avatar,imageLoadListener); 
					// A second thread downloads the same URL again and saves it as "big_icon". Any
					// failure is silently ignored, and the stream is closed in finally.
					new Thread(new Runnable() {
						public void run() {
							InputStream is = null;
							try {
								is = new URL(icon_url).openStream();
								Bitmap bitmap = BitmapFactory.decodeStream(is);
								FileUtil.saveBitmapInSD(bitmap, "big_icon", UserHomeActivity.this);
							} catch (Exception e) {
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (Exception e) {
									}
								}
							}
						}
					}).start();
				}		
				vUserName = (TextView) findViewById(R.id.tv_minepage_username);
				if(!TextUtils.isEmpty(nickName)){
					vUserName.setText(nickName);
				}
				vSign = (TextView) findViewById(R.id.tv_minepage_sign);
				// INVISIBLE rather than GONE keeps the signature's space in the layout when it is
				// empty.
				if(TextUtils.isEmpty(signature)){
					vSign.setVisibility(View.INVISIBLE);
				}else{
					vSign.setText(signature);
				}
			}
		}else{
			tipsView.setLoading(true);
			tipsView.showErrorCode(2);
		}
	}
	
	/**
	 * Created as a field, so it is bound to the main thread's looper. The background change
	 * therefore runs on the UI thread.
	 */
	private Handler mineHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GSMH_USERHOME:
				Drawable drawable = (Drawable) msg.obj;
				bg.setBackgroundDrawable(drawable);
				break;
			}
		}
	};
			
	@Override
	public void onFirstItemScroll(BaseFragment fragment, int y, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only scroll from the fragment currently shown in the pager is handled. fragmentList
			// holds a single fragment.
			if (fragmentList.get(vp.getCurrentItem()) == fragment) {
					// Worked example, assuming 200dp converts to 400px: y=150 scrolls the header
					// to 150 and hides the title. y=600 is clamped to 400 and shows the title with
					// the nickname.
					if (y < AppUIUtils.convertDipToPx(UserHomeActivity.this, 200)) {
							headerLayout.scrollTo(0, y);
							hideTitle();
							headScroll = y;
					} else {
							y = AppUIUtils.convertDipToPx(UserHomeActivity.this, 200);
							headerLayout.scrollTo(0, y);
							showTitle();
							headScroll = y;
					}
					
			}
	}

	/**
	 * Pages come directly from fragmentList, so the count equals that list's size (one here).
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}

	@Override
	public void onListScroll(int y) {}
	
	/**
	 * The colour is set before hiding, so the bar already has the right theme colour when
	 * showTitle makes it visible again.
	 */
	private void hideTitle(){
		if(mBaseApp.isNightMode()){
			titleContainer.setBackgroundColor(this.getResources().getColor(R.color.qiyi_title_night));
		}else{
			titleContainer.setBackgroundColor(this.getResources().getColor(R.color.white));
		}
		titleContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Only night mode changes the title text colour; day mode leaves the text colour as it was.
	 */
	private void showTitle(){
		if(mBaseApp.isNightMode()){
			titleContainer.setBackgroundColor( getResources().getColor(R.color.qiyi_title_night));
			title_name.setTextColor(getResources().getColor(R.color.qiyi_text_color_night));
		}else{
			titleContainer.setBackgroundColor(this.getResources().getColor(R.color.white));
		}
			titleContainer.setVisibility(View.VISIBLE);
			title_name.setText(nickName);
	}
	
	@Override
	protected void onDestroy() {
			AppActivityManager.getAppManager().removeStackAc(this);
			NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
			super.onDestroy();
	}
	
	private OnNotifyListener mOnNotifyListener  = new OnNotifyListener(){
		@Override
		public void onNotify(Object obj, String action) {
				// Refreshes the fragment's list when another screen posts "mine_dynamic_refresh".
				if(action.equals("mine_dynamic_refresh")){
						if(dynamicFragemnt != null){
								dynamicFragemnt.refreshData();
						}
				}
		}
    };
	
	@Override
    public void onBackPressed() {
        // Runs only when the manager's isMode flag differs from the stored night-mode preference.
        // The top activity is finished first, and then the next one's simple class name is taken
        // after the last dot. For example, "ui.activity.MovieDetailsActivity" becomes
        // "MovieDetailsActivity".
        if(AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences
        		("settings_night_mode", false))
        {            
            AppActivityManager.getAppManager().finishActivity(AppActivityManager.getAppManager().currentActivity());
            String name = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
            name = name.substring(name.lastIndexOf(".") + 1);
            // Recognised pages are finished and started again with the ids saved in the manager,
            // using a fade.
            if ("RecommListActivity".equals(name))//推荐专题列表页
            {
	            Activity currentActivity = AppActivityManager.getAppManager().currentActivity();
	            AppActivityManager.getAppManager().finishActivity();
				 
				 Intent intent = new Intent(this, currentActivity.getClass());
				 intent.putExtra("id", AppActivityManager.getAppManager().mRecommListID);
				 startActivity(intent);
				 this.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out); 
			} 
            else if ("MovieDetailsActivity".equals(name))//影片详情页
            {
            	Activity currentActivity = AppActivityManager.getAppManager().currentActivity();
            	AppActivityManager.getAppManager().finishActivity();
				 
				 Intent intent = new Intent(this, currentActivity.getClass());
				 intent.putExtra("id", AppActivityManager.getAppManager().mMovieDetailsID);
				 startActivity(intent);
				 this.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out); 
			} 
            else if ("CommentListActivity".equals(name)) {//用户评论列表页
				
            	Activity currentActivity = AppActivityManager.getAppManager().currentActivity();
            	AppActivityManager.getAppManager().finishActivity();
				 
				 Intent intent = new Intent(this, currentActivity.getClass());
				 intent.putExtra("type", AppActivityManager.getAppManager().mArticleTitleType);
				 intent.putExtra("id", AppActivityManager.getAppManager().mArticleTitleID);
				 intent.putExtra("title", AppActivityManager.getAppManager().mArticleTitle);
				 
				 startActivity(intent);
				 this.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out); 
			}
            else //其他页面，重启首页
            {
            	
	            // For any other page, the home screen is finished and restarted with ISMODE set to
	            // true.
	            AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
	
	            Intent intent = new Intent(this , HomeActivity.class);
	            intent.putExtra("ISMODE", true);
	            
	            startActivity(intent);
	            this.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out); 
            }
        }
    	// Called on every path, after any restart done above.
    	super.onBackPressed();
    }
}
