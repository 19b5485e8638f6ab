/*
 * Cuts a tip so it starts ten characters before the keyword, behind an ellipsis. A keyword that
 * occurs earlier or not at all leaves the tip unchanged.
 */
package com.allevo.qiyu.utils;

public class StringUtils {

	public static String getNewTips(String tips,String keyword) {
		String newTips = tips;
		int indexOf = tips.indexOf(keyword);
		if(indexOf>=10){
			newTips="..."+tips.substring(indexOf-10);
		}
		return newTips;
	}

}
