package com.common.log;

import com.common.utils.FileUtil;

import java.io.File;

/**
 * 日志服务常量与当前配置
 */
public class LogConsts {

	/** 日志根目录 */
	public static String LOG_ROOT_DIR = FileUtil.getCommonRootDir() + "/log";

	static {
		// config.conf is written straight into the root, so it must exist before the first config request
		new File(LOG_ROOT_DIR).mkdirs();
	}
	/** 保留的日志文件个数 */
	public static int MAX_FILE_NUM = 5;
	/** 当前配置，可由配置请求替换 */
	public static LogConfig logConfig = new LogConfig(1024 * 1024, 100, 3, 30);

	public static long getMaxLogFileSize() {
		return logConfig.maxLogFileSize;
	}

	public static int getFileCheckFrequency() {
		return logConfig.fileCheckFrequency;
	}

	public static int getFeedbackRetryTimes() {
		return logConfig.feedbackRetryTimes;
	}

	public static long getMinFeedbackRetryInteval() {
		return logConfig.minFeedbackRetryInteval;
	}
}
