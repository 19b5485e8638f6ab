/*
 * Shows a list of topics as a horizontally paged row of cards, with the centred card enlarged and
 * its neighbours shrunk and darkened. setData builds one card per topic with fillData and hands
 * the cards to MyPageAdapter. Each card's button sends a subscribe or unsubscribe request and then
 * redraws that card from the updated TopicInfo. onNotifyListener applies the same update when a
 * NotifyManager event names a topic in the list, using find and getViewFromTag to locate it. The
 * listener is registered in setData and in onAttachedToWindow, and unregistered in
 * onDetachedFromWindow.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.OnResultListener;
import com.allevo.qiyu.ui.model.TopicSubscribeModel;
import com.allevo.qiyu.ui.model.TopicUnSubscribeModel;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TopicFloatView extends LinearLayout implements ItemView{

	private Context mContext;
	private Handler mUihandler;
	
	private ViewPager floatViewPager;  
    private int pos = 0;
    private ArrayList<Integer> indexs = new ArrayList<Integer>(); 
    
    private ArrayList<View> oViews = new ArrayList<View>();; //所有的界面视图
    private int preIndex = -1; //上一个界面的位置索引
    private boolean mIsChanged = false;
    
    private ArrayList<TopicInfo> dataList;
    
    private int curPagePosition = 1;
	
	public TopicFloatView(Context context) {
		super(context);
		init(context);
	}

	public TopicFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopicFloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
    private ArrayList<View> views = new ArrayList<View>();
    
    private Handler handler = new Handler(Looper.getMainLooper());
    
    
    /**
     * Runs from every constructor, so the pager, its size and its transformer exist before setData
     * is called.
     */
    private void init(Context context) {
    	mUihandler = new Handler();
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		View convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_fragmanet_pager, this);
		floatViewPager = (ViewPager) convertView.findViewById(R.id.floatPager);
		
		// Passing 4 and 3 gives a 4:3 pager; for example, a 1080 px screen where 80 dp is 240 px
		// gives 840 px wide and 630 px high.
		adjustImageView(floatViewPager, 4, 3);
		
		// inflate with this as root returns this view, so touches landing here, including on the
		// margins beside the narrower pager, are forwarded to the pager and can still swipe it.
		convertView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return floatViewPager.dispatchTouchEvent(event);
			}
		});
		
		floatViewPager.setPageTransformer(true, new ScalePageTransformer());
	}	
    
    private void adjustImageView(View view, int sourceW, int sourceH) {
		int screenWidth = AppUIUtils.getScreenWidth(mContext);
		int marginW = AppUIUtils.dpToPx(mContext, 80);
		screenWidth = screenWidth - marginW;
		int screenHeight = screenWidth * sourceH / sourceW;
		// The cast requires the view's parent in the layout to be a RelativeLayout; any other
		// parent throws ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.height = screenHeight;
		lp.width = screenWidth;
		view.setLayoutParams(lp);
	}
    
    /**
     * Inflates a fresh card for each topic, in list order, so adapter position i shows dataList
     * entry i; views is cleared first so a new list replaces the old cards.
     */
    private void initData() {
    	views.clear();
    	for(int i=0; i<dataList.size(); i++) {
    		View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_topic_subscribe_item, null);
    		TopicInfo data = dataList.get(i);
    		
    		fillData(convertView, data);
    		views.add(convertView);
    		oViews.add(convertView);
    		indexs.add(i);
        }
    }

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object object) {
		// Null, non-ArrayList objects and the list already shown are ignored, so changing the
		// current list in place and passing it again does not rebuild the cards.
		if(object != null && object instanceof ArrayList && dataList != object) {
			dataList = (ArrayList<TopicInfo>) object;
			initData();
			MyPageAdapter mPageAdapter = new MyPageAdapter();  
			floatViewPager.setAdapter(mPageAdapter);
			
			NotifyManager.getInstance().registerListener(onNotifyListener);
			floatViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Remembered across calls, so a later setData reopens the pager at the same
					// index; ViewPager clamps it when the new list is shorter.
					curPagePosition = position;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			// Starts on index 1, so with several topics the first card peeks in on the left; with
			// a single topic ViewPager clamps this to 0.
			floatViewPager.setCurrentItem(curPagePosition);
			
			// A limit equal to the card count keeps every card attached, so destroyItem is not
			// reached while swiping and the transformer sees all pages.
			floatViewPager.setOffscreenPageLimit(views.size());
			
		}
		
	}
	
	@Override
	public void loadImage() {
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotifyManager.getInstance().registerListener(onNotifyListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
	}
	
    private void setSpeed(int mDuration) {
        try {
            Field mFiled = ViewPager.class.getDeclaredField("mScroller");
            mFiled.setAccessible(true);
            FixedSpeedScroller fps = new FixedSpeedScroller(floatViewPager.getContext(), new AccelerateInterpolator());
            fps.setmDuration(mDuration);
            mFiled.set(floatViewPager, fps);
        }catch (Exception e){
        }
    }
    
	/*
	 * 填充数据
	 */
	private void fillData(final View view, final TopicInfo topicInfo) {
		final ImageView topicImageView = (ImageView) view.findViewById(R.id.recommend_topic_image);
		final TextView titleTextView = (TextView) view.findViewById(R.id.topic_main_title);
		final TextView subscribeNum = (TextView) view.findViewById(R.id.topic_subscribe_num);
		final TextView articleNum = (TextView) view.findViewById(R.id.topic_article_num);
		final ImageView subscribeBtn = (ImageView) view.findViewById(R.id.topic_subscribe_btn);
		
		// Only the value 1 counts as subscribed; any other value shows the subscribe icon.
		if(topicInfo.getIsSubscribe() == 1) {
			//已订阅
			subscribeBtn.setImageResource(R.drawable.detail_subscribed);
		} else {
			//未订阅
			subscribeBtn.setImageResource(R.drawable.detail_subscribe);
		}
		ImageFetcher.getInstance().loadImage(mContext, topicInfo.getImgUrl(), topicImageView, R.drawable.topic_default_img, new ImageFetcher.ImageLoadListener() {
			
			@Override
			public void onImageLoadFinish(boolean success, Drawable drawable) {
			}
		});
		
		titleTextView.setText("# " + topicInfo.getTitle() + " #");
		subscribeNum.setText(String.valueOf(topicInfo.getSubscribeNum())+"人");
		articleNum.setText(String.valueOf(topicInfo.getArticlesNum()));
		
		// Listeners are set again each time fillData runs on the same view, replacing the earlier
		// ones rather than adding to them.
		subscribeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSubscribeClick(view, topicInfo, subscribeBtn);
			}
		});
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onImageClick(v);
			}
		});
		
		// Both tags are read back later: getViewFromTag matches cards by the tag's id and
		// onImageClick opens the tagged topic.
		subscribeBtn.setTag(topicInfo);
		view.setTag(topicInfo);
	}
	
	/**
	 *  根据数据查找该对象对应的View实体
	 * @param topicInfo
	 * @return
	 */
	private View getViewFromTag(TopicInfo topicInfo) {
		// All cards are searched. A topic with no card returns null.
		for(int i=0; i<views.size(); i++) {
			// Each card must carry a TopicInfo tag with a non-null id, or this comparison throws.
			if(((TopicInfo)views.get(i).getTag()).getId().equals(topicInfo.getId())) {
				return views.get(i);
			}
		}
		return null;
	}
	
	private void onSubscribeClick(final View view, final TopicInfo topicInfo, final ImageView btnView) {
		// A user who is not logged in gets no request; instead the topic is broadcast with the
		// "topicSubscribeNoLogin" tag for a listener to handle.
		if(LoginManager.getInstance().isLoginIn()) {
			//登陆了
			if(topicInfo.getIsSubscribe() == 0) {
				// An isSubscribe of 0 sends a subscribe request; any other value sends an
				// unsubscribe request.
				TopicSubscribeModel topicSubscribeModel = new TopicSubscribeModel();
				topicSubscribeModel.sendRequest(topicInfo.getId(), new OnResultListener() {
					
					@Override
					public void onResult(int errCode, Object extra) {
						if(errCode == 0) {
							// Local state changes only after errCode 0; for example, a count of 12
							// becomes 13 and the card is refilled to show it.
							topicInfo.setIsSubscribe(1);
							topicInfo.setSubscribeNum(topicInfo.getSubscribeNum() + 1);
							fillData(view, topicInfo);
							// The drawing cache is dropped before invalidating so the redraw shows
							// the new icon and count.
							view.destroyDrawingCache();
							view.invalidate();
						} else {
							// On failure nothing local changes, and the toast shows the error
							// code.
							CommonToast.showToastShort(getResources().getString(R.string.subscrible_fail) + "（错误：" + errCode + "）");
						}
					}
				});
			} else {
				TopicUnSubscribeModel topicUnSubscribeModel = new TopicUnSubscribeModel();
				topicUnSubscribeModel.sendRequest(topicInfo.getId(), new OnResultListener() {
					
					@Override
					public void onResult(int errCode, Object extra) {
						if(errCode == 0) {
							topicInfo.setIsSubscribe(0);
							// The count is decremented only when above 0, so it never goes
							// negative.
							if(topicInfo.getSubscribeNum() > 0) {
								topicInfo.setSubscribeNum(topicInfo.getSubscribeNum() - 1);
							}
							fillData(view, topicInfo);
							view.destroyDrawingCache();
							view.invalidate();
						} else {
							CommonToast.showToastShort(getResources().getString(R.string.unsubscrible_fail) + "（错误：" + errCode + "）");
						}
					}
				});
			}
		} else {
			//跳转登陆页
			NotifyManager.getInstance().notify(topicInfo, "topicSubscribeNoLogin");
		}
	}
	
	/**
	 * The clicked card's tag, set in fillData, supplies the id of the topic detail page to open.
	 */
	private void onImageClick(View convertView) {
		TopicInfo topicInfo = (TopicInfo)convertView.getTag();
		SwitchPageUtils.jumpTopicDetailActivity(mContext, topicInfo.getId());
	}
	
    public class ScalePageTransformer implements ViewPager.PageTransformer {
    	
    	/**
    	 * Page scale runs from MIN_SCALE at one page away to MAX_SCALE when centred.
    	 */
    	private static final float MAX_SCALE = 1.1f;
        private static final float MIN_SCALE = 0.9f;
        /**
         * Multiplying the scale gap of about 0.2 by this factor gives a mask alpha of about 1 at
         * the edges.
         */
        private static final float ALPHA_SCALE = 4.999999f;

        @Override
        public void transformPage(final View page, final float pos) {
        	// The work is posted to the handler, so scaling happens after this callback returns,
        	// using the position captured at call time.
        	mUihandler.post(new Runnable() {
				
				@Override
				public void run() {
					float position = pos;
		            // Positions beyond one page either side are clamped, so far pages get the same
		            // look as immediate neighbours.
		            if (position < -1f) { // [-Infinity,-1)

		                // This page is way off-screen to the left.
		            	position = -1f;
		            } else if (position > 1) { // (1,+Infinity]
		                // This page is way off-screen to the right.
		            	position = 1f;
		            }
		            // toMinus is 1 minus the distance from centre: position 0 gives 1, position
		            // 0.5 or -0.5 gives 0.5, and position 1 or -1 gives 0.
		            float toMinus = position < 0 ? 1 + position : 1 - position;

		            // For example, position 0.5 gives 0.9 + 0.2 * 0.5 = 1.0, and position 0 gives
		            // 1.1.
		            float scaleValue = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (toMinus);
		            page.setScaleX(scaleValue);
		            page.setScaleY(scaleValue);
		            
		            // Every page must contain a mask_view or this throws; its alpha is about 0 at
		            // scale 1.1, 0.5 at scale 1.0 and about 1 at scale 0.9.
		            View maskView = page.findViewById(R.id.mask_view);
		            maskView.setAlpha((MAX_SCALE - scaleValue) * ALPHA_SCALE);
		            // On API levels below 19, the parent is also asked to lay out again after the
		            // scale change.
		            if (Build.VERSION.SDK_INT < 19) {
		                if (page.getParent() != null) {
		                    page.getParent().requestLayout();
		                }
		            }
				}
			});
        }
    }
    
	
	/**
	 * The tags match subscription changes broadcast elsewhere, so matching cards here stay in
	 * step.
	 */
	private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		
		@Override
		public void onNotify(Object extra, String tag) {
			if("topicDetailSubscrible".equals(tag)) {
				try {
					// A non-TopicInfo extra throws ClassCastException, which the catch below
					// swallows, leaving the cards unchanged.
					TopicInfo topicInfo = (TopicInfo) extra;
					//找到已订阅的实体，并增加订阅数量
					TopicInfo targetTopicInfo = find(dataList, topicInfo.getId());
					// Topics not in the current list are ignored.
					if(targetTopicInfo != null) {
						targetTopicInfo.setIsSubscribe(1);
						targetTopicInfo.setSubscribeNum(targetTopicInfo.getSubscribeNum() + 1);
						// The card is looked up by topic id; if no card has it, only the data
						// object is updated.
						View view = getViewFromTag(targetTopicInfo);
						if(view != null) {
							fillData(view, targetTopicInfo);
							view.destroyDrawingCache();
							view.invalidate();
						}
					}
				} catch (Exception e) {
				}
				
			} else if("topicDetailUnSubscrible".equals(tag)) {
				try {
					TopicInfo topicInfo = (TopicInfo) extra;
					//找到未订阅的实体，并减少订阅数量
					TopicInfo targetTopicInfo = find(dataList, topicInfo.getId());
					if(targetTopicInfo != null) {
						targetTopicInfo.setIsSubscribe(0);
						if(targetTopicInfo.getSubscribeNum() > 0) {
							targetTopicInfo.setSubscribeNum(targetTopicInfo.getSubscribeNum() - 1);
						}
						View view = getViewFromTag(targetTopicInfo);
						if(view != null) {
							fillData(view, targetTopicInfo);
							view.destroyDrawingCache();
							view.invalidate();
						}
					}
				} catch (Exception e) {
				}
				
			}
		}
	};
	
	/**
	 * Returns the first topic whose id equals topicId, or null for an empty or null id, a null
	 * list or no match.
	 */
	private TopicInfo find(ArrayList<TopicInfo> topicInfos, String topicId) {
		TopicInfo curTopicInfo = null;
		if(!TextUtils.isEmpty(topicId) && topicInfos != null) {
			int size = topicInfos.size();
			TopicInfo topicInfo;
			for(int i=0; i<size; i++) {
				topicInfo = topicInfos.get(i);
				if(topicId.equals(topicInfo.getId())) {
					curTopicInfo = topicInfo;
					break;
				}
						
			}
		}
		
		return curTopicInfo;
	}
	
	/**
	 * Serves the prebuilt cards in views instead of inflating new ones, so a page is the same View
	 * object each time it is shown.
	 */
	private class MyPageAdapter extends PagerAdapter{

	    @Override
	    public Object instantiateItem(View container, int position) {
	        View layout = views.get(position);
	        // A View that still has a parent cannot be added again, so it is detached from its old
	        // parent first.
	        if(layout.getParent() != null && layout.getParent() instanceof ViewGroup) {
	        	((ViewGroup)layout.getParent()).removeView(layout);
	        }
	        ((ViewPager) container).addView(layout);
	        return layout;
	    }
	    
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Any exception while removing the page is caught and ignored.
			try {
				View layout = views.get(position);
				((ViewPager) container).removeView(layout);
			} catch (Exception e) {
			} 
			
		}

	    @Override
	    public int getCount() {
	        return views.size();
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // instantiateItem returns the page View itself as its key, so an identity check is
	        // enough.
	        return view == object;
	    }
	}

}
