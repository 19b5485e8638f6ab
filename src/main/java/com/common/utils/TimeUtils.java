/*
 * Converts Unix timestamps in seconds into short relative labels such as minutes, hours or days
 * ago, or else a yyyy-MM-dd date. It also parses such dates back to milliseconds and formats
 * second counts as clock text. Most relative labels are read from Android string resources through
 * the application context, so MainApplication must have its context ready before changeTimeToDesc
 * runs.
 */
package com.common.utils;

import com.common.system.MainApplication;
import com.allevo.qiyu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

	/**
	 * The string is parsed as seconds, and any failure, including null or non-numeric text, gives
	 * an empty string instead of a label.
	 */
	public static String changeTimeToDesc(String timestampString) {
		try {
			return changeTimeToDesc(Long.parseLong(timestampString));
		} catch (Exception e) {
		}
		return "";
	}

	public static String changeTimeToDesc(long timestamp) {
		// Now is cut to whole seconds so that elapsed is a difference in seconds, the same unit as
		// the argument.
		long nowTimestamp = System.currentTimeMillis() / 1000;
		Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTimeInMillis(nowTimestamp * 1000);
		Calendar otherCalendar = Calendar.getInstance();
		Date date = new Date(timestamp * 1000);
		otherCalendar.setTimeInMillis(timestamp * 1000);

		// This compares day-of-year only, so it is meaningful only when years is 0. For example,
		// 23:00 yesterday seen at 01:00 today gives elapsed of 2 hours but days of 1.
		int days = calendar.get(Calendar.DAY_OF_YEAR)
				- otherCalendar.get(Calendar.DAY_OF_YEAR);
		int years = calendar.get(Calendar.YEAR)
				- otherCalendar.get(Calendar.YEAR);
		long elapsed = nowTimestamp - timestamp;
		// A timestamp from an earlier calendar year, and any relative case below that does not
		// match, falls through to the plain date. A future time gives a negative elapsed and takes
		// the first branch.
		if (years <= 0) {
			if (elapsed < 60) {
				return MainApplication.getContext().getResources().getString(R.string.just);
			} else if (elapsed < 60 * 60) {
				return elapsed / 60 + MainApplication.getContext().getResources().getString(R.string.minutes_before);
			} else if (elapsed < 60 * 60 * 24) {
				// Between 12 and 24 hours ago on an earlier calendar day, the label says one day.
				// For example, 20:00 yesterday seen at 10:00 today is 14 hours with days 1, so it
				// shows one day rather than 14 hours.
				if (elapsed >= 60 * 60 * 12 && days > 0) {
					return "1天前";
				} else {
					return elapsed / (60 * 60) + MainApplication.getContext().getResources().getString(R.string.hours_before);
				}
			} else if (days == 1) {
				return "1天前";
			} else if (days == 2) {
				return "2天前";
			} else if (days >= 3 && days < 8) {
				// Day differences of 3 to 7 get a numeric label; 8 or more fall through to the
				// date.
				return days + MainApplication.getContext().getResources().getString(R.string.days_before);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 字符串转时间
	 * */
	public static long stringToTime(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		long strTime = 0;
		try {
			// The date is parsed in the default time zone, so the result is local midnight of that
			// day in milliseconds; on a ParseException it returns 0.
			date = format.parse(str);
			strTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strTime;
	}

	/**
	 * 将秒转换为时分秒
	 * 
	 */
	public static String string2Time(long seconds) {
		StringBuffer buffer = new StringBuffer();
		long sec = seconds % 60;
		long minutes = (seconds / 60) % 60;
		// Hours are not wrapped at 24. For example, 3725 seconds gives 1 hour, 2 minutes and 5
		// seconds, formatted as "1:02:05", while 125 seconds gives "02:05".
		long hours = seconds / 3600;
		return hours > 0 ? newFormatter(buffer).format("%d:%02d:%02d",
				hours, minutes, sec).toString()
				: newFormatter(buffer).format("%02d:%02d", minutes, sec).toString();
	}

	private static Formatter newFormatter(StringBuffer buffer) {
		return new Formatter(buffer, Locale.getDefault());
	}
}
