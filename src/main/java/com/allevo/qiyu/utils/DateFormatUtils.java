package com.allevo.qiyu.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the feed headers, built from one point in time (milliseconds).
 */
public class DateFormatUtils {

    private static final String[] UPPER_NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final long mTime;

    public DateFormatUtils(long timeMillis) {
        mTime = timeMillis;
    }

    /** e.g. "08月16日". */
    public String getMothAndData() {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(mTime));
    }

    /** e.g. "星期三". */
    public String getWeekOfDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTime);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "今天" or "昨天" relative to the device date, otherwise e.g. "08月16日". */
    public String getMothAndDay() throws ParseException {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long day = dayFormat.parse(dayFormat.format(new Date(mTime))).getTime();
        long today = dayFormat.parse(dayFormat.format(new Date())).getTime();
        long days = Math.round((today - day) / (24 * 60 * 60 * 1000.0));
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return getMothAndData();
    }

    /** e.g. "08月16日 星期三", in the device's time zone. */
    public String getSystemDate(Context context) {
        return getMothAndData() + " " + getWeekOfDate();
    }

    /** 1..12 as Chinese numerals ("一" .. "十二"); other values as digits. */
    public static String monthToUppder(int month) {
        if (month >= 1 && month <= 12) {
            return UPPER_NUMBERS[month - 1];
        }
        return String.valueOf(month);
    }
}
