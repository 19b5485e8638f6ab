/*
 * A TextView that shows a millisecond duration as H:MM:SS, or as MM:SS when under an hour. It can
 * add a leading "/" when the styled attribute prefixSlash is set. A single Formatter backed by a
 * StringBuilder is reused for every setTime call.
 */
package com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.allevo.qiyu.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 用于显示时间的TextView
 */
public class TimeTextView extends TextView {

    private final static String HOUR_FORMAT = "%d:%02d:%02d";

    private final static String MINUTE_FORMAT = "%02d:%02d";

    private int timeMs;
    private final StringBuilder builder = new StringBuilder();
    /**
     * The formatter writes into builder, so builder must be emptied before each format, or the
     * text would build up across calls.
     */
    private final Formatter formatter = new Formatter(builder, Locale.getDefault());

    private boolean prefixSlash; // 是否显示一个前缀“/”

    public TimeTextView(Context context) {
        super(context);
        init(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null)
            prefixSlash = false;
        else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Time);
            // The slash flag defaults to false.
            prefixSlash = a.getBoolean(R.styleable.Time_prefixSlash, false);
            a.recycle();
        }

        // Starts by showing "00:00", or "/00:00" with the prefix.
        setTime(0);
    }

    public int getTimeMs() {
        return timeMs;
    }

    public void setTime(int timeMs) {
        this.timeMs = timeMs;
        // Integer division drops the leftover milliseconds. For example, 3725999 ms gives 3725 s,
        // which is 1 h, 2 min and 5 s, shown as "1:02:05". 125000 ms gives "02:05".
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        builder.setLength(0);
        String prefix = "";
        if (prefixSlash) prefix = "/";

        // The hours value is not capped and is not zero-padded, so 36000000 ms shows as
        // "10:00:00".
        if (hours > 0) {
            setText(prefix
                    + formatter.format(HOUR_FORMAT, hours, minutes, seconds).toString());
        } else {
            setText(prefix
                    + formatter.format(MINUTE_FORMAT, minutes, seconds).toString());
        }
    }
}
