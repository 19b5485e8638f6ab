/*
 * Android service that keeps the MQTT connection and PrivatePushClient in step with login state.
 * In onCreate, if a user is already logged in, and again on every login success, it connects MQTT
 * and then calls work on a new background thread. On login failure or logout it closes both. It
 * registers for login and network-change callbacks in onCreate and unregisters in onDestroy; the
 * network callbacks are empty.
 */
package com.allevo.qiyu.cometd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.service.NetworkChangeReceiver;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;

public class PrivatePushService extends Service implements ILoginListener , NetworkChangeReceiver.ChangeNetworkListener {
    public PrivatePushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(LoginManager.getInstance().isLoginIn()){
            // connectionMqttServer does blocking network I/O, so it runs off the main thread, and
            // the connection is made before work is called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MqttV3Service.getInstance().connectionMqttServer();
                    PrivatePushClient.getInstance().work();
                }
            }).start();
        }
        // Registered after the logged-in check, so a login that completes later is caught by
        // onLoginSuccess.
        LoginManager.getInstance().registerListener(this);
        NetworkChangeReceiver.registerChangeNetworkListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Keeps the default Service restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().unregisterListener(this);
        NetworkChangeReceiver.unregisterChangeNetworkListener(this);

    }

    //已经登陆完成
    @Override
    public void onLoginSuccess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each success starts another thread; connectionMqttServer disconnects any
                // connected client before making a new one.
                MqttV3Service.getInstance().connectionMqttServer();
                PrivatePushClient.getInstance().work();
            }
        }).start();
    }

    @Override
    public void onActiveMobile() {

    }

    @Override
    public void onActiveWifi() {

    }

    @Override
    public void onDisconnectNetwork() {

    }

    //登陆失败
    @Override
    public void onLoginFailed() {
        MqttV3Service.getInstance().closeMqtt();
        PrivatePushClient.close();
    }

    //登出成功
    @Override
    public void onLoginOutSuccess() {
        MqttV3Service.getInstance().closeMqtt();
        PrivatePushClient.close();
    }
}
