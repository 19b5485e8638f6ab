/*
 * Drives a topic detail screen. It loads the topic through TopicDetailModel, binds its title,
 * description, header image and subscribe state into views looked up on the host activity, and
 * hosts a one-page ViewPager holding the topic's article list fragment. Scroll reports from that
 * list move the header up by as much as 238 dp and switch the title bar between transparent and
 * opaque styles, and a double tap on the title bar returns to the top. Subscribe taps require
 * login, then call the subscribe or unsubscribe model and broadcast the result through
 * NotifyManager.
 */
package com.allevo.qiyu.ui.controller;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.CustomViewPager;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.IListViewScrollerListener;
import com.allevo.qiyu.ui.fragment.topicdetail.TopicArticleListFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.TopicDetailScrollerListener;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.SubscribeTopicModel;
import com.allevo.qiyu.ui.model.TopicDetailModel;
import com.allevo.qiyu.ui.model.UnsubscribeTopicModel;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.HtmlBaseResponseData;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.TopicDetailResponse;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

public class TopicDetailController extends BaseController implements
		View.OnClickListener, BaseModel.IModelListener, IListViewScrollerListener {
	
	/**
	 * Lets the hosting screen receive the result code, message and empty flag of each topic detail
	 * load, forwarded from onLoadFinish before any views are bound.
	 */
	public static interface LoadFinishListener {
		public void onLoadFinish(int result, String msg, boolean isEmpty);
	}

	/**
	 * Static, so the last non-empty topic title bound by any instance stays readable from
	 * elsewhere; it is written only in bindTopicInfo.
	 */
	public static String currentTitle;

	private FragmentActivity activity;
	private Context context;
	private ImageFetcher imageFetcher;
	private String topicId;
	private RelativeLayout headerContainer;
	private RelativeLayout titleContainer;
	private ImageView topicImage;
	public TopicDetailViewPagerAdapter pagerAdapter;
	public CustomViewPager viewPager;
	private ImageView subscribeButton;
	private RelativeLayout imageHeaderContainer;
	private TopicDetailModel topicModel;
	protected LoadFinishListener loadFinishListener;

	private TopicDetailScrollerListener scrollerListener;

	private TextView mainTitle;

	private TextView subTitle;

	private ImageView titleReturnButton;

	private ImageView titleShareButton;
	
	private TextView titleDetail;
	
	private View titleLine;

	private LinearLayout shareContainer;

	private ShareOptionsDialog shareDialog;
	
	private TextView articleTab;

	private TextView subscribeTab;
	
	//默认选中第一个tab
	private int currentTab = 0;
	/**
	 * Created lazily by the pager adapter's createFragment and then reused, so it stays null until
	 * page 0 is first built; methods here check for null before using it.
	 */
	public TopicArticleListFragment articleListFragment;
	
	//List滑动的距离Y
	private int scrollY;
	
	/**
	 * Double-tap state for the title bar: tapCount counts taps in the current pair, and the two
	 * timestamps decide whether the pair is fast enough.
	 */
	private long firstTapTime = 0;
	private long secondTapTime = 0;
	private int tapCount = 0;
	
	/**
	 * 切换标签；双击标题栏时列表回到顶部
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -1 marks a click that is not a tab, so the page switch at the end is skipped for
			// title-bar taps.
			int position = -1;
			switch (v.getId()) {
			case R.id.tv1:
				position = 0;
				break;
			case R.id.tv2:
				position = 1;
				break;
			case R.id.title_container:
				tapCount++;
				if (tapCount == 1) {
					firstTapTime = System.currentTimeMillis();
				} else if (tapCount == 2) {
					secondTapTime = System.currentTimeMillis();
					// Two taps less than 700 ms apart count as a double tap: taps at 1000 and 1500
					// ms jump to the top, while taps at 1000 and 1800 ms do nothing. Either way
					// the counters reset, so the next tap starts a new pair.
					if (secondTapTime - firstTapTime < 700) {
						if (articleListFragment != null) {
							articleListFragment.topicArticleListController.listView.setSelection(0);
						}
						// Sending ACTION_CANCEL first ends any touch gesture the header is
						// tracking before its scroll offset is reset to the top.
						headerContainer.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
						
						headerContainer.scrollTo(0, 0);
						showTransparentTitle();
						// Restores the header image, which onFirstItemScroll hides once the list
						// has scrolled 238 dp or more.
						imageHeaderContainer.setVisibility(View.VISIBLE);
					}
					firstTapTime = 0;
					secondTapTime = 0;
					tapCount = 0;
				}
				break;
			default:
				break;
			}
			// Only tab clicks set a non-negative position; they move the pager and record the
			// selected tab.
			if (position >= 0 && position <= 4) {
				viewPager.setCurrentItem(position);
				setCurrentTab(position);
			}
		}
	};

	private int swipeCount = 0;
	private CommonActivity commonActivity;

	/**
	 * Order matters: initModel creates the model, initViewPager creates the adapter that builds
	 * the article fragment, and initHeader looks up the title and tab views. The context is cast
	 * to CommonActivity for the night-mode checks, so the activity must be one.
	 */
	public TopicDetailController(FragmentActivity activity, String topicId, ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
		this.context = activity;
		this.topicId = topicId;
		this.activity = activity;
		commonActivity = (CommonActivity)context;

		initModel();
		initViewPager();
		initHeader();
	}
	public void setScrollerListener(
			TopicDetailScrollerListener scrollerListener) {
		this.scrollerListener = scrollerListener;
	}

	public void reloadTopic() {
		// Results of this fetch arrive in onLoadFinish like those of any other load.
		topicModel.fetchTopicDetail();
	}

	private void initModel() {
		topicModel = new TopicDetailModel();
		topicModel.setTopicId(topicId);
		// Registering before the first refresh lets onLoadFinish receive the result of that first
		// request.
		topicModel.register(this);
		topicModel.refreshTopicDetail();
	}

	private void initHeader() {
		headerContainer = (RelativeLayout) activity
				.findViewById(R.id.topic_header_container);
		ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
		// Fixes heights in dp: the 296 dp header contains the 238 dp image block, and 238 dp is
		// also the scroll distance at which onFirstItemScroll pins the header.
		layoutParams.height = AppUIUtils.convertDipToPx(context, 296);
		headerContainer.setLayoutParams(layoutParams);
		
		imageHeaderContainer = (RelativeLayout) activity
				.findViewById(R.id.topic_image_header_container);
		layoutParams = imageHeaderContainer.getLayoutParams();
		layoutParams.height = AppUIUtils.convertDipToPx(context, 238);
		imageHeaderContainer.setLayoutParams(layoutParams);
		
		titleContainer = (RelativeLayout) activity
				.findViewById(R.id.title_container);
		layoutParams = titleContainer.getLayoutParams();
		layoutParams.height = AppUIUtils.convertDipToPx(context, 55);
		titleContainer.setLayoutParams(layoutParams);
		
		topicImage = (ImageView) activity.findViewById(R.id.topic_image);
		layoutParams = topicImage.getLayoutParams();
		layoutParams.height = AppUIUtils.convertDipToPx(context, 238);
		topicImage.setLayoutParams(layoutParams);
		
		ViewGroup orderToolbarLayout = (ViewGroup) activity
				.findViewById(R.id.order_toolbar_layout);
		layoutParams = orderToolbarLayout.getLayoutParams();
		layoutParams.height = AppUIUtils.convertDipToPx(context, 48);
		orderToolbarLayout.setLayoutParams(layoutParams);
		
		mainTitle = (TextView) activity.findViewById(R.id.topic_main_title);
		subTitle = (TextView) activity.findViewById(R.id.topic_sub_title);
		subscribeButton = (ImageView) activity
				.findViewById(R.id.topic_subscribe_btn);
		titleReturnButton = (ImageView) activity.findViewById(R.id.title_return);
		titleShareButton = (ImageView) activity.findViewById(R.id.title_share);
		titleDetail =  (TextView) activity.findViewById(R.id.title_detail);
		titleLine = activity.findViewById(R.id.title_line);
		shareContainer = (LinearLayout) activity.findViewById(R.id.title_share_container);
		
		titleReturnButton.setOnClickListener(this);
		titleShareButton.setOnClickListener(this);
		shareContainer.setOnClickListener(this);

		articleTab = (TextView) activity.findViewById(R.id.tv1);
		subscribeTab = (TextView) activity.findViewById(R.id.tv2);

		// Both tabs and the title bar share one listener, which tells them apart by view id.
		articleTab.setOnClickListener(tabClickListener);
		subscribeTab.setOnClickListener(tabClickListener);
		titleContainer.setOnClickListener(tabClickListener);
		
	}

	private void initViewPager() {
		viewPager = (CustomViewPager) activity.findViewById(R.id.viewpager);
		pagerAdapter = new TopicDetailViewPagerAdapter(
				activity.getSupportFragmentManager(), context, imageFetcher,
				topicId);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setScanScroll(true);
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Returning to the article page hands the saved header offset back to the
				// fragment, so the list and the header stay in step.
				setCurrentTab(position);
				refreshArticleList(position);
				if (position == 0 && articleListFragment != null) {
					articleListFragment.scrollToY(scrollY);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				// Counts consecutive callbacks that report page 0 with no offset; any other
				// callback resets the count to zero.
				if (position == 0 && positionOffset <= 0 && positionOffsetPixels == 0) {
					swipeCount++;
					if (swipeCount >= 4) {
					}
				} else {
					swipeCount = 0;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 设置当前的标签
	 * @param position
	 */
	private void setCurrentTab(int position) {
		currentTab = position;
	}
	
	/**
	 * Registered with LoginManager when a logged-out user taps subscribe. On success it reloads
	 * the topic, so the icon reflects the logged-in account, and posts topicDetailLogin for other
	 * listeners; the subscribe tap itself is not repeated.
	 */
	private ILoginListener loginListener = new ILoginListener() {
		@Override
		public void onLoginOutSuccess() {
		}
		@Override
		public void onLoginFailed() {
			CommonToast.showToastShort("登录失败");
		}
		@Override
		public void onLoginSuccess() {
			topicModel.fetchTopicDetail();
			NotifyManager.getInstance().notify(null, "topicDetailLogin");
		}
	};
	

	/**
	 * 刷新专题文章列表
	 * @param position
	 */
	private void refreshArticleList(int position) {
		// Position 0 is the article page itself, so only other positions refresh the article list
		// and its pager.
		if (position != 0 && articleListFragment != null) {
			if (articleListFragment.topicArticleListController != null) {
				articleListFragment.topicArticleListController.refresh();
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void loadData() {
		topicModel.refreshTopicDetail();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void onLoadFinish(BaseModel model, int result, String msg,
			boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
		// Handles only loads from this controller's own model. The listener is told first, then
		// any topic info is bound, and the article list loads only after a successful result.
		if (model == topicModel) {
			if (loadFinishListener != null) {
				loadFinishListener.onLoadFinish(result, msg, isEmpty);
			}

			if (topicModel.getTopicDetail() != null
					&& topicModel.getTopicDetail().getTopicInfo() != null) {
				bindTopicInfo(topicModel.getTopicDetail().getTopicInfo());
			}
			if (result == ErrorCode.SUCCESS
					&& articleListFragment != null) {
				articleListFragment.loadData();
			}
		}
	}
	
	/**
	 * Runs both on every bind and after each subscribe change, so topicSubscribeAdd or
	 * topicSubscribeRemove is also posted on each topic load, not only on user action.
	 */
	private void updateSubscribeView(TopicInfo topicInfo) {
		if (topicInfo != null) {
			int subscribeNum = topicInfo.getSubscribeNum();
			int articlesNum = topicInfo.getArticlesNum();
			if (topicInfo.getIsSubscribe()==1) {
				subscribeButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.detail_subscribed));
				NotifyManager.getInstance().notify(topicInfo, "topicSubscribeAdd");
			} else {
				NotifyManager.getInstance().notify(topicInfo, "topicSubscribeRemove");
				subscribeButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.detail_subscribe));
			}
			// Both string resources are format patterns filled with the count, so 12 articles puts
			// 12 into the article tab's text.
			articleTab.setText(String.format(activity.getString(R.string.topic_detail_article_list), articlesNum));
			subscribeTab.setText(String.format(activity.getString(R.string.topic_detail_subscribe_list), subscribeNum));
		}
	}

	/**
	 * Binding always ends on page 0, even when topicInfo is null; the tab is reset to 0 again 50
	 * ms later through postDelayed.
	 */
	private void bindTopicInfo(final TopicInfo topicInfo) {
		if (topicInfo != null) {
			updateSubscribeView(topicInfo);
			// 加载专题头部图片
			imageFetcher.loadImage(context, topicInfo.getImgUrl(), topicImage);
			// 加载专题标题
			if (!Utils.isEmpty(topicInfo.getTitle())) {
				titleDetail.setText(topicInfo.getTitle());
				mainTitle.setText(topicInfo.getTitle());
				mainTitle.setVisibility(View.VISIBLE);
				// Only a non-empty title overwrites currentTitle, so an empty one leaves the
				// previous value in place.
				currentTitle = topicInfo.getTitle();
			} else {
				mainTitle.setVisibility(View.GONE);
				titleDetail.setVisibility(View.GONE);
			}
			// 加载专题描述
			if (!Utils.isEmpty(topicInfo.getDescription())) {
				subTitle.setText(topicInfo.getDescription());
				subTitle.setVisibility(View.VISIBLE);
			} else {
				// An empty description clears any earlier text while keeping the view shown.
				subTitle.setText("");
				subTitle.setVisibility(View.VISIBLE);
			}

			if (topicInfo.getIsSubscribe()==1) {
				subscribeButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.detail_subscribed));
			} else {
				subscribeButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.detail_subscribe));
			}
			// A new listener is attached on each bind and captures this topicInfo, so taps act on
			// the most recently bound object.
			subscribeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSubscribeClick(topicInfo);
				}
			});
		}
		viewPager.setCurrentItem(0);
		viewPager.postDelayed(new Runnable(){
			@Override
			public void run() {
				setCurrentTab(0);
			}
		}, 50);
	}

	/**
	 * 订阅
	 */
	private void subscribe(final TopicInfo topicInfo) {
		final SubscribeTopicModel subscribeModel = new SubscribeTopicModel();
		subscribeModel.subscribe(topicInfo.getId(), new ResultCallback() {
			@Override
			public void onResult(int result, Object obj) {
				if (result == ErrorCode.SUCCESS) {
					// On success the in-memory topic is updated without reloading: the flag
					// becomes 1 and the count rises by one, for example from 41 to 42, then the
					// icon and tab texts are redrawn.
					topicInfo.setIsSubscribe(1);
					topicInfo.setSubscribeNum(topicInfo.getSubscribeNum() + 1);
					updateSubscribeView(topicInfo);
					NotifyManager.getInstance().notify(topicInfo,
							"topicDetailSubscrible");
					DataResponse dataResponse =subscribeModel.getResponse(); 
					// Wraps the server response and an action key into a JSON string and
					// broadcasts it under articledetail_subscribe_succeed for listeners that read
					// JSON.
					HtmlBaseResponseData htmlResponse = new HtmlBaseResponseData();
					htmlResponse.setData(dataResponse);
					htmlResponse.setActionkey("100002");
					String dataJson = JSON.toJSON(htmlResponse).toString();
					NotifyManager.getInstance().notify(dataJson, "articledetail_subscribe_succeed");
				} else {
					// On failure the localized message is shown with the numeric result code
					// appended.
					CommonToast.showToastShort(activity.getResources().getString(R.string.subscrible_fail) + "（错误：" + result + "）");
				}
			}
		});
	}

	/**
	 * 取消订阅
	 */
	private void unsubscribe(final TopicInfo topicInfo) {
		final UnsubscribeTopicModel unsubscribeModel = new UnsubscribeTopicModel();
		unsubscribeModel.unsubscribe(topicInfo.getId(), new ResultCallback() {
			@Override
			public void onResult(int result, Object obj) {
				if (result == ErrorCode.SUCCESS) {
					topicInfo.setIsSubscribe(0);
					// The count stops at zero: 5 becomes 4, and 0 stays 0.
					if (topicInfo.getSubscribeNum()>0) {
						topicInfo.setSubscribeNum(topicInfo.getSubscribeNum() - 1);
					}
					updateSubscribeView(topicInfo);
					NotifyManager.getInstance().notify(topicInfo, "topicDetailUnSubscrible");
					DataResponse dataResponse =unsubscribeModel.getResponse(); 
					HtmlBaseResponseData htmlResponse = new HtmlBaseResponseData();
					htmlResponse.setData(dataResponse);
					// Same JSON wrapping as in subscribe, but with its own action key and the
					// articledetail_unsubscribe_succeed notice.
					htmlResponse.setActionkey("100001");
					String dataJson = JSON.toJSON(htmlResponse).toString();
					NotifyManager.getInstance().notify(dataJson, "articledetail_unsubscribe_succeed");
				} else {
					CommonToast.showToastShort(activity.getResources().getString(R.string.unsubscrible_fail) + "（错误：" + result + "）");
				}
				
			}
		});
	}

	/**
	 * Logged-out users are sent to login instead of subscribing. Logged-in users toggle by the
	 * flag: 0 subscribes, and any other value unsubscribes.
	 */
	public void onSubscribeClick(final TopicInfo topicInfo) {
		if (topicInfo != null) {
			if (!LoginManager.getInstance().isLoginIn()) {
				LoginManager.getInstance().registerListener(loginListener);
				LoginManager.getInstance().doLogin(context);
			} else {
				if (topicInfo.getIsSubscribe()==0) {
					subscribe(topicInfo);
				} else {
					unsubscribe(topicInfo);
				}
			}
		}
	}

	public void setLoadFinishListener(LoadFinishListener listener) {
		this.loadFinishListener = listener;
	}

	@Override
	public void onFirstItemScroll(BaseFragment fragment, int y,
			AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only reports from the fragment on the current page move the header; createFragment
		// returns the cached fragment, so the check compares identity.
		if (pagerAdapter.createFragment(viewPager.getCurrentItem()) == fragment) {
			// Below 238 dp the header follows the list with a transparent title; at or beyond it
			// the header is pinned, the image is hidden and the title becomes opaque. At density
			// 3, 238 dp is 714 px, so y=500 moves the header 500 px and y=900 pins it at 714.
			if (y < AppUIUtils.convertDipToPx(context, 238)) {
				scrollY = y;
				headerContainer.scrollTo(0, y);
				imageHeaderContainer.setVisibility(View.VISIBLE);
				showTransparentTitle();
			} else {
				scrollY = AppUIUtils.convertDipToPx(context, 238);
				headerContainer.scrollTo(0, scrollY);
				imageHeaderContainer.setVisibility(View.INVISIBLE);
				showOpaqueTitle();
			}
		}
	}

	@Override
	public void onListScroll(int dy) {
	}

	/**
	 * An inner class, so createFragment writes directly to the controller's articleListFragment;
	 * getCount returns 1, so page 0 is the only page.
	 */
	public class TopicDetailViewPagerAdapter extends FragmentPagerAdapter {
		private Context context;
		private ImageFetcher imageFetcher;
		private String topicId;

		public TopicDetailViewPagerAdapter(FragmentManager fm, Context context,
				ImageFetcher imageFetcher, String topicId) {
			super(fm);
			this.context = context;
			this.imageFetcher = imageFetcher;
			this.topicId = topicId;
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}

		@Override
		public int getCount() {
			return 1;
		}

		/**
		 * Returns null for any position other than 0.
		 */
		private BaseFragment createFragment(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (articleListFragment == null) {
					articleListFragment = new TopicArticleListFragment(
							TopicDetailController.this);
					articleListFragment.setTopicId(topicId);
					articleListFragment
							.setListViewScrollerListener(TopicDetailController.this);
				}
				fragment = articleListFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

	}

	/**
	 * Opaque style: a solid background chosen by night mode, a visible divider and title text, and
	 * dark or night icons.
	 */
	private void showOpaqueTitle() {
		if (commonActivity.mBaseApp.isNightMode()) {
			titleContainer.setBackgroundColor(context.getResources()
				.getColor(R.color.qiyi_title_night));
		} else {
			titleContainer.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		}
		titleLine.setVisibility(View.VISIBLE);
		titleReturnButton.setImageDrawable(context.getResources().getDrawable(
				commonActivity.mBaseApp.isNightMode() ? R.drawable.topic_title_return_night
						: R.drawable.topic_title_black_return));
		titleShareButton.setImageDrawable(context.getResources()
				.getDrawable(commonActivity.mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new
						: R.drawable.topic_title_black_share));
		titleDetail.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse of showOpaqueTitle: a translucent background and light or night icons, while the
	 * title text and divider are made INVISIBLE so they keep their space.
	 */
	private void showTransparentTitle() {
		titleContainer.setBackgroundColor(context.getResources().getColor(R.color.topic_title_trans));
		titleReturnButton.setImageDrawable(context.getResources().getDrawable(
				commonActivity.mBaseApp.isNightMode() ?  R.drawable.topic_title_return_night :R.drawable.topic_title_return));
		titleShareButton.setImageDrawable(context.getResources().getDrawable(
				commonActivity.mBaseApp.isNightMode()? R.drawable.topic_title_share_night_new: R.drawable.topic_title_share));
		titleDetail.setVisibility(View.INVISIBLE);
		titleLine.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			activity.onBackPressed();
			break;
		case R.id.iv_share_dialog_close:
			// Close clicks act on the dialog built by the latest showShareDialog call.
			shareDialog.dismissDialog();
			break;
		case R.id.title_share:
		case R.id.title_share_container:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	private void showShareDialog() {
		TopicDetailResponse response = topicModel.getTopicDetail();
		// No dialog is built until topic info has loaded; each call builds a new one with the
		// topic's share data.
		if (response != null && response.getTopicInfo() != null) {
			ShareUrl shareUrl = response.getTopicInfo().getShareInfo();
			shareDialog = new ShareOptionsDialog(activity, shareUrl);
		}
	}
	
	public void hideHeader() {
		// Acts only when both views are visible, while showHeader acts only when neither is, so a
		// mixed state is left unchanged by both.
		if (headerContainer.getVisibility() == View.VISIBLE
				&& titleContainer.getVisibility() == View.VISIBLE) {
			headerContainer.setVisibility(View.INVISIBLE);
			titleContainer.setVisibility(View.INVISIBLE);
		}
	}

	public void showHeader() {
		if (headerContainer.getVisibility() != View.VISIBLE
				&& titleContainer.getVisibility() != View.VISIBLE) {
			headerContainer.setVisibility(View.VISIBLE);
			titleContainer.setVisibility(View.VISIBLE);
		}
	}
}
