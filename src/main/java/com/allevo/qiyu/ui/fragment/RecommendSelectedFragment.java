/*
 * Runs a home-page video list and keeps its video surface and playback in step with this
 * fragment's lifecycle and visibility. The work goes through a RecommendVideoController3 built in
 * onCreateView. setUserVisibleHint, onHide and onStop release the controller's video surface, and
 * onResume and onShow set or reset its need-view flag, which decides whether onHide releases it.
 * The static isOnFront flag, together with rf_InStop_By_Background, makes foreBackgroundManager
 * get onSwitchFront on the first resume after the app comes to the front and onSwitchBackground
 * when the app leaves it. isFullScreen starts or stops the auto-rotate manager, and a single
 * listener hears each onResume.
 */
package com.allevo.qiyu.ui.fragment;

import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.controller.RecommendVideoController3;

/**
 * 说明:  首页精选fragment
 */
public class RecommendSelectedFragment extends BaseFragment {
    public RecommendVideoController3 recommendListController;  //首页在视频播放时的一整套控件(包括视频控制等)
    private View rootView;
    private CommonTipsView tipsView = null;
    private TextView titleView;  //标题
    private AutoRotateManager oriSensorUtil;
    private ForeBackgroundManager foreBackgroundManager;

    private SensorManager mSensorManager;
    private Sensor mOrientSensor;
    private long startMoment = 0;
    private long endMoment = 0;
    private int clickCount = 0;
    /**
     * Static, so every instance of this fragment shares it: it is false until the first onResume
     * and goes false again in onStop once the app is in the background.
     */
    private static boolean isOnFront = false;
    /**
     * Set when onStop handles a move to the background and cleared only in onResume, so another
     * onStop before the next resume skips onSwitchBackground.
     */
    private boolean rf_InStop_By_Background = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies to the window of the whole host activity, not only to this fragment's views.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        foreBackgroundManager = ForeBackgroundManager.getInstance();
        oriSensorUtil = AutoRotateManager.getInstance(mActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_recommend, null);
        // initMainView runs before initTipsView, so titleView is still null while the full-screen
        // listener is attached; that listener skips its work while titleView is null.
        initMainView();// 初始化recommendListController
        initTipsView();  //初始化loading数据等tipsView
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes hidden from the user, the surface is released before the super
        // call stores the new hint.
        if (!isVisibleToUser) {
            if (recommendListController != null && recommendListController.videoPlayer != null) {
                recommendListController.releaseVideoSurface();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("seantest", "onResume: ");
        rf_InStop_By_Background = false;
        if (mListener != null)
            mListener.onChangeToResume();
        // Registers again the receiver that the controller's onPause, called from onStop, removed.
        if (recommendListController != null) {
            recommendListController.onResume();
        }

        // The need-view flag follows the player: false when the player is GONE or INVISIBLE, true
        // when it is VISIBLE and not full screen, and unchanged when it is VISIBLE in full screen.
        if (recommendListController != null && recommendListController.videoPlayer != null) {
            //判断是否需要重新绑定SurfaceView
            if (recommendListController.videoPlayer != null) {
                if (recommendListController.videoPlayer.getVisibility() == View.GONE
                        || recommendListController.videoPlayer.getVisibility() == View.INVISIBLE) {
                    recommendListController.setNeedViewFlag(false);
                } else if (recommendListController.videoPlayer.getVisibility() == View.VISIBLE) {
                    if (!recommendListController.videoPlayer.isFullscreen) {
                        recommendListController.setNeedViewFlag(true);
                    }
                }
            }
            // toggleMute runs on each resume that has a player, whatever its visibility.
            recommendListController.videoPlayer.toggleMute();
        }
        //第一次进入应用或者由后台重新进入前台
        if (!isOnFront) {
            isOnFront = true;
            foreBackgroundManager.onSwitchFront();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        Log.i("seantest", "onShow: ");
        if (recommendListController != null) {
            // Resets the flag that onHide checks before it releases the surface.
            recommendListController.resetNeedViewFlag();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("seantest", "onPause: ");
    }

    @Override
    public void onHide() {
        super.onHide();
        // The surface is released only while the need-view flag is set, for example when onResume
        // found the player visible and not full screen.
        if (recommendListController != null && recommendListController.getNeedViewFlag()) {
            recommendListController.releaseVideoSurface();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("seantest", "onStop: ");

        //记录点击进入详情之前的位置
        ArticleDetailActivity.mRecParcelable = recommendListController.recommendListView.onSaveInstanceState();
        //判断处于前台 还是 后台
        if (isOnFront && !ForeBackgroundManager.isAppOnForeground(mActivity) || rf_InStop_By_Background) {
            isOnFront = false;
            // A repeat entry on the flag alone skips this call, so foreBackgroundManager hears one
            // onSwitchBackground until onResume clears the flag.
            if (!rf_InStop_By_Background) {
                foreBackgroundManager.onSwitchBackground();
            }
            rf_InStop_By_Background = true;
            Log.i("seantest", "进入后台");
        } else {
            Log.i("seantest", "被覆盖住--  null = " + ((recommendListController == null) ? true : false) + "  ,   flag = " + recommendListController.getNeedViewFlag());
            // When the activity is only covered, the surface is released only if the player is
            // visible, not in full screen, and its surfaceGone field is set.
            if (!(recommendListController == null)
                    && recommendListController.videoPlayer.getVisibility() == View.VISIBLE
                    && !recommendListController.videoPlayer.isFullscreen
                    && recommendListController.videoPlayer.surfaceGone) {
                //非全屏
                recommendListController.releaseVideoSurface();
            }
        }

        // The controller's onPause runs in both branches, after any surface release above.
        if (recommendListController != null) {
            recommendListController.onPause();
        }

    }


    private void initTipsView() {
        tipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
        titleView = (TextView) rootView.findViewById(R.id.fr_main_title);
        // Tapping the tips view shows the loading state and asks the controller to refresh, which
        // lets a failed empty load be retried.
        tipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsView.setLoading(true);
                recommendListController.refresh();
            }
        });
    }

    private void initMainView() {
        recommendListController = new RecommendVideoController3(rootView, this,
                ImageFetcher.getInstance());
        recommendListController
                .setLoadListener(new RecommendVideoController3.LoadFinishListener() {

                    @Override
                    public void onLoadFinish(int error, String msg, boolean isEmpty) {
                        // On success the tips hide after a 600 ms delay, not at once. A failed
                        // load with isEmpty set keeps the tips visible with the error code, so it
                        // can be tapped to retry. Other failures only show a toast.
                        if (error == ErrorCode.SUCCESS) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipsView.setVisibility(View.GONE);
                                }
                            }, 600);
                        } else {
                            if (isEmpty) {
                                tipsView.showErrorCode(error);
                                tipsView.setVisibility(View.VISIBLE);
                            } else {
                                CommonToast.showToast(getActivity(), msg,
                                        Toast.LENGTH_SHORT);
                                tipsView.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        recommendListController.setFullScreenListener(new RecommendVideoController3.FullScreenListener() {
            @Override
            public void onToFullScreen() {
                // INVISIBLE keeps the space of the title and divider line, so the layout does not
                // shift when they come back in onToMinScreen.
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.fr_main_line).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onToMinScreen() {
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fr_main_line).setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public boolean onKeyDown() {
        // Returns the controller's handleBackPressed result, or false when there is no controller.
        return recommendListController != null ? recommendListController
                .handleBackPressed() : false;
    }

    @Override
    public void onVolume() {
        // Clears the player's touch lock and sets the mute button back to the normal volume
        // drawable.
        recommendListController.videoPlayer.isTouchLocked = false;//解锁
        recommendListController.videoPlayer.muteButton.setImageResource(com.allevo.qiyu.R.drawable.video_vol_normal);
    }

    public void isFullScreen(boolean fullScreen) {
        // Full screen starts the auto-rotate manager with the activity, and leaving full screen
        // stops it. Nothing happens if the manager was not obtained in onCreate.
        if (fullScreen) {
            if (oriSensorUtil != null) {
                oriSensorUtil.start(mActivity);
            }
        } else {
            if (oriSensorUtil != null) {
                oriSensorUtil.stop();
            }
        }
    }

    /**
     * Holds a single listener: each call to the setter replaces the previous one, and onResume
     * notifies it when it is set.
     */
    private MyRecommendFgStateChangeListener mListener;

    public void setMyRecommendFgStateChangeListener(MyRecommendFgStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Framgent 状态监听
     */
    public interface MyRecommendFgStateChangeListener {
        void onChangeToResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
