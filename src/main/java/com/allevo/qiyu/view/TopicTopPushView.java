/*
 * Shows up to six recommended items as a looping carousel of cards in a ViewPager that advances on
 * its own. bindData takes a new list, and refreshPager builds the pages: a copy of the last item,
 * ten rounds of the items, then a copy of the first. The page-change listener maps a move past
 * either end of the first round back into it and jumps there without animation when scrolling
 * settles. A Handler runs autoScrollRunnable, which moves on one page per interval while running
 * is true, and release stops it. Tapping a card opens an article or a video page, chosen by the
 * item's object type.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Contentrecommendchoicelist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class TopicTopPushView extends LinearLayout implements BindableView {

    private ArrayList<Contentrecommendchoicelist> items;

    private Context context;

    private View rootView;

    private LayoutInflater inflater;

    private ViewPager viewPager;

    private boolean running = false;

    /**
     * Delay in milliseconds between auto-scroll steps. A page selection also waits this long
     * before the next step.
     */
    private int autoScrollInterval = 5000;

    /**
     * Pager position to jump to once scrolling settles. onPageSelected keeps it within
     * 1..pageCount, the first round of real pages.
     */
    private int selectedPage = 1;

    private boolean autoScrollEnabled;

    /**
     * Prebuilt card views for every pager position, padding copies included. The adapter's count
     * is the size of this list.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    /**
     * Receives the item index of each card as refreshPager appends it to pageViews.
     */
    private ArrayList<Integer> pagePositions = new ArrayList<Integer>();

    private int currentPage = -1;

    /**
     * Set by onPageSelected and cleared when the scroll goes idle, so the silent jump runs once
     * per selection.
     */
    private boolean changed = false;

    private long lastScrollTime;

    private boolean userScrolling;

    /**
     * Number of real items shown, capped at 6 by refreshPager.
     */
    private int pageCount;

    private int savedPage, lastPage, pendingPage;

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(View container, int position) {

            // Removing the view before adding it keeps a prebuilt page that is still a pager child
            // from being added twice.
            View view = pageViews.get(position % pageViews.size());
            ((ViewPager) container).removeView(view);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 92 percent of the pager width, so the edge of the next card stays
            // visible.
            return 0.92f;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            try {
                View view = pageViews.get(position % pageViews.size());
                viewPager.removeView(view);
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the item that createItemView attached to the card's root layout. Type "1"
            // opens an article and "2" opens a video, each only when the object id is non-empty.
            // Other types do nothing.
            Contentrecommendchoicelist contentrecommendchoicelist = (Contentrecommendchoicelist) v.getTag();

            if (contentrecommendchoicelist.getObjectType().equals("1")) {
                if (!Utils.isEmpty(contentrecommendchoicelist.getObject().getId())) {
                    SwitchPageUtils.jumpArticleDetailActivity(context, contentrecommendchoicelist.getObject().getId());
                }
            } else if (contentrecommendchoicelist.getObjectType().equals("2")) {
                if (!Utils.isEmpty(contentrecommendchoicelist.getObject().getId())) {
                    SwitchPageUtils.openCsVideoDetailsActivity(context, contentrecommendchoicelist.getObject().getId());
                }

            }

        }

    };

    public TopicTopPushView(Context context) {
        super(context);
        this.context = context;
        this.activity = (CommonActivity) context;
        initView();
    }

    public TopicTopPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TopicTopPushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_topic_top_push, this);
        viewPager = (ViewPager) rootView.findViewById(R.id.topic_push_ads_pager);
        // Sizing runs right after inflation, because the pager's LayoutParams come from the
        // inflated layout.
        setPagerHeight();
        setClickable(true);
        setFocusable(true);

        // Handler() binds to the Looper of the thread running the constructor, and the auto-scroll
        // ticks run on that thread.
        handler = new Handler();

    }

    /**
     * 设置ViewPager的尺寸
     */
    private void setPagerHeight() {
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Width fills the parent. Height is a fixed 136 dp, converted to pixels for the screen
        // density.
        params.width = LayoutParams.FILL_PARENT;
        params.height = AppUIUtils.dip2px(context, 136);
        viewPager.setLayoutParams(params);
    }


    @Override
    public void bindData(Object data, int index) {
        if (data != null && data instanceof ArrayList) {
            // Passing the same list instance again does not rebuild the pages, so changes made
            // inside that same list are not shown.
            if (data != items) {
                items = (ArrayList<Contentrecommendchoicelist>) data;
                refreshPager();
            }
        }
    }


    private void refreshPager() {
        if (items == null || items.size() == 0) {
            return;
        }
        pageCount = items.size();
        // The offscreen limit uses the uncapped count. With 8 items it is 8, while only 6 distinct
        // items become pages.
        viewPager.setOffscreenPageLimit(pageCount);
        if (pageCount > 6) {
            pageCount = 6;
        } else {
            pageCount = items.size();
        }

        // With one item there is nothing to rotate to, so auto-scroll is turned off.
        if (pageCount == 1) {
            autoScrollEnabled = false;
        } else {
            autoScrollEnabled = true;
        }
        // Kept false while the pages are rebuilt. It is set true only at the end, which is skipped
        // when auto-scroll is off and no runnable exists yet.
        running = false;

        viewPager.removeAllViews();
        View itemView;
        pageViews.clear();

        // 首尾各补一页，中间重复10轮，用于循环滑动
        itemView = createItemView(items.get(pageCount - 1));
        pageViews.add(itemView);
        pagePositions.add(pageCount - 1);

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < pageCount; j++) {

                itemView = createItemView(items.get(j));
                pageViews.add(itemView);
                pagePositions.add(j);

            }
        }
        itemView = createItemView(items.get(0));
        pageViews.add(itemView);
        pagePositions.add(0);


        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // With pageCount 3, swiping right from position 3 selects 4, which maps to 1.
                // Swiping left from 1 selects 0, which maps to 3. The jump itself waits for the
                // idle state.
                if (pageViews.size() > 1) {
                    changed = true;
                    if (position < 1) {
                        position = pageCount;
                    } else if (position > pageCount) {
                        position = 1;
                    }
                    selectedPage = position;
                }
                // Each selection cancels the pending tick and, when auto-scroll is enabled, posts
                // a new one, so the carousel waits a full interval after any move.
                handler.removeCallbacks(autoScrollRunnable);
                Log.d("a", "------onPageSelected ,BannerViewItems.size()="
                        + pageViews.size() + ",size=" + pageCount + " ,pos=" + selectedPage + ", mIsChanged="
                        + changed + ",arg0=" + position);

                if (autoScrollEnabled) {
                    userScrolling = true;
                    lastScrollTime = System.currentTimeMillis();
                    handler.postDelayed(autoScrollRunnable, autoScrollInterval);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Log.d("a", "------state=" + (state == ViewPager.SCROLL_STATE_IDLE) + ",size=" + pageCount
                            + " ,pos=" + selectedPage + ", mIsChanged=" + changed);

                    if (changed == true) {
                        userScrolling = true;
                        changed = false;
                        // The target page shows the same item as the padding page, so the jump
                        // without animation is not visible to the user.
                        viewPager.setCurrentItem(selectedPage, false);
                    }
                }
            }
        });

        // The runnable is created once and reused by later refreshes.
        if (autoScrollRunnable == null) {
            if (autoScrollEnabled == false) {
                return;
            } else {
                autoScrollRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (running == true) {
                            int pos = viewPager.getCurrentItem() + 1;

                            // The modulo wraps to position 0 after the last page. The animated
                            // move fires onPageSelected, which again cancels and reposts the next
                            // tick.
                            viewPager.setCurrentItem(pos % pageViews.size());
                            // Reposts only while running is true, so the tick loop ends once
                            // running is cleared.
                            handler.postDelayed(autoScrollRunnable, autoScrollInterval);
                        }
                    }
                };
            }
        }

        // This method posts no tick itself. Ticks are posted from onPageSelected, which fires as
        // the pager moves to position 1, the first real page.
        running = true;
        currentPage = 1;
        selectedPage = 1;
        viewPager.setCurrentItem(1);
    }

    private Handler handler;

    private Runnable autoScrollRunnable;

    private CommonActivity activity;

    /**
     * Builds one card for an item. It is inflated without a parent because the pager adds it
     * later. Type "1" uses the image URL and hides the play icon, while any other type uses the
     * cover URL and shows it.
     */
    private View createItemView(final Contentrecommendchoicelist obj) {
        View convertView = inflater.inflate(R.layout.item_topic_top_push, null);
        final LinearLayout llRootview = (LinearLayout) convertView.findViewById(R.id.ll_topic_top_push_rootview);
        final ImageView listener = (ImageView) convertView.findViewById(R.id.iv_topic_top_push);
        ImageView start_iv = (ImageView) convertView.findViewById(R.id.iv_topic_top_push_start_icon);
        TextView title = (TextView) convertView.findViewById(R.id.tv_topic_top_push_title);
        TextView summary = (TextView) convertView.findViewById(R.id.tv_topic_top_push);

        String image_url;
        if ("1".equals(obj.getObjectType())) {
            start_iv.setVisibility(View.GONE);
            image_url = obj.getObject().getImgUrl();
        } else {
            start_iv.setVisibility(View.VISIBLE);
            image_url = obj.getObject().getCoverUrl();
        }


        // Empty text is set explicitly, so the card never shows the layout's placeholder text.
        if (!TextUtils.isEmpty(obj.getObject().getTitle())){
            title.setText(obj.getObject().getTitle());
        }else {
            title.setText("");
        }

        if (!TextUtils.isEmpty(obj.getObject().getDescription())){
            summary.setText(obj.getObject().getDescription());
        }else {
            summary.setText("");
        }



        llRootview.setTag(obj);
        llRootview.setOnClickListener(itemClickListener);
        // No image request is made for an empty URL. Otherwise the placeholder drawable is picked
        // by night mode, and the loaded drawable is set on the card when loading finishes.
        if (!TextUtils.isEmpty(image_url)) {
            ImageFetcher.getInstance().loadImage(context, image_url, listener,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_hscrollpagerview_image_night : R.drawable.default_hscrollpagerview_image_white,
                    new ImageFetcher.ImageLoadListener() {

                        @Override
                        public void onImageLoadFinish(boolean success, Drawable drawable) {
                            listener.setImageDrawable(drawable);
                        }
                    });
        }

        return convertView;
    }

    @Override
    public void release() {
        // Clearing running keeps a tick from reposting itself, and removeCallbacks drops the tick
        // already queued.
        running = false;
        handler.removeCallbacks(autoScrollRunnable);
    }
}
