/*
 * Copies the logged-in session's cookies into the WebView cookie store for one URL. It splits the
 * login cookie string into name-value pairs, clears every existing WebView cookie, then sets only
 * the two named cookies it looks for, and only when they are present. When logged out, it just
 * clears the store. The final sync pushes the changes through CookieSyncManager, whose instance is
 * created on each call.
 */
package com.common.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebViewUtils {
	private static CookieManager mCookieManager;
	public static final String COOKIE_DOMAIN = ".qq.com";
	public static final String COOKIE_DOMAIN2_3 = "qq.com";

	public static void syncCookies(Context context, String web_url) {
		
		CgiPrefix.getUrl();
		
		mCookieManager = CookieManager.getInstance();
		mCookieManager.setAcceptCookie(true);
		CookieSyncManager.createInstance(context);
		if (LoginManager.getInstance().isLoginIn()) {
			String cookie = LoginManager.getInstance().getCookie();
			// The separators allow spaces around semicolons and equals signs, and the limit of 2
			// keeps any further equals signs inside the value. For example, "a=1; b" becomes a
			// mapped to 1 and b mapped to "".
			String[] cookieList = cookie.split(" *; *");
			Map cookie_map = new LinkedHashMap<String, String>();
			for (String keyAndValue : cookieList) {
				String[] result = keyAndValue.split(" *= *", 2);
				String key = result[0];
				String value = result.length == 1 ? "" : result[1];
				cookie_map.put(key, value);
			}
			Log.v("cookie","*****************WebViewUtils**************"+(cookie_map.get("uread.session.id") != null));
			Log.v("cookie","************WebViewUtils**********"+(cookie_map.get("rememberMe") != null));
			// Clearing first means cookies from an earlier session do not remain next to the ones
			// copied here.
			mCookieManager.removeAllCookie();
			if (cookie_map.get("uread.session.id") != null)
				mCookieManager.setCookie(web_url, "uread.session.id="+(String)cookie_map.get("uread.session.id"));
			if (cookie_map.get("rememberMe") != null)
				mCookieManager.setCookie(web_url, "rememberMe="+(String)cookie_map.get("rememberMe"));
		} else {
			mCookieManager.removeAllCookie();
			mCookieManager.setCookie(web_url, "");
		}
		
		CookieSyncManager.getInstance().sync();
	}
}
