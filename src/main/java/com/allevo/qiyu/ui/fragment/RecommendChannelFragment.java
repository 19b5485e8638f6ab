/*
 * Shows one recommendation channel, chosen by the container id and start time passed to
 * newInstance, through a RecommendVideoController built over the inflated layout. The controller's
 * load results go to a tips view (tap it to retry) or a toast, and its full-screen changes hide or
 * show the title and divider line. Lifecycle callbacks drive the controller: onResume re-registers
 * it and sets its need-view-shown flag from the video view's visibility. onStop saves the list
 * scroll state, tells a move to the background apart from being covered, then pauses the
 * controller. The static isOnFront flag is shared by every instance, so
 * ForeBackgroundManager.onSwitchFront runs only when the flag was false.
 */
package com.allevo.qiyu.ui.fragment;

import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.controller.RecommendVideoController;

public class RecommendChannelFragment extends BaseFragment{

    private View rootView;
    public RecommendVideoController mRecommendChannelController;

    private String mContainerId;
    private CommonTipsView tipsView=null;
    private TextView titleView;//标题,全屏时隐藏

    private ForeBackgroundManager foreBackgroundManager;
    private AutoRotateManager oriSensorUtil;
    private long startMoment = 0L;
    private long endMoment = 0L;
    private int clickCount = 0;
    private long startTime = 0L;
    private boolean isRequest = true;


    private static boolean isOnFront = false;
    private boolean rf_InStop_By_Background = false;

    private SensorManager mSensorManager;
    private Sensor mOrientSensor;

    private MyRecommendFgStateChangeListener mListener;

    public interface MyRecommendFgStateChangeListener{
        void onChangeToResume();
    }

    /**
     * Stores the id under "id" and the time under "time". onCreate reads the same keys back, so a
     * fragment made without this factory keeps a null container id and a start time of 0.
     */
    public static RecommendChannelFragment newInstance(String id,long startTime) {
        RecommendChannelFragment fragment = new RecommendChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putLong("time", startTime);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the pixel format of the whole host activity window, not just this fragment's
        // views.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        foreBackgroundManager = ForeBackgroundManager.getInstance();
        oriSensorUtil = AutoRotateManager.getInstance(mActivity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mContainerId = bundle.getString("id");
            startTime = bundle.getLong("time");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_recommend, null);
        // The controller must exist before initTipsView, because the tips click handler refreshes
        // through it; the load listener reads tipsView only when a load finishes.
        initMainView();
        initTipsView();

        return rootView;
    }

