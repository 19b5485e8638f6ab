/*
 * Formats counts and distances as short display strings.
 */
package com.allevo.qiyu.utils;

import java.math.BigDecimal;

public class NumberUtils {
	
	
	public static String getCount(int p_ReadCount) {
		
		if(p_ReadCount<1000){
			return p_ReadCount+"";
		}else{
			
			BigDecimal decimal = new BigDecimal(p_ReadCount);
			BigDecimal div = decimal.divide(new BigDecimal(1000));
			
			// Rounds half-up to one decimal of thousands: 1250 gives 1.3K, while 999 is returned
			// as plain digits.
			return div.setScale(1, BigDecimal.ROUND_HALF_UP).toString()+"K";
		}
	}

	
	public static String getCounts(long count) {
		String countStr = count+"";
		String result = "0";
		if (count < 10000) {
			result = countStr;
		}else{
			StringBuilder stringBuilder = new StringBuilder(countStr);
			if(count<=99999L && count >= 10000){
				stringBuilder.insert(1,".");
			}else if(count<=999999L && count>= 100000L){
				stringBuilder.insert(2,".");
			}else{
				return count+"";
			}
			countStr = stringBuilder.toString();
			// Truncates rather than rounds to one decimal of 万: 12399 becomes 1.2399 and then
			// 1.2万, and 123456 becomes 12.3万. Values of 1000000 and up return as plain digits.
			countStr = countStr.substring(0, countStr.indexOf(".")+2)+"万";
			result = countStr;
			
		}
		return result;
	}

	public static String getPositionDistance(double distance) {
		
		if(distance < 1000){
			// Below 1000 the value is shown in thousands with two decimals, so 500 gives 0.50.
			// Otherwise the floored quotient drops its .0, so 2500 gives 2.
			return String.format("%.2f", distance/1000);
		}else{
			String str = Math.floor(distance/1000)+"";
			return str.substring(0,str.lastIndexOf("."));
		}
		
	}
	
	

}
