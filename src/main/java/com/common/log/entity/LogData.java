/*
 * One log record decoded from a big-endian payload and rendered as a single text line.
 */
package com.common.log.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一条日志：时间（毫秒）、级别（android.util.Log的级别）、tag、内容
 */
public class LogData {

	/**
	 * Indexed by android.util.Log level: VERBOSE 2 maps to 'V' up to ASSERT 7 to 'A'; indexes 0
	 * and 1 are placeholders.
	 */
	private static final String LEVELS = "??VDIWEA";

	public long time;
	public int level;
	public String tag;
	public String msg;

	/**
	 * 负载依次为 long时间、int级别、UTF tag、UTF 内容；格式不对时返回null
	 */
	public static LogData unmarshall(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			LogData logData = new LogData();
			logData.time = in.readLong();
			logData.level = in.readInt();
			// readUTF expects a two-byte length followed by modified UTF-8, the form writeUTF
			// produces.
			logData.tag = in.readUTF();
			logData.msg = in.readUTF();
			return logData;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		char levelChar = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
		// A new formatter on each call, using the default time zone.
		String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
		return timeStr + " " + levelChar + "/" + tag + ": " + msg;
	}
}
