/*
 * Callbacks that receive login, logout and login-failure outcomes.
 */
package com.allevo.qiyu.service.login;

public interface ILoginListener {

	void onLoginSuccess();

	void onLoginOutSuccess();

	void onLoginFailed();
	
}
