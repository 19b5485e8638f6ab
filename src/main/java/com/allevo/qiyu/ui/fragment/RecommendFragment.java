/*
 * Builds the top recommendation screen: a title bar with sign-in history, music and search entries
 * above a tabbed pager of channel pages. onCreateView wires the views, registers with
 * NotifyManager and with a RecommendChannelModel, and requests the channel list. onLoadFinish then
 * rebuilds titleList and mFragmentList in step and attaches a pager adapter that reads both lists.
 * currIndex follows the selected page and sends key, volume, show and hide events to that child.
 * NotifyManager actions start or stop the spinning music icon, reset startTime, and hide or show
 * the title bar and paging; the listener is removed in onDestroy.
 */
package com.allevo.qiyu.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allevo.qiyu.music.player.MusicPlayerManager;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.DateUtil;
import com.common.utils.FileUtil;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.model.RecommendChannelModel;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.allevo.qiyu.ui.model.entity.RecommendChannelListEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.ScrollNoViewPager;
import com.allevo.qiyu.view.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, BaseModel.IModelListener {

    private ImageView mIv_main_music_icon, iv_signhostroy_icon;
    private TabPageIndicator mTitlePageIndicator;
    public int currIndex;
    public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private RecommendChannelModel mRecommendChannelListMode;
    private RecommendSubscribeFragment mRecommendSubscribeFragment;
    private RecommendSelectedFragment mRecommendSelectedFragment;
    private long startTime = 0;
    private ScrollNoViewPager mRecommendVp;
    private List<String> titleList = new ArrayList<>();

    private CommonTipsView tipsView = null;
    private View rl_recom_layout_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recom, null);
        // Paired with unRegisterListener in onDestroy.
        NotifyManager.getInstance().registerListener(onNotifyListener);
        // The host must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (HomeActivity)getActivity();
        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        mTitlePageIndicator = (TabPageIndicator) view.findViewById(R.id.recom_titlepageindicator);
        mTitlePageIndicator.setActivity(getActivity());
        // The indicator stays hidden until onLoadFinish builds at least one page.
        mTitlePageIndicator.setVisibility(View.GONE);
        mRecommendVp = (ScrollNoViewPager) view.findViewById(R.id.recom_list_viewpager);
        // Keeps up to two pages on each side of the current one alive, so with five channels and
        // page 2 selected, pages 0 to 4 all stay created.
        mRecommendVp.setOffscreenPageLimit(2); //设置之后ViewPager会缓存指定数目的页面
        // Paging starts on; the "recommend_title_hide" and "recommend_title_show" notifications
        // turn it off and back on.
        mRecommendVp.setScanScroll(true);
        initTitleView(view);
        initViewPager();

        // While music plays (STATE_PLAYING), the music icon starts out visible and spinning, the
        // same as after a "music_recomment_show" notification.
        if (MainApplication.mServiceManager.getPlayState() == MusicPlayerManager.STATE_PLAYING) {
            mIv_main_music_icon.setVisibility(View.VISIBLE);
            mIv_main_music_icon.setAnimation(initAnim());
        }

        mRecommendChannelListMode = new RecommendChannelModel();
        // The model reports back through onLoadFinish, which builds the pages.
        mRecommendChannelListMode.register(this);
        mRecommendChannelListMode.requestChannelList();

        tipsView.setOnClickListener(new View.OnClickListener() {// 点击刷新按钮重新刷新列表
            @Override
            public void onClick(View v) {
                tipsView.setLoading(true);
                mRecommendChannelListMode.requestChannelList();
            }
        });

        // Taken when the view is created and passed to each channel page that onLoadFinish builds
        // afterwards.
        startTime = System.currentTimeMillis();

        return view;
    }

    private void initTitleView(View view) {

        iv_signhostroy_icon = (ImageView) view.findViewById(R.id.iv_signhostroy_icon);
        iv_signhostroy_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.jumpSignHostoryActivity(getActivity());

            }
        });
        mIv_main_music_icon = (ImageView) view.findViewById(R.id.iv_main_music_icon);
        mIv_main_music_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the music screen with the service's current playlist and play state.
                SwitchPageUtils.openMusicActivity(getActivity(), MainApplication.mServiceManager.getMusicList(),
                        MainApplication.mServiceManager.getPlayState());
            }
        });

        rl_recom_layout_search = view.findViewById(R.id.rl_recom_layout_search);
        rl_recom_layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

            }
        });
    }

    private void initViewPager() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page through the indicator keeps currIndex in step, so key and visibility
        // events reach the page on screen.
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown() {
        // Every page is cast to BaseFragment; with no pages the back key is reported as not
        // handled.
        return mFragmentList.size() > 0
                ? ((BaseFragment) mFragmentList.get(currIndex)).onKeyDown() : false;
    }

    @Override
    public void onVolume() {
        if (mFragmentList.size() > 0) {
            ((BaseFragment) mFragmentList.get(currIndex)).onVolume();
        }
    }

    @Override
    public void onHide() {
        // Nothing is forwarded when there is one page or none. Index 0 is cast to the subscribe
        // page and index 1 to the selected page, so these casts need the channel list to put "订阅"
        // first and "精选" second; with titles [订阅, 精选, X], index 2 is treated as a
        // RecommendChannelFragment.
        if (mFragmentList.size() > 1) {
            if (currIndex == 0) {
                ((RecommendSubscribeFragment) mFragmentList.get(currIndex)).onHide();
            } else if (currIndex == 1) {
                ((RecommendSelectedFragment) mFragmentList.get(currIndex)).onHide();
            } else {
                ((RecommendChannelFragment) mFragmentList.get(currIndex)).onHide();
            }
        }
    }

    @Override
    public void onShow() {
        // Looks up today's sign record by the day value as a string. The sign screen opens only
        // when isShow is "false", the image name is non-empty, and <picDir>/<name>.jpeg exists,
        // and this is checked again on every onShow.
        long currentTimeDay = DateUtil.getCurrentTimeDay();
        Cmsdaymarklist signInfo = DbManager.getInstance(getActivity()).getSignInfo(currentTimeDay + "");
        if (signInfo != null && "false".equals(signInfo.getIsShow()) && !TextUtils.isEmpty(signInfo.getImgPathName())) {
            String path = FileUtil.getPicDir() + "/" + signInfo.getImgPathName() + ".jpeg";
            File file = new File(path);
            if (file.exists()) {
                SwitchPageUtils.jumpSignActivity(getActivity());
            }
        }


        if (mFragmentList.size() > 1) {
            if (currIndex == 0) {
                ((RecommendSubscribeFragment) mFragmentList.get(currIndex)).onShow();
            } else if (currIndex == 1) {
                ((RecommendSelectedFragment) mFragmentList.get(currIndex)).onShow();
            } else {
                ((RecommendChannelFragment) mFragmentList.get(currIndex)).onShow();
            }
        }
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String msg, boolean getNextPage, boolean haveItems,
                             boolean nextPage) {
        // On failure the old lists and adapter stay as they are, and only the tips view shows the
        // error.
        if (errorCode != ErrorCode.SUCCESS) {
            tipsView.showErrorCode(errorCode);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            // Both lists are cleared and filled together, so index i of titleList always names the
            // page at index i of mFragmentList.
            titleList.clear();
            mFragmentList.clear();
            RecommendChannelListEntity result = mRecommendChannelListMode.getChannelList();
            if (result != null && result.getChannelList() != null) {

                // Entries with a null title are skipped. "订阅" and "精选" are matched by title alone,
                // and any other entry also needs a non-empty id. For example, the titles [null,
                // 订阅, 精选, A with id "", B with id "7"] give the pages [订阅, 精选, B].
                for (int i = 0; i < result.getChannelList().size(); i++) {
                    if (result.getChannelList().get(i).getTitle() == null) {
                        continue;
                    } else if ("订阅".equals(result.getChannelList().get(i).getTitle())) {
                        titleList.add(result.getChannelList().get(i).getTitle());
                        // If a title appears twice, the field keeps the last instance, but both
                        // pages are added.
                        mRecommendSubscribeFragment = new RecommendSubscribeFragment();
                        mFragmentList.add(mRecommendSubscribeFragment);
                    } else if ("精选".equals(result.getChannelList().get(i).getTitle())) {
                        titleList.add(result.getChannelList().get(i).getTitle());
                        mRecommendSelectedFragment = new RecommendSelectedFragment();
                        mFragmentList.add(mRecommendSelectedFragment);
                    } else if (result.getChannelList().get(i).getId() == null
                            || "".equals(result.getChannelList().get(i).getId())) {
                        continue;
                    } else {
                        titleList.add(result.getChannelList().get(i).getTitle());
                        // The channel page gets the startTime held at this moment, and a later
                        // "recommend_channel_time" reset does not reach pages already built.
                        RecommendChannelFragment mRecommendChannelFragment = RecommendChannelFragment.newInstance(result.getChannelList().get(i).getId(), startTime);
                        mFragmentList.add(mRecommendChannelFragment);
                    }
                }
                // The adapter is attached only when at least one page was built. The pager then
                // opens on page 1 when it exists, else on page 0.
                if (titleList.size() > 0) {
                    // Each successful load attaches a new adapter on the child fragment manager,
                    // over the rebuilt lists.
                    mRecommendVp.setAdapter(new FindListFragmentPagerAdapter(getChildFragmentManager()));
                    mTitlePageIndicator.setVisibility(View.VISIBLE);
                    mTitlePageIndicator.setViewPager(mRecommendVp);
                    mTitlePageIndicator.setOnPageChangeListener(this);
                    switchTab(titleList.size() > 1 ? 1 : 0);
                }
                // Hidden only when the result and its channel list are both non-null; otherwise
                // the tips view stays as it was.
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }


    private void switchTab(int position) {
        currIndex = position;
        mRecommendVp.setCurrentItem(currIndex);
    }

    private RotateAnimation initAnim() {
        // One full turn around the icon's centre every 6000 ms, at constant speed, repeated
        // indefinitely, and it starts after 10 ms.
        RotateAnimation am = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // A linear interpolator keeps the rotation speed constant through each turn.
        am.setInterpolator(new LinearInterpolator());
        am.setDuration(6000);
        am.setRepeatCount(Animation.INFINITE);
        // The end state is kept after the animation finishes.
        am.setFillAfter(true);
        am.setStartOffset(10);
        return am;
    }

   private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object sender, String action) {
            if (action.equals("music_recomment_show")) {
                Log.d("a", "------music View.VISIBLE");
                // Resets the icon's width and height to wrap its content before showing it and
                // starting the spin.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)mIv_main_music_icon.getLayoutParams(); //取音乐图标当前的布局参数
                linearParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mIv_main_music_icon.setLayoutParams(linearParams);

                mIv_main_music_icon.setVisibility(View.VISIBLE);
                mIv_main_music_icon.setAnimation(initAnim());

            } else if (action.equals("music_recomment_hide")) {
                Log.d("a", "------music View.GONE");
                // The animation is cleared first so the icon stops spinning before it is hidden.
                mIv_main_music_icon.clearAnimation();
                mIv_main_music_icon.setVisibility(View.GONE);
            }
            else if (action.equals("recommend_channel_time")) {
                // Only channel pages built after this reset receive the new time.
                startTime = System.currentTimeMillis();
            }
            else if(action.equals("recommend_title_hide")){
                // Hides the tab strip and the search bar and stops paging; "recommend_title_show"
                // undoes all three.
                mTitlePageIndicator.setVisibility(View.GONE);
                rl_recom_layout_search.setVisibility(View.GONE);
                if(mRecommendVp!=null){
                    mRecommendVp.setScanScroll(false);
                }
            }
            else if(action.equals("recommend_title_show")){
                mTitlePageIndicator.setVisibility(View.VISIBLE);
                rl_recom_layout_search.setVisibility(View.VISIBLE);
                if(mRecommendVp!=null){
                    mRecommendVp.setScanScroll(true);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }


    class FindListFragmentPagerAdapter extends FragmentPagerAdapter {

        public FindListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both lists have the same length, so each position within getCount has a page.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to getCount() minus 1, so the modulo leaves them as they are;
            // position 2 of 3 titles gives 2.
            return titleList.get(position % titleList.size());
        }

        @Override
        public int getCount() {
            // The page count is the number of titles, which matches mFragmentList after each
            // rebuild.
            return titleList.size();
        }


    }
}
