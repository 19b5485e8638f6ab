/*
 * Key strings for user login details gathered in one interface, whose fields Java makes implicitly
 * public, static and final, so each is a compile-time constant inlined where used; SPNAME holds
 * "userinfo" and every other constant holds one field name.
 */
package com.allevo.qiyu.ui.entity.login;

public interface LoginConstants {
	String LOGINTYPE = "loginType";
	String SPNAME = "userinfo";
	String UID = "uid";
	String USERNAME = "userName";
	String HEADIMAGEURL = "headImageUrl";
	String TOKEN = "token";
	String SESSIONID = "sessionId";
	String USERDESC = "userDesc";
	String UNIONID = "unionid";
	String COOKIES = "cookies";
	String SCORE = "score";
	String XP = "xp";
	String LABEL = "label";
	String GRADE = "grade";
	String UPGRADEMSG = "upgradeMsg";
	String GRADETONEXTXP = "gradeToNextXP";
	String GRADENOWMINXP = "gradeNowMinXP";
	String GRADENEXTMINXP = "gradeNextMinXP";
	String USERID = "userId";
	String BIRTHDAY = "birthday";
	String SIGNATURE = "signature";
	String SEX = "sex";
	String PASSWORD = "password";
	String NICKNAME = "nickName";
	String INTERNAL_UID = "interbal_uid";
	String NETEASE_TOKEN = "netease_token";
}
