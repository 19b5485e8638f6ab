package com.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A TextView that shows the current time, refreshed every second.
 */
public class DigitalClock extends TextView {

	Calendar calendar;
	String format;
	private Handler handler;
	private Runnable ticker;
	private boolean detached = false;
	/**
	 * 24-hour hours and minutes; the text is still refreshed every second.
	 */
	private static final String DEFAULT_FORMAT = "kk:mm";

	public DigitalClock(Context context) {
		super(context);
		init(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		format = DEFAULT_FORMAT;
	}

	@Override
	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();

		// A fresh handler and ticker are made on each attach, bound to the thread that attaches
		// the view.
		handler = new Handler();

		/**
		 * requests a tick on the next hard-second boundary
		 */
		ticker = new Runnable() {
			public void run() {
				// The pending tick is removed on detach; a tick that still runs after detach
				// stops here without rescheduling.
				if (detached) {
					return;
				}
				calendar.setTimeInMillis(System.currentTimeMillis());
				setText(DateFormat.format(format, calendar));
				invalidate();

				long now = SystemClock.uptimeMillis();
				// Rounds up to the next whole second on the uptime clock, which postAtTime uses;
				// e.g. now 12345 gives 13000.
				long next = now + (1000 - now % 1000);
				handler.postAtTime(ticker, next);
			}
		};
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		detached = true;
		handler.removeCallbacks(ticker);
	}
}
