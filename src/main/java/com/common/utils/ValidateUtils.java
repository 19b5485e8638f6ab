/*
 * Checks user-entered phone, password and nickname text. Each check shows a short toast for the
 * first problem found and returns true only when the value passes; each calls equals on its input,
 * so none accepts null.
 */
package com.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 内容校验
 */
public class ValidateUtils {

	// 手机号码
	public static boolean validatePhone(Context cxt, String phone) {
		boolean isOK = false;
		// Emptiness is reported first. Otherwise the number must be exactly 11 digits, starting
		// with 1 and then 3, 4, 5, 7 or 8.
		if (phone.equals("")) {
			Toast.makeText(cxt, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (!phone.matches("^[1][34578][0-9]{9}$")) {
			Toast.makeText(cxt, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			isOK = true;
		}
		return isOK;
	}

	// 密码
	public static boolean validatePwd(Context cxt, String pwd) {
		boolean isOK = false;
		// An empty password gets its own message; any other value under 6 characters, such as five
		// characters, fails the length check.
		if (pwd.equals("")) {
			Toast.makeText(cxt, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6) {
			Toast.makeText(cxt, "密码至少6位", Toast.LENGTH_SHORT).show();
		} else {
			isOK = true;
		}
		return isOK;
	}

	// 昵称
	public static boolean validateNickName(Context cxt, String nickName) {
		boolean isOK = false;
		if (nickName.equals("")) {
			Toast.makeText(cxt, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else {
			isOK = true;
		}
		return isOK;
	}

}
