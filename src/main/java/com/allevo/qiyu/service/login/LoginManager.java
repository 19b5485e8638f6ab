/*
 * Holds the app's single login session: it restores the cached user profile from preferences,
 * treats a stored cookie as the login flag, and starts password or third-party logins through
 * model objects. autoLogin replays the last login from the stored credentials, and its loginType
 * value chooses which path runs. Registered ILoginListener objects hear outcomes through the
 * notify methods, which hand each callback to the main looper. The stored cookie, the owner
 * profile, retMsg and subTopicList are shared state that other code reads and writes through this
 * instance.
 */
package com.allevo.qiyu.service.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.common.system.ListenerMgr;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.ui.activity.LoginActivity;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.LogoutModel;
import com.allevo.qiyu.ui.model.PasswordLoginModel;
import com.allevo.qiyu.ui.model.ThirdPartyLoginModel;
import com.allevo.qiyu.ui.model.entity.SubscribeList;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginManager {
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile LoginManager Instance;

	private ListenerMgr<ILoginListener> listenerMgr = new ListenerMgr<ILoginListener>();
	
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
	 * a notify method.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	private User ownerInfo = new User();
	
	private LogoutModel mLoginOutModel;
	
	// 密码登录数据 M层数据
	private PasswordLoginModel mLoginModel;
	// 第三方登录数据 M层数据
	private ThirdPartyLoginModel mThirdLoginModel;
	
	/* 最终请求结果 */
	private String retMsg;
	
	private ArrayList<SubscribeList> subTopicList;
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating a manager.
	 */
	public static LoginManager getInstance() {
		if (Instance == null) {
			synchronized (LoginManager.class) {
				if (Instance == null) {
					Instance = new LoginManager();
				}
			}
		}
		return Instance;
	}
	
	/**
	 * Restores the profile from preferences, so a fresh process starts with the last saved user;
	 * missing keys become "" or 0.
	 */
	private LoginManager() {
		ownerInfo.setDesc(PrefrencesUtils.getValueFromPrefrences("userDesc", ""));
		ownerInfo.setHeadImgUrl(PrefrencesUtils.getValueFromPrefrences("headImageUrl", ""));
		ownerInfo.setId(PrefrencesUtils.getValueFromPrefrences("userId", ""));
		ownerInfo.setNickname(PrefrencesUtils.getValueFromPrefrences("nickName", ""));
		ownerInfo.setSignature(PrefrencesUtils.getValueFromPrefrences("signature", ""));
		ownerInfo.setSex(PrefrencesUtils.getValueFromPrefrences("sex", ""));
		ownerInfo.setBirthday(PrefrencesUtils.getValueFromPrefrences("birthday", ""));
		ownerInfo.setGradeNowMinXP(PrefrencesUtils.getValueFromPrefrences("gradeNowMinXP", 0));
		ownerInfo.setGradeToNextXP(PrefrencesUtils.getValueFromPrefrences("gradeToNextXP", 0));
		ownerInfo.setGradeNextMinXP(PrefrencesUtils.getValueFromPrefrences("gradeNextMinXP", 0));
		ownerInfo.setXp(PrefrencesUtils.getValueFromPrefrences("xp", 0));
		ownerInfo.setScore(PrefrencesUtils.getValueFromPrefrences("score", 0));
		ownerInfo.setGrade(PrefrencesUtils.getValueFromPrefrences("grade", 0));
		ownerInfo.setLabel(PrefrencesUtils.getValueFromPrefrences("label", ""));
	}
	
	public void registerListener(ILoginListener listener) {
		listenerMgr.register(listener);
	}
	
	public void unregisterListener(ILoginListener listener) {
		listenerMgr.unregister(listener);
	}
	
	/**
	 * Each listener the manager hands over is posted to the main thread and invoked there, so the
	 * callbacks run after this method returns.
	 */
	public void notifyLoginSuccess() {
		listenerMgr.startNotify(new ListenerMgr.INotifyCallback<ILoginListener>() {
			@Override
			public void onNotify(final ILoginListener listener) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoginSuccess();
						}
					}
				});
			}
		});
	}
	
	public void notifyLoginOutSuccess() {
		listenerMgr.startNotify(new ListenerMgr.INotifyCallback<ILoginListener>() {
			@Override
			public void onNotify(final ILoginListener listener) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoginOutSuccess();
						}
					}
				});
			}
		});
	}
	
	public void notifyLoginFailed() {
		listenerMgr.startNotify(new ListenerMgr.INotifyCallback<ILoginListener>() {
			@Override
			public void onNotify(final ILoginListener listener) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoginFailed();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Returns "" rather than null when no cookie has been stored.
	 */
	public String getCookie() {
		return PrefrencesUtils.getValueFromPrefrences("cookies", "");
	}
	
	/**
	 * A null cookie is ignored, so it cannot wipe an existing session; use clearCookie for that.
	 */
	public void setCookie(String cookie) {
		if (cookie != null) {
			PrefrencesUtils.setValueToPrefrences("cookies", cookie);
		}
	}
	
	/**
	 * Writes "", which isLoginIn reads as logged out.
	 */
	public void clearCookie() {
		PrefrencesUtils.setValueToPrefrences("cookies", "");
	}
	
	/**
	 * Login state depends only on a non-empty stored cookie, not on ownerInfo or on any server
	 * check.
	 */
	public boolean isLoginIn() {
		String cookie = getCookie();
		return (cookie != null && cookie.length() > 0);
	}
	
	public void doLogin(Context mContext) {
		Intent login = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(login);
	}
	
	public String getUserId() {
		// ownerInfo can only be null after setOwnerInfo(null); the getters then return null,
		// except getHeadImgUrl, which returns "".
		return ownerInfo != null ? ownerInfo.getId() : null;
	}
	
	public String getNickName() {
		return ownerInfo != null ? ownerInfo.getNickname() : null;
	}

	public String getHeadImgUrl() {
		return ownerInfo != null ? ownerInfo.getHeadImgUrl() : "";
	}
	
	public String getSignature() {
		return ownerInfo != null ? ownerInfo.getSignature() : null;
	}
	
	public User getOwnerInfo() {
		return ownerInfo;
	}
	
	public void setOwnerInfo(User ownerInfo) {
		this.ownerInfo = ownerInfo;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public ArrayList<SubscribeList> getSubTopicList() {
		return subTopicList;
	}

	public void setSubTopicList(ArrayList<SubscribeList> subTopicList) {
		this.subTopicList = subTopicList;
	}

	/**
	 * 手机 登录
	 *
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            登录密码
	 */
	public void loginWithUserPhone(String userName, String pwd, boolean isHasEncrypt, Context mContext) {
		if (userName == null || userName == null) {
			return;
		}
		// A new model is built on each call, so every login attempt uses fresh request state.
		mLoginModel = new PasswordLoginModel(mContext);
		HashMap<String, Object> params = mLoginModel.getUserInfo();
		params.put("userName", userName);
		params.put("loginType", LoginType.NORMAL);
		
		// When isHasEncrypt is true, pwd is plain text and is MD5-hashed here. When it is false,
		// pwd is sent unchanged; autoLogin relies on this to resend the stored password as is.
		if (isHasEncrypt) {
			String encrytPwd = MD5.getMD5(pwd);
			params.put("password", encrytPwd);
			mLoginModel.loginWithPassword(encrytPwd, userName);
		} else {
			params.put("password", pwd);
			mLoginModel.loginWithPassword(pwd, userName);
		}
	}

	/**
	 * 第三方 登陆
	 *
	 * @param token
	 *            accessToken
	 * @param uid
	 *            用户在第三方平台上的id
	 * @param loginType
	 *            登陆方式 0：普通登陆 1：sina, 2：wechat, 3：qq
	 * @param nickName
	 *            第三方平台：昵称
	 * @param headImageUrl
	 *            第三方平台：头像
	 * @param sex
	 *            第三方平台：性别
	 */
	public void loginWithThirdAccount(String unionid, String uid, String token, String loginType, String nickName,
	                                  String headImageUrl, String sex, Context mContext) {
		// Returns without notifying listeners, so a caller missing uid or token gets no callback.
		if (uid == null || token == null) {
			return;
		}

		mThirdLoginModel = new ThirdPartyLoginModel(mContext);
		HashMap<String, Object> params = mThirdLoginModel.getUserInfo();
		params.put("unionid", unionid);
		params.put("uid", uid);
		params.put("token", token);
		params.put("loginType", loginType);

		// Optional profile fields are added only when present, so absent values produce no keys in
		// the map.
		if (nickName != null) {
			params.put("nickName", nickName);
		}

		if (headImageUrl != null) {
			params.put("headImageUrl", headImageUrl);
		}

		if (sex != null) {
			params.put("sex", sex);
		}

		mThirdLoginModel.thirdPartyLogin(unionid, loginType, token, uid, nickName, headImageUrl, sex); // 调用接口请求用户验证
	}

	/**
	 * 登出
	 *
	 */
	public void loginOut(Context mContext) {
		// Each logout builds a new LogoutModel and goes through its logout2 request.
		mLoginOutModel = new LogoutModel();
		mLoginOutModel.logout2();
	}

	public void autoLogin(Context mContext) {
		// The stored loginType is a LoginType code string, and an empty value means no earlier
		// login to replay. A non-numeric value makes parseInt throw.
		String loginType = PrefrencesUtils.getValueFromPrefrences("loginType", "");
		if (loginType != null && loginType.length() > 0) {
			int type = Integer.parseInt(loginType);
			// Negative codes do nothing. Code 0 ("0", NORMAL) replays the password login; any
			// other code, such as "2", takes the third-party path with that same string.
			if(type>=0) {
				if (type ==Integer.parseInt(LoginType.NORMAL)) {
					String userName = PrefrencesUtils.getValueFromPrefrences("userName", "");
					String pwd = PrefrencesUtils.getValueFromPrefrences("password", "");
					if (userName != null&&pwd!=null) {
						// false because the stored password is passed on without hashing it again.
						loginWithUserPhone(userName, pwd, false, mContext);
					}
				} else {
					String token = PrefrencesUtils.getValueFromPrefrences("token", "");
					String uid = PrefrencesUtils.getValueFromPrefrences("uid", "");
					String unionId = PrefrencesUtils.getValueFromPrefrences("unionid", "");
					String nickName = PrefrencesUtils.getValueFromPrefrences("nickName", "");
					String headImageUrl = PrefrencesUtils.getValueFromPrefrences("headImageUrl", "");
					String sex = PrefrencesUtils.getValueFromPrefrences("sex", "");
					if (token != null&&uid!=null) {
						loginWithThirdAccount(unionId, uid, token,loginType, nickName,headImageUrl, sex, mContext);
					}
				}
			}
		}
	}
}
