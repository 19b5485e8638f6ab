/*
 * Shows a movie's comments on two pages, newest and "marvellous", each a
 * MovieDetailsNewestFragment with type 0 or 1, inside a ViewPager. Header taps and page swipes
 * both go through switchTab. switchTab moves the pager, swaps the indicator dots, recolours both
 * titles for night or day mode and records fragmentTab. Tapping the title posts a notification
 * whose name depends on fragmentTab. Touch handling watches for a focused EmoticonEditText and
 * reports taps outside it to a TouchClickListener.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonEditText;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.TouchClickListener;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.MovieDetailsNewestFragment;

import java.util.ArrayList;

public class MovieDetailsCommentActivity extends ImageFetcherActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ViewPager mFindVp;
    private TextView mTv_newestComment, mTv_marvellousComment;
    private Button mIv_movieslist_return;
    private ImageView tabPoint1, tabPoint2;
    public static final int MOVIE_NEWS_PAGE = 0;
    public static final int MOVIE_SAVE_PAGE = 1;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private MovieDetailsNewestFragment mDetailsNewestFragment;
    private MovieDetailsNewestFragment mDetailsMarvellousFragment;
    private RelativeLayout mVtc_Layout;
    private TextView mMovie_details_comment_title;
    /**
     * Intent extra key for the movie id that initData stores in the public mId.
     */
    public static String ID = "id";
    public String mId;
    /**
     * Starts at 0, which equals MOVIE_NEWS_PAGE, until switchTab records another page.
     */
    private int fragmentTab;
    /**
     * Supplied from outside through setKeyBoardListener; dispatchTouchEvent calls it on every
     * ACTION_DOWN, so it must be set before the first touch.
     */
    private TouchClickListener mKeyBoardListener;
    private View mIv_movie_details_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details_comment);

        // initView must run first: initData writes into the title view it finds, and initViewPager
        // needs mFindVp.
        initView();
        initData();
        initViewPager();
        initEvent();
    }

    private void initView() {
        mFindVp = (ViewPager) findViewById(R.id.movie_details_commentlist_viewpager);
        mVtc_Layout = (RelativeLayout) findViewById(R.id.movieslist_layout_tab);
        mMovie_details_comment_title = ((TextView) findViewById(R.id.movie_details_comment_title));
        mIv_movie_details_return = findViewById(R.id.iv_movie_details_return);
        initTitleView();
    }

    private void initData() {
        mId = getIntent().getStringExtra(ID);
        mMovie_details_comment_title.setText(getIntent().getStringExtra("movieTitle"));
    }

    /**
     * Page order follows list order, so index 0 (MOVIE_NEWS_PAGE) is the type-0 fragment and index
     * 1 (MOVIE_SAVE_PAGE) is type 1.
     */
    private void initViewPager() {
        mDetailsNewestFragment = new MovieDetailsNewestFragment();
        mDetailsNewestFragment.setType(0);
        mFragmentList.add(mDetailsNewestFragment);

        mDetailsMarvellousFragment = new MovieDetailsNewestFragment();
        mDetailsMarvellousFragment.setType(1);
        mFragmentList.add(mDetailsMarvellousFragment);

        mFindVp.setAdapter(new FindListFragmentPagerAdapter(getSupportFragmentManager()));
        mFindVp.setOnPageChangeListener(this); // 监听页面改变事件
    }

    /**
     * Returns the prebuilt fragments from mFragmentList, so the page count always equals that
     * list's size.
     */
    class FindListFragmentPagerAdapter extends FragmentPagerAdapter {

        public FindListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

    /**
     * The header views reuse the movie-list layout ids, relabelled as newest and marvellous
     * comment tabs; the movie-list return button is hidden.
     */
    private void initTitleView() {
        mIv_movieslist_return = (Button) findViewById(R.id.movieslist_return);
        mIv_movieslist_return.setVisibility(View.GONE);
        mIv_movieslist_return.setBackgroundColor(MovieDetailsCommentActivity.this.getResources().getColor(R.color.color_moviedetails_title));
        tabPoint1 = (ImageView) findViewById(R.id.movieslist_point_iv_one);
        tabPoint2 = (ImageView) findViewById(R.id.movieslist_point_iv_two);

        mTv_newestComment = (TextView) findViewById(R.id.tv_movielist_wantwatch_title);
        mTv_newestComment.setText(getString(R.string.movie_details_comment_newest));
        mTv_marvellousComment = (TextView) findViewById(R.id.tv_movielist_watched_title);
        mTv_marvellousComment.setText(getString(R.string.movie_details_comment_marvellous));

        findViewById(R.id.movieslist_layout_tab1).setOnClickListener(this);
        findViewById(R.id.movieslist_layout_tab2).setOnClickListener(this);
        findViewById(R.id.movie_details_comment_title).setOnClickListener(this);
    }

    private void initEvent() {
        mIv_movie_details_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A title tap posts a notification named for the current tab, with no extra payload.
        switch (v.getId()) {
            case R.id.movie_details_comment_title:
                if (fragmentTab == MOVIE_NEWS_PAGE) {
                    NotifyManager.getInstance().notify(null, "moviedetails_comment_newest_title_click");
                } else if (fragmentTab == MOVIE_SAVE_PAGE) {
                    NotifyManager.getInstance().notify(null, "moviedetails_comment_marvellous_title_click");
                }
                break;
            case R.id.movieslist_layout_tab1:
                switchTab(MOVIE_NEWS_PAGE);
                break;
            case R.id.movieslist_layout_tab2:
                switchTab(MOVIE_SAVE_PAGE);
                break;

            default:
                break;
        }

    }

    /**
     * Called from header taps and from onPageSelected, so the dots, title colours and fragmentTab
     * follow the pager whether the user taps or swipes. The selected title gets the blue colour,
     * the other the plain text colour, each with a night variant.
     */
    private void switchTab(int index) {
        switch (index) {
            case MOVIE_NEWS_PAGE:
                tabPoint1.setVisibility(View.VISIBLE);
                tabPoint2.setVisibility(View.INVISIBLE);
                mFindVp.setCurrentItem(MOVIE_NEWS_PAGE);
                if (mBaseApp.isNightMode()) {
                    mTv_newestComment.setTextColor(this.getResources().getColor(R.color.qiyu_blue_text_night));
                } else {
                    mTv_newestComment.setTextColor(this.getResources().getColor(R.color.color_blue));
                }
                if (mBaseApp.isNightMode()) {
                    mTv_marvellousComment.setTextColor(this.getResources().getColor(R.color.qiyi_text_color_night));
                } else {
                    mTv_marvellousComment.setTextColor(this.getResources().getColor(R.color.color_movielist_title));
                }
                fragmentTab = MOVIE_NEWS_PAGE;
                break;

            case MOVIE_SAVE_PAGE:
                tabPoint1.setVisibility(View.INVISIBLE);
                tabPoint2.setVisibility(View.VISIBLE);
                mFindVp.setCurrentItem(MOVIE_SAVE_PAGE);
                if (mBaseApp.isNightMode()) {
                    mTv_newestComment.setTextColor(this.getResources().getColor(R.color.qiyi_text_color_night));
                } else {
                    mTv_newestComment.setTextColor(this.getResources().getColor(R.color.color_movielist_title));
                }
                if (mBaseApp.isNightMode()) {
                    mTv_marvellousComment.setTextColor(this.getResources().getColor(R.color.qiyu_blue_text_night));
                } else {
                    mTv_marvellousComment.setTextColor(this.getResources().getColor(R.color.color_blue));
                }
                fragmentTab = MOVIE_SAVE_PAGE;
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public void initCursor() {
        mVtc_Layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the headers in step when the user swipes between pages.
     */
    @Override
    public void onPageSelected(int position) {
        switchTab(position);
    }

    /**
     * On ACTION_DOWN, notifySetWh is called first. If the tap lands outside the focused emoticon
     * field's area, isTouchClick is called and false is returned without passing the event on, so
     * no view receives that tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mKeyBoardListener.notifySetWh();
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                mKeyBoardListener.isTouchClick();
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EmoticonEditText and the touch is outside its
     * widened area. The area is bounded by the field's right edge plus 200px, its top, and its
     * bottom plus 700px; the left edge is not tested. For example, a field at left 0, top 500,
     * width 600 and height 100 keeps taps with x below 800 and y between 500 and 1300.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && v instanceof EmoticonEditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth() + 200;
            if (event.getX() < right && event.getY() > top && event.getY() < bottom + 700) {
                // 点击的是输入框区域，保留点击EditText的事件
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public void setKeyBoardListener(TouchClickListener mKeyBoardListener) {
        this.mKeyBoardListener = mKeyBoardListener;
    }
}
