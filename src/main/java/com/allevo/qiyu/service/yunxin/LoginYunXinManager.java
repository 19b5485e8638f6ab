/*
 * Logs into the instant-messaging SDK and, on success, saves the account and token, applies
 * notification settings and broadcasts the unread count. Each outcome is announced as a
 * NotifyManager event: "yunxin_login_success" with "fanmovie_pot", or "yunxin_login_error".
 * loginRequest holds the pending login future only until one of the callbacks clears it.
 */
package com.allevo.qiyu.service.yunxin;

import android.util.Log;

import com.common.system.NotifyManager;
import com.allevo.qiyu.yunxin.demo.DemoCache;
import com.allevo.qiyu.yunxin.demo.config.preference.Preferences;
import com.allevo.qiyu.yunxin.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

public class LoginYunXinManager {
	
	private static LoginYunXinManager instance;
	
	/**
	 * Non-null only while a login is in flight; every callback path resets it through onLoginDone.
	 */
	private AbortableFuture<LoginInfo> loginRequest;
	
	public static LoginYunXinManager getInstance() {
		if (instance == null) {
			synchronized (LoginYunXinManager.class) {
				if (instance == null) {
					instance = new LoginYunXinManager();
				}
			}
		}
		return instance;
	}
	
	private LoginYunXinManager() {
		
	}
	
    private void onLoginDone() {  
        loginRequest = null;  
    }
    
    public void login(String token, final String account) {
    	// Each call replaces loginRequest with the new future, so only the latest attempt is held.
    	loginRequest = NimUIKit.doLogin(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {  
            @Override  
            public void onSuccess(LoginInfo param) {
            	Log.d("kaka", "login success");
                onLoginDone();
                // The account is cached and persisted only after the SDK confirms the login, so a
                // failed attempt leaves the saved credentials untouched.
                DemoCache.setAccount(account);  
                saveLoginInfo(account, token);
                NotifyManager.getInstance().notify("", "yunxin_login_success");
                
                initNotificationConfig();
                
                // 获取未读消息数量
				int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
				// 发通知
				NotifyManager.getInstance().notify(unreadNum, "fanmovie_pot");
                Log.d("kaka", "********onLoginSuccess******unreadNum*****" + unreadNum);
            }  
  
            @Override  
            public void onFailed(int code) {
            	Log.d("kaka", "login error" + code);
                onLoginDone();
                NotifyManager.getInstance().notify("", "yunxin_login_error");
            }  
  
            @Override  
            public void onException(Throwable exception) {  
            	Log.d("kaka", "login exception" + exception.toString());
                onLoginDone();
                NotifyManager.getInstance().notify("", "yunxin_login_error");
            }  
        });  
    }
    
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
    
    /**
     * Applies the saved notification toggle, then the status-bar configuration. When no
     * configuration was saved, the default from DemoCache is used and stored, so later logins find
     * a saved one.
     */
    private void initNotificationConfig() {  
        // 初始化消息提醒  
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());  
        // 加载状态栏配置  
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();  
        if (statusBarNotificationConfig == null) {
        	statusBarNotificationConfig = DemoCache.getNotificationConfig();  
            UserPreferences.setStatusConfig(statusBarNotificationConfig);  
        }  
        // 更新配置  
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);  
    }
}
