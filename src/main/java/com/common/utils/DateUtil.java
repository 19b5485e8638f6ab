/*
 * Formats and parses epoch times with shared SimpleDateFormat instances, tests times against today
 * by calendar day, and runs a daily sign check kept in the SP_CONFIG preferences. Most getters
 * pass milliseconds straight to getTime(long, SimpleDateFormat), while getTime2 and getDateTimes
 * take seconds and multiply by 1000 first. The parsing helpers print the exception and return 0 or
 * an empty string on bad input. sign combines the stored values with LoginManager's login state
 * and NetworkUtils' network check.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.mediaplayer.util.NetworkUtils;
import com.allevo.qiyu.service.login.LoginManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT2 = new SimpleDateFormat(
            "MM-dd HH:mm");
    // 获取今天是星期几
    public static int getWeek(){
        int day = 1;
        Calendar calendar = Calendar.getInstance();
        // Fixing the zone to GMT+8 makes the weekday follow that zone's clock, whatever the device
        // zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Maps Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to a Monday-first number.
        // For example, Wednesday comes in as 4 and returns 3, and Sunday comes in as 1 and returns
        // 7.
        switch (dayOfWeek) {
            case 1:
                day = 7;
                break;
            case 2:
                day = 1;
                break;
            case 3:
                day = 2;
                break;
            case 4:
                day = 3;
                break;
            case 5:
                day = 4;
                break;
            case 6:
                day = 5;
                break;
            case 7:
                day = 6;
                break;
            default:
                day = 1;
                break;
        }
        return day;
    }
    public static String getTime(long time) {
        // Expects milliseconds. The text is rendered in the format's zone, which is the default
        // zone unless set elsewhere.
        return getTime(time, DEFAULT_DATE_FORMAT);
    }

    public static String getTime2(long time) {
        // Takes seconds: 1700000000 becomes 1700000000000 ms before formatting as MM-dd HH:mm. The
        // product is computed in long, so it does not overflow int.
        return getTime(1000 * time, DEFAULT_DATE_FORMAT2);
    }

    public static String getDateTime(long time) {
        return getTime(time, DATE_FORMAT_DATE);
    }

    public static String getTimeSFM(long time) {
        return getTime(time, DATE_FORMAT_SFM);
    }

    public static String getTime(long time, SimpleDateFormat simpleDateFormat) {
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * Parses a yyyy-MM-dd string to the start of that day in the default zone, in milliseconds.
     * Unparseable input prints the stack trace and returns 0, which callers cannot tell apart from
     * the epoch itself.
     */
    public static long formatTime(String str) {
        Date date;
        long time = 0;
        try {
            date = DATE_FORMAT_DATE.parse(str);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getCurrentTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        return DATE_FORMAT_SFM.format(date);
    }

    public static String getCurrentDateTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        return DATE_FORMAT_DATE.format(date);
    }

    /**
     * Both strings need the full yyyy-MM-dd HH:mm:ss form. The difference is truncated toward
     * zero, so 10:00:00 to 10:01:59 gives 1, and an end before the start gives a negative count.
     * Any parse failure gives 0.
     */
    public static long getDiffTimeMinutes(String startString,String endString) {
        long minutes = 0;
        try {
            Date startDate = DATE_FORMAT_SFM.parse(startString);
            Date endDate = DATE_FORMAT_SFM.parse(endString);
            minutes = (endDate.getTime() - startDate.getTime())/ (60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Takes milliseconds and compares the yyyy-MM-dd text of now and of time in the default zone.
     * Any instant from local midnight to the end of the day matches.
     */
    public static boolean isToday(long time) {
        boolean today = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = sdf.format(new Date());
        String paramDate = sdf.format(time);
        if (curDate.equals(paramDate)) {
            today = true;
        }
        return today;
    }

    public static boolean isYesterday(long time) {
        boolean yesterday = false;
        if (isDaysBefore(time, 1)) {
            yesterday = true;
        }
        return yesterday;
    }

    public static boolean isPreYesterday(long time) {
        boolean preYesterday = false;
        if (isDaysBefore(time, 2)) {
            preYesterday = true;
        }
        return preYesterday;
    }

    /**
     * Moves a calendar for now back by days, then requires the same year and day-of-year. add
     * rolls across month and year edges, so one day before January 1 lands on December 31 of the
     * prior year and still matches.
     */
    private static boolean isDaysBefore(long time, int days) {
        Calendar earlierDay = Calendar.getInstance();
        earlierDay.add(Calendar.DAY_OF_MONTH, -days);
        Calendar timeDay = Calendar.getInstance();
        timeDay.setTimeInMillis(time);
        return earlierDay.get(Calendar.YEAR) == timeDay.get(Calendar.YEAR)
                && earlierDay.get(Calendar.DAY_OF_YEAR) == timeDay.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Declared after the methods that use them. Static initialization finishes before outside
     * callers reach those methods, so this order has no effect.
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static final SimpleDateFormat DATE_FORMAT_DATE2 = new SimpleDateFormat(
            "MM.dd");

    public static final SimpleDateFormat DATE_FORMAT_SFM = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * @Title: getDate 把日期转为yyyy年MM月dd日格式
     * @param date
     * date的格式 yyyy-MM-dd 与 DATE_FORMAT_DATE格式一样 时间类型:String
     * @return String
     */
    public static String getDate(String date) {
        // Reformats a yyyy-MM-dd string into the 年月日 form. A parse failure returns an empty
        // string, not null.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date parsedDate = null;
        try {
            parsedDate = df.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedDate == null ? "" : outputFormat.format(parsedDate);
    }

    /**
     * @param time 秒为单位的时间戳
     * @return String
     */
    public static String getDateTimes(long time) {
        // Takes seconds, like getTime2, and multiplies by 1000 before formatting as yyyy-MM-dd.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 1000 * Long.valueOf(time);
        Date date = new Date(millis);

        return dateFormat.format(date);
    }

    public static void main(String[] args) {
        isToday(792719360);
    }

    /**
     * Cuts now down to a whole multiple of 86400000 ms (midnight UTC), subtracts the default
     * zone's raw offset, then divides by 1000, so the result is in seconds. For UTC+8 this gives
     * local midnight of the current UTC date. Daylight saving is not included in a raw offset.
     */
    public static long getCurrentTimeDay() {
        return (System.currentTimeMillis() / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone
                .getDefault().getRawOffset()) / 1000;
    }

    /**
     * Returns true only when the stored flag and current state allow it, and writes both the day
     * value and the flag into SP_CONFIG as a side effect. Beyond the emptiness test below, the
     * stored day value is not read.
     */
    public static boolean sign(Context context) {
        // 当前时间+一整天的时间
        long time = getCurrentTimeDay() + 24 * 3600 * 1000 - 1;
        // 本地存储时间
        SharedPreferences sPreferences = AppSPUtils
                .getSharedPreferences(Constants.SP_CONFIG);
        String storedTime = AppSPUtils.getValueFromPrefrences(sPreferences,
                Constants.CURRENTTIMEDAYS, "");
        // First call with nothing stored: records the computed value, then sets the flag and the
        // result from current login and network state.
        if (TextUtils.isEmpty(storedTime)) {
            AppSPUtils.setValueToPrefrences(sPreferences,
                    Constants.CURRENTTIMEDAYS, String.valueOf(time));
            if (LoginManager.getInstance().isLoginIn()
                    && NetworkUtils.isNetworkAvailable(context)) {
                // 如果用户登陆了,并且网络处于链接状态
                AppSPUtils.setValueToPrefrences(sPreferences,
                        Constants.CURRENTTIMEDAYS_ISSIGN, true);
                return true;
            } else {
                AppSPUtils.setValueToPrefrences(sPreferences,
                        Constants.CURRENTTIMEDAYS_ISSIGN, false);
                return false;
            }
        } else {
            // 当前时间小于签到时间,并且本地签到成功
            if (System.currentTimeMillis() < getCurrentTimeDay() * 1000 + 24 * 3600 * 1000 - 1
                    && AppSPUtils.getValueFromPrefrences(sPreferences,
                    Constants.CURRENTTIMEDAYS_ISSIGN, false)) {
                // Reached only while now is before the day end computed from getCurrentTimeDay,
                // scaled back to ms, and the stored flag is true. The flag is then rewritten from
                // login and network state. Once it is stored as false, this branch is skipped and
                // later calls return false.
                if (LoginManager.getInstance().isLoginIn()
                        && NetworkUtils.isNetworkAvailable(context)) {
                    // 如果用户登陆了,并且网络处于链接状态
                    AppSPUtils.setValueToPrefrences(sPreferences,
                            Constants.CURRENTTIMEDAYS_ISSIGN, true);
                    return true;
                } else {
                    AppSPUtils.setValueToPrefrences(sPreferences,
                            Constants.CURRENTTIMEDAYS_ISSIGN, false);
                }
            }
            // Covers every remaining case, including a stored false flag and a time past the
            // computed day end.
            return false;
        }
    }

}
