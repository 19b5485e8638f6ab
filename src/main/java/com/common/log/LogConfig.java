/*
 * Holds the log service's four limits and packs them into a fixed 24-byte big-endian record: long,
 * int, int, long in field order. toByteArray writes that layout, unmarshall reads it back, and
 * isValid checks the ranges a usable config needs.
 */
package com.common.log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 日志服务配置：单个日志文件大小、检查频率、上报重试次数和重试间隔
 */
public class LogConfig {

	/** 单个日志文件最大字节数 */
	public long maxLogFileSize;
	/** 每写多少条检查一次文件大小 */
	public int fileCheckFrequency;
	/** 上报失败后的最大重试次数 */
	public int feedbackRetryTimes;
	/** 两次重试上报的最小间隔（分钟） */
	public long minFeedbackRetryInteval;

	public LogConfig(long maxLogFileSize, int fileCheckFrequency, int feedbackRetryTimes, long minFeedbackRetryInteval) {
		this.maxLogFileSize = maxLogFileSize;
		this.fileCheckFrequency = fileCheckFrequency;
		this.feedbackRetryTimes = feedbackRetryTimes;
		this.minFeedbackRetryInteval = minFeedbackRetryInteval;
	}

	/**
	 * 从data的前len个字节解析配置，数据不足时返回null
	 */
	public static LogConfig unmarshall(byte[] data, int len) {
		// A len outside 1..data.length is rejected before any read.
		if (data == null || len <= 0 || len > data.length) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, len));
			// Fewer than 24 bytes makes a read throw EOFException, so null is returned; bytes past
			// the 24th are ignored.
			return new LogConfig(in.readLong(), in.readInt(), in.readInt(), in.readLong());
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isValid() {
		// Size and check frequency must be positive; retry count and interval may be zero.
		return maxLogFileSize > 0 && fileCheckFrequency > 0 && feedbackRetryTimes >= 0 && minFeedbackRetryInteval >= 0;
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			out.writeLong(maxLogFileSize);
			out.writeInt(fileCheckFrequency);
			out.writeInt(feedbackRetryTimes);
			out.writeLong(minFeedbackRetryInteval);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
}
