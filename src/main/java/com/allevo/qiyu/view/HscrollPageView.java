/*
 * Shows up to five focus images as a swipeable banner, with a radio-button indicator, that wraps
 * around in both directions. bindData hands a new list to populatePages, which builds the pages
 * with a copy of the last image before them and a copy of the first after them, installs the
 * adapter and page listener, and selects the first real page. The page listener maps a copy to its
 * real page and jumps there once scrolling stops, keeps the indicator in step, and restarts the
 * Handler task that advances one page every scrollInterval milliseconds. Attaching to a window
 * restarts that task and detaching stops it. Tapping an image opens a page chosen by the image's
 * type and logs two analytics events.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 推荐列表Banner视图
 */
public class HscrollPageView extends RelativeLayout  implements BindableView {

    // 是否自动滚转某一页
    private boolean autoScroll = false;
    // 滚动页面时间
    private int scrollInterval = 5000;
    // 保存文章总页数
    private int pageCount;

    private RadioGroup radioGroup;
    private ViewPager pager;
    /**
     * Holds pageCount + 2 views in pager order: a copy of the last real page, the real pages, then
     * a copy of the first. With three images the order is [2, 0, 1, 2, 0], so the real pages sit
     * at pager positions 1 to 3.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Appended with the focus image index of each page as it is added.
     */
    private ArrayList<Integer> pageIndexes = new ArrayList<>();
    /**
     * Appended with each real page, without the two copies.
     */
    private ArrayList<View> indicatorPageViews = new ArrayList<>();
    private View rootView;
    private LayoutInflater inflater;
    /**
     * Created once in populatePages and reused. Each run reposts itself, so it keeps going until
     * removeCallbacks takes it off the Handler.
     */
    private Runnable autoScrollTask;
    private Handler handler;
    private ArrayList<FocusImage> focusImages;