    private void initTipsView() {
        tipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
        titleView = (TextView) rootView.findViewById(R.id.fr_main_title);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips view shows loading at once, and the outcome of refresh() comes back
                // through the load listener set in initMainView.
                tipsView.setLoading(true);
                mRecommendChannelController.refresh();
            }
        });
    }

    private void initMainView() {
        mRecommendChannelController = new RecommendVideoController(rootView, this, ImageFetcher.getInstance(), mContainerId,startTime,isRequest);


        mRecommendChannelController.setLoadListener(new RecommendVideoController.RecommendLoadListener() {
            @Override
            public void onLoadFinish(int code, String message, boolean showTip) {
                // A failure with showTip set shows the error code in the tips view; a failure
                // without it shows the message as a toast and hides the tips view; success always
                // hides it.
                if (code != ErrorCode.SUCCESS) {
                    if (showTip){
                        tipsView.showErrorCode(code);
                        tipsView.setVisibility(View.VISIBLE);
                    }else{
                        CommonToast.showToast(getActivity(),message,Toast.LENGTH_SHORT);
                        tipsView.setVisibility(View.GONE);
                    }
                } else {
                    tipsView.setVisibility(View.GONE);
                }
            }
        });
        mRecommendChannelController.setFullScreenListener(new RecommendVideoController.FullScreenListener() {
            @Override
            public void onToFullScreen() {
                if(titleView!=null){
                    // INVISIBLE keeps the title's and line's layout space, so the content below
                    // does not shift when full screen starts.
                    titleView.setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.fr_main_line).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onToMinScreen() {
                if(titleView!=null){
                    titleView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fr_main_line).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("miratest","onResume: ");
        // Cleared here so that the next onStop checks again whether the app really went to the
        // background.
        rf_InStop_By_Background = false;
        if(mListener!=null){
            mListener.onChangeToResume();
        }
        // Registers again the receiver that the controller's onPause, called from onStop, removed.
        if(mRecommendChannelController!=null){
            mRecommendChannelController.onResume();
        }
        if(mRecommendChannelController!=null&&mRecommendChannelController.videoView!=null){
            // GONE or INVISIBLE sets the flag to false, and VISIBLE outside full screen sets it to
            // true; a VISIBLE full-screen video leaves the flag unchanged.
            if(mRecommendChannelController.videoView.getVisibility()==View.GONE||mRecommendChannelController.videoView.getVisibility()==View.INVISIBLE){
                mRecommendChannelController.setNeedViewShown(false);
            }else if(mRecommendChannelController.videoView.getVisibility()==View.VISIBLE&&!mRecommendChannelController.videoView.isFullscreen){
                mRecommendChannelController.setNeedViewShown(true);
            }
            // Runs on every resume whenever a video view exists, whatever its visibility.
            mRecommendChannelController.videoView.toggleMute();
        }
        // Because isOnFront is static, only the first resume after a background switch calls
        // onSwitchFront.
        if(!isOnFront){
            isOnFront = true;
            foreBackgroundManager.onSwitchFront();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        Log.i("miratest","onShow: ");
        if(mRecommendChannelController!=null){
            mRecommendChannelController.resetNeedFlag();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(!isVisibleToUser){
            if(mRecommendChannelController!=null&&mRecommendChannelController.videoView!=null){
                // Leaving the visible page releases the video before the base class records the
                // new hint.
                mRecommendChannelController.releaseVideoView();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("miratest","onPause: ");

    }

    @Override
    public void onHide() {
        super.onHide();
        if(mRecommendChannelController !=null&& mRecommendChannelController.videoView !=null){
            mRecommendChannelController.releaseVideoView();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.i("miratest","onStop: ");
        // Reads listView from the controller without a null check, so onStop expects onCreateView
        // to have built the controller.
        ArticleDetailActivity.mRecParcelable = mRecommendChannelController.listView.onSaveInstanceState();
        // The background branch runs when the app was in front and is no longer in the foreground,
        // or when an earlier stop already found it in the background. Because the flag is set
        // after the check, onSwitchBackground runs once per stay in the background.
        if((isOnFront&&!foreBackgroundManager.isAppOnForeground(mActivity))||rf_InStop_By_Background){
            //后台
            isOnFront = false;
            if(!rf_InStop_By_Background){
                foreBackgroundManager.onSwitchBackground();
            }
            rf_InStop_By_Background = true;
            Log.i("miratest","进入后台");
        }else{//被覆盖住
            Log.i("miratest","被覆盖住--  null = "+(mRecommendChannelController==null)+"  ,   flag = "+ mRecommendChannelController.isNeedViewShown());
            // When the activity is only covered, the player is released only if its view is
            // visible, not full screen, and its surface is gone.
            if(mRecommendChannelController!=null&&mRecommendChannelController.videoView.getVisibility() == View.VISIBLE&&!mRecommendChannelController.videoView.isFullscreen){
                if(mRecommendChannelController.videoView.surfaceGone){
                    mRecommendChannelController.releaseVideoView();
                }
            }
        }
        // Runs on both branches, and onResume undoes it by calling the controller's onResume.
        if(mRecommendChannelController!=null){
            mRecommendChannelController.onPause();
        }
    }
    @Override
    public boolean onKeyDown() {
        // Returns true, meaning handled, when there is no controller.
        return mRecommendChannelController!=null?mRecommendChannelController.handleBackPressed():true;
    }
    @Override
    public void onVolume() {
        // Clears the touch lock and puts the mute button back to its normal volume image.
        CSVideoPlusByAction.isTouchLocked = false;
        mRecommendChannelController.videoView.muteButton.setImageResource(R.drawable.video_vol_normal);
    }
    //设置自动旋转
    public void isFullScreen(boolean state) {
        // True starts the auto-rotate manager with the activity, false stops it; a null manager
        // does nothing.
        if (state) {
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
     * This listener is told on every onResume of this fragment.
     */
    public void setMyRecommendFgStateChangeListener(MyRecommendFgStateChangeListener listener){
        mListener = listener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
