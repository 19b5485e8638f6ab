/*
 * Shows topic banners in a ViewPager that advances on its own every mBannerSwitchTime
 * milliseconds, with one radio button per banner showing which one is current. setData copies the
 * list, then refreshChildView rebuilds the radio buttons and banner views, attaches
 * adsPagerAdapter and starts the repeating mPagerAction. Swipes and automatic steps both update
 * mCurrentItem and the checked button, so the two stay in step.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.TopicInfo;

import java.util.ArrayList;

/**
 * 主页顶部头条滚动view
 */
public class TopicHscrollPageView extends RelativeLayout{
	
	private LayoutInflater layoutInflater;
	private View rootView;
	
	private ViewPager topAdsPager; 
	private RadioGroup topAdsGroup;
	private ArrayList<TopicInfo> focusImages = new ArrayList<TopicInfo>();
	private int mCurrentItem = 0;

	private boolean isStartShowing = false;
	private Context context;
	/**
	 * Delay in milliseconds between automatic banner changes, and before the first one.
	 */
	private int mBannerSwitchTime = 2500;
	private Runnable mPagerAction;
	private ArrayList<View> BannerViewItems = new ArrayList<View>();

	public TopicHscrollPageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TopicHscrollPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TopicHscrollPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		layoutInflater = LayoutInflater.from(context);
		rootView = layoutInflater.inflate(R.layout.view_topic_list_item_image, this);
		topAdsPager = (ViewPager) rootView.findViewById(R.id.top_ads_pager);
		topAdsGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
	}
	
	/**
	 * 设置头条数据
	 * @param topicFocusImages
	 */
	public void setData(ArrayList<TopicInfo> topicFocusImages){
		// The list is copied, so later changes to the caller's list do not affect the banners; a
		// null argument throws.
		focusImages.clear();
		focusImages.addAll(topicFocusImages);
		refreshChildView();
	}
	
	/**
	 * 根据数据显示数据
	 */
	private void refreshChildView(){
		// An empty list returns early, leaving the previous banners and buttons on screen.
		if (focusImages==null||focusImages.size()==0) {
			return;
		}
		final int size = focusImages.size();
		isStartShowing = false;
		topAdsGroup.removeAllViews();
		// Old banner views are removed before the new adapter is set so views from the previous
		// list do not remain in the pager.
		topAdsPager.removeAllViews();
		BannerViewItems.clear();
		for (int i = 0; i < size; i++) {
			RadioButton tempButton = new RadioButton(context);
			tempButton.setButtonDrawable(R.drawable.btn_radio_holo_light);
			tempButton.setClickable(false);
			// One non-clickable radio button per banner; mPagerAction uses their count for
			// wrap-around.
			topAdsGroup.addView(tempButton, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			BannerViewItems.add(initPagerItem(focusImages.get(i)));
		}
		
		topAdsPager.setAdapter(adsPagerAdapter);
		
		topAdsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// getCount equals size, so the modulo leaves the position unchanged here.
				mCurrentItem = position % size;
				topAdsPager.setCurrentItem(mCurrentItem);
				topAdsGroup
						.check(topAdsGroup.getChildAt(mCurrentItem).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The runnable is created and posted only once; later refreshes reuse the loop already
		// running.
		if (mPagerAction == null) {
			mPagerAction = new Runnable() {

				@Override
				public void run() {
					// While isStartShowing is false the step is skipped, but the runnable still
					// reposts itself.
					if (isStartShowing) {
						// Wraps from the last banner back to the first; with three banners the
						// order is 0, 1, 2, 0.
						if (mCurrentItem == topAdsGroup.getChildCount() - 1) {
							mCurrentItem = 0;
						} else {
							mCurrentItem++;
						}
						topAdsPager.setCurrentItem(mCurrentItem);
						topAdsGroup.check(topAdsGroup.getChildAt(mCurrentItem)
								.getId());
					}
					// Each run schedules the next, so the banner keeps advancing every
					// mBannerSwitchTime milliseconds.
					topAdsPager.postDelayed(this, mBannerSwitchTime);
				}
			};

			topAdsPager.postDelayed(mPagerAction, mBannerSwitchTime);
		}
		isStartShowing = true;
		
		mCurrentItem = 0;
		// The first radio button is checked to match the reset index.
		topAdsGroup.check(topAdsGroup.getChildAt(mCurrentItem).getId());
	}

	/**
	 * ViewPager的适配器
	 */
	private PagerAdapter adsPagerAdapter = new PagerAdapter() {

		@Override
		public Object instantiateItem(View container, int position) {
			// Positions are at most size minus one, so this modulo leaves the position unchanged.
			View layout = BannerViewItems.get(position % BannerViewItems.size());
			topAdsPager.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View layout = BannerViewItems.get(position
					% BannerViewItems.size());
			topAdsPager.removeView(layout);
		}

		@Override
		public int getCount() {
			return BannerViewItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	
	/**
	 * 初始化头条中一个vie的数据以及跳转id
	 * @param banner
	 * @return
	 */
	private View initPagerItem(TopicInfo banner) {
		// Inflated without a parent so the pager can add it as a page.
		View bannerView = layoutInflater.inflate(R.layout.item_main_fragment_banner, null);
		ImageView imageView = (ImageView) bannerView.findViewById(R.id.img);
		imageView.setTag(banner);

		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		// The default image is passed to ImageFetcher along with the URL, for use before or
		// instead of the loaded image.
		ImageFetcher.getInstance().loadImage(context, banner.getImgUrl(), imageView, R.drawable.default_img_vertical);
		return bannerView;
	}
	

}