    // 得到ViewPage 滚动的索引
    private int currentPage = -1;
    // 记住用户触摸状态
    private boolean userScrolled = false;
    // 默认加载第一页
    private int pendingPage = 1;
    // pager 适配器
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        // instantiateItem returns the page view itself as the key, so identity is the match.
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            try {
                View view = pageViews.get(position % pageViews.size());
                pager.removeView(view);
            } catch (Exception e) {
            }
        }

        // The view is removed before it is added because a view can have only one parent and the
        // same views from pageViews are handed out again. The modulo has no effect while positions
        // stay below getCount.
        @Override
        public Object instantiateItem(View container, int position) {
            View view = pageViews.get(position % pageViews.size());
            ((ViewPager) container).removeView(view);
            ((ViewPager) container).addView(view);
            return view;
        }
    };

    /**
     * One third of the pager height, computed in setPagerRatio; createPageView falls back to 60 dp
     * when it is still 0.
     */
    private int shadeHeight = 0;
    private Context context;
    private CommonActivity activity;



    /**
     * 点击事件监听
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        // Every tap logs both analytics events, whatever the type. Each branch opens a page only
        // when its id or URL is non-empty, and type "2" or any unlisted type opens nothing.
        @Override
        public void onClick(View v) {

            // createPageView attaches the FocusImage as the tag of the image view.
            FocusImage datail = (FocusImage) v.getTag();

                if (datail.getForcusImageType().equals("0")) {//文章
                    if(!Utils.isEmpty(datail.getArticleId())){
                        SwitchPageUtils.jumpArticleDetailActivity(context, datail.getArticleId());
                    }
                } else if (datail.getForcusImageType().equals("1")) {//网页
                    if(!Utils.isEmpty(datail.getForcusTypeUrl())){
                        SwitchPageUtils.openH5Activity(context, datail.getForcusTypeUrl(),datail.getShareUrl(), datail.getForcusTypeUrlTitle());
                    }
                } else if (datail.getForcusImageType().equals("2")) {

                } else if (datail.getForcusImageType().equals("3")) {//话题
                    if(!Utils.isEmpty(datail.getTopicId())){
                        SwitchPageUtils.jumpTopicDetailActivity(context, datail.getTopicId());
                    }
                } else if (datail.getForcusImageType().equals("4")) {//视频

                    if(!Utils.isEmpty(datail.getContentId())){
                        SwitchPageUtils.openCsVideoDetailsActivity(context,datail.getContentId());

                    }
                } else if (datail.getForcusImageType().equals("10")) {//电影
                    if(!Utils.isEmpty(datail.getEsId())){
                        SwitchPageUtils.openMovieDetailsActivity(context, datail.getEsId());

                    }
                } else if (datail.getForcusImageType().equals("11")) {//影评

                    if(!Utils.isEmpty(datail.getFilmRecommendsId())){
                        SwitchPageUtils.openMovieCommentDetailActivity(context, datail.getFilmRecommendsId());
                    }
                } else if (datail.getForcusImageType().equals("62")) {//专题

                    if(!Utils.isEmpty(datail.getSubjectId())){
                        SwitchPageUtils.jumpSubjectDetailActivity(context, datail.getSubjectId(), datail.getSubjectTitle
                                ());
                    }
                }


            Properties prop=new Properties();
            StatService.trackCustomKVEvent(context,"推荐_点击焦点图",prop);
            MobclickAgent.onEvent(context,"recomm_HscrollPage");

        }
    };

    /**
     * Only this constructor stores the context as a CommonActivity, so the context must be one or
     * the cast throws. createPageView reads the night-mode setting through this field.
     */
    public HscrollPageView(Context context) {
        super(context);
        this.context = context;
        this.activity=(CommonActivity) context;
        init();
    }

    public HscrollPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HscrollPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    private void init() {
        AppUIUtils.getScreenWidth(context);

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_recommend_list_item_image, this);
        pager = (ViewPager) rootView.findViewById(R.id.top_ads_pager);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        setPagerRatio(pager, 750, 470);
        setBackgroundColor(getResources().getColor(R.color.white));
        setClickable(true);
        setFocusable(true);
        handler = new Handler();
    }

    /**
     * Scales the height from the screen width: with a 1080 px screen, 470 * 1080 / 750 gives 676
     * px by integer division, and shadeHeight becomes 225. Multiplying before dividing keeps the
     * fraction from being lost, and the layout params are replaced only when the height differs.
     */
    private void setPagerRatio(ViewPager pager, int widthBase, int heightBase) {
        int width = AppUIUtils.getScreenWidth(context);
        if (widthBase > 0 && heightBase > 0) {
            int height = heightBase * width / widthBase;
            shadeHeight = height / 3;
            ViewGroup.LayoutParams params = pager.getLayoutParams();

            if (params.height != height) {

                params.height = height;
                pager.setLayoutParams(params);
            }
        }
    }

    /**
     * Repopulates only when a different list object arrives, compared by identity, so changing the
     * contents of the same list leaves the banner as it was. Data that is not an ArrayList is
     * ignored, and the cast to FocusImage elements is unchecked.
     */
    @Override
    public void bindData(Object data, int position) {
        if (data != null && data instanceof ArrayList) {
            if (data != this.focusImages) {
                this.focusImages = (ArrayList<FocusImage>) data;
                populatePages();
            }

        }
    }

    /**
     * 填充页面
     */
    @SuppressWarnings("deprecation")
	private void populatePages() {
        // An empty or null list returns before anything is cleared, so the previous pages stay.
        if (focusImages == null || focusImages.size() == 0) {
            return;
        }

        // At most five images are shown; any beyond the fifth are ignored.
        if (focusImages.size() >= 5) {
            pageCount = 5;// 存储当前要显示的页面数量

        } else {
            pageCount = focusImages.size();
        }
        // Auto-scroll stays off until the pages, adapter and listener are in place again.
        autoScroll = false;
        radioGroup.removeAllViews();// 移出所有指示器View

        pager.removeAllViews();// 移出所有页面滚动View
        pageViews.clear();// 移出所有页面

        // The copy of the last image goes first, so a swipe back from the first real page lands on
        // it and can then wrap.
        View leadingCopyView = createPageView(focusImages.get(pageCount - 1));// 创建尾部View
        pageViews.add(leadingCopyView);// 加入滚动页面试图view

        pageIndexes.add(pageCount - 1);


        for (int i = 0; i < pageCount; i++) {// 循环新建RadioButton 添加到布局
            RadioButton childButton = new RadioButton(context);
            // Each indicator is 38 px wide with 4 dp right padding, and clicks are turned off so
            // it only reflects the current page.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(38, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonWidth = 38;
            childButton.setWidth(38);// 设置控件的宽
            childButton.setButtonDrawable(R.drawable.btn_radio_holo_light);
            childButton.setClickable(false);// 不接受点击事件
            childButton.setPadding(0, 0, AppUIUtils.dip2px(context, 4), 0);
            radioGroup.addView(childButton, params);// 把自己创建的按钮加入到重点指示器对象RadioGroup里面
            View pageView = createPageView(focusImages.get(i));// 创建按钮对应的可滚动页面View
            indicatorPageViews.add(pageView);
            pageViews.add(pageView);// 加入显示的页面View的集合

            pageIndexes.add(i);

        }
        // The copy of the first image goes last, mirroring the leading copy.
        View trailingCopyView = createPageView(focusImages.get(0));
        pageViews.add(trailingCopyView);

        pageIndexes.add(0);


        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Copies map to the real page they show: position 0 becomes pageCount and position
                // pageCount + 1 becomes 1. With three images, landing on 0 gives pendingPage 3 and
                // landing on 4 gives pendingPage 1, and the indicator is checked at the mapped
                // position minus one.
                if (pageViews.size() > 1) {
                    userScrolled = true;
                    if (position < 1) {// 如果是头部的复制页，跳转到最后一页
                        position = pageCount;
                    } else if (position > pageCount) {
                        position = 1;// 如果是尾部的复制页，跳转到第一页
                    }
                    pendingPage = position;
                }
                // 触发布局中的指示器
                radioGroup.check(radioGroup.getChildAt(position - 1).getId());

                // 重新计时
                handler.removeCallbacks(autoScrollTask);
                // Every selection, manual or automatic, pushes the next auto-scroll a full
                // interval away.
                handler.postDelayed(autoScrollTask, scrollInterval);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the swipe animation ends, the pager jumps without animation from a copy to
                // its real page, so the wrap is not seen.
                if (state == ViewPager.SCROLL_STATE_IDLE && userScrolled) {
                    userScrolled = false;
                    pager.setCurrentItem(pendingPage, false);
                }
            }

        });
        if (autoScrollTask == null) {// 创建自动滚动的Runnable
            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    // Stepping onto the trailing copy fires onPageSelected, which sets pendingPage
                    // to 1, so the pager snaps back to the first real page when idle. The task
                    // reposts itself even when autoScroll is false.
                    if (autoScroll) {
                        int nextPage = pager.getCurrentItem() + 1;
                        pager.setCurrentItem(nextPage % pageViews.size());
                    }
                    handler.postDelayed(autoScrollTask, scrollInterval);
                }
            };
        }
        autoScroll = true;
        currentPage = 1;
        pendingPage = 1;
        // Position 1 is the first real page, matching the first indicator checked below.
        pager.setCurrentItem(1);
        radioGroup.check(radioGroup.getChildAt(0).getId());


    }

    private int buttonWidth;
    private int radioButtonWidth, currentPageWidth;

    /**
     * Each page is inflated without a parent so instantiateItem can add it to the pager. Titles
     * are set only when non-empty, and the FocusImage becomes the image tag read by
     * itemClickListener. The shade height uses shadeHeight, which setPagerRatio computes in init
     * before any page exists.
     */
    private View createPageView(final FocusImage locatePage) {
        final View view = inflater.inflate(R.layout.item_main_fragment_banner, null);
        View shadeLayer = view.findViewById(R.id.imfb_shade_layer);
        final ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView mainTitle = (TextView) view.findViewById(R.id.focusImage_main_title);
        TextView subTitle = (TextView) view.findViewById(R.id.focusImage_sub_title);
        if (!TextUtils.isEmpty(locatePage.getMainTitle())) {
            mainTitle.setText(locatePage.getMainTitle());
            mainTitle.getPaint().setFakeBoldText(true);
        }
        if (!TextUtils.isEmpty(locatePage.getSubTitle())) {
            subTitle.setText(locatePage.getSubTitle());
        }



        img.setTag(locatePage);
        img.setOnClickListener(itemClickListener);


        ImageFetcher.getInstance().loadImage(context,locatePage.getImageUrl(), img,activity.mBaseApp.isNightMode()?R.drawable.default_hscrollpagerview_image_night:R.drawable.default_hscrollpagerview_image_white, new ImageFetcher.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(boolean isSuccess, Drawable bitmap) {
                img.setImageDrawable(bitmap);

            }

        });

        if (shadeLayer != null) {
            ViewGroup.LayoutParams layoutParams = shadeLayer.getLayoutParams();
            layoutParams.height = shadeHeight > 0 ? shadeHeight : AppUIUtils.dpToPx(HscrollPageView.this.context, 60);
            shadeLayer.setLayoutParams(layoutParams);
        }

        return view;
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            try {
                View view = pageViews.get(position % pageViews.size());
                pager.removeView(view);
            } catch (Exception e) {
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = pageViews.get(position % pageViews.size());
            ((ViewPager) container).removeView(view);
            ((ViewPager) container).addView(view, 0);
            return view;
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The auto-scroll stopped on detach starts again when the banner is shown again.
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, scrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task keeps the Handler from advancing a banner that is no longer shown;
        // onAttachedToWindow posts it again.
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScrollTask);
    }


}
