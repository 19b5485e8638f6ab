/*
 * Runs as a started service that, 30 minutes after each start command, replays the saved login
 * through LoginManager.autoLogin. A Timer thread fires once and posts a message to a Handler, and
 * autoLogin runs on the thread that owns that Handler.
 */
package com.allevo.qiyu.service.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.system.MainApplication;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.CommentReply;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoginStateService extends Service {

	protected Context mContext;
	public final String TAG = "LoginStateService";
	private Timer mTimer;
	private LoginStateMode mLoginStateMode;

	@Override
	public void onCreate() {
		super.onCreate();

	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = getApplicationContext();
        mLoginStateMode = new LoginStateMode();
        Log.d(TAG, "------LoginStateService onCreate");

        // Cancels any earlier pending timer, so repeated start commands leave only the newest
        // 30-minute countdown.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Runs once, not repeating: 1800000 ms = 1000 × 60 × 30, which is 30 minutes.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                // The task runs on the Timer's own thread, so it hands the work to mHandler
                // instead of calling autoLogin directly.
                mHandler.sendMessage(msg);

            }
        }, 1800000/*1000*60*30*/);

        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		// Cancelling here stops a pending replay from firing after the service is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

    @Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

    private class LoginStateMode extends BaseModel implements ProtocolListener {
        // 登录状态
        public int sendRequest() {
            // Posts to the login-state endpoint with no parameters, and this model receives the
            // result.
            return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.LOGIN_STATE, null, CommentReply.class, this);
        }

        @Override
        public void onProtocoRequestFinish(int requestKey, int result, ArrayList<HttpHeaderItem> headerItems,
                                           BaseResponseData ResponseData) {
            Log.d("a", "------LoginStateService onProtocoRequestFinish");
        }

    }

    /**
     * Created with no Looper, so it binds to the thread that builds the service, which for a
     * Service is its main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "------LoginStateService start");
                    LoginManager.getInstance().autoLogin(MainApplication.getContext());
                    super.handleMessage(msg);
                    break;

                default:
                    break;
            }
        }
    };

}
