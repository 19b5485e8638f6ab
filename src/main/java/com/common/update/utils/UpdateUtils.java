/*
 * Helpers for the update flow. They build download records keyed by a hash of the URL, choose
 * where the APK is saved, check for an active Wi-Fi connection, and compare a downloaded file
 * against an expected MD5.
 */
package com.common.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.common.system.MainApplication;
import com.common.update.entity.DownloadRecord;
import com.common.update.entity.UpdateConfig;
import com.common.utils.FileUtil;

/**
 * 主要是更新模块的工具类
 */
public class UpdateUtils {
	
	private static final String FILE_SUFFIX = ".apk"; // 文件后缀名
	
	/**
	 * 创建下载记录
	 */
	public static DownloadRecord createDownloadRecord(String url,
			String filePath, String fileName) {
		DownloadRecord downloadRecord = null;
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)
				&& !TextUtils.isEmpty(fileName)) {
			downloadRecord = new DownloadRecord(url, filePath, fileName);
			// The id is the hex form of String.hashCode, so the same URL always gives the same
			// record id, while different URLs can share one.
			downloadRecord.setRecordId(Integer.toHexString(url.hashCode()));//recordId 取url的hash值
		}
		return downloadRecord;
	}

	/**
	 * 如果下载的没有设置的话，就用默认的下载路径
	 */
	public static String getApkDownloadPath(UpdateConfig updateConfig) {
		String downloadPath = null;
		if(updateConfig != null) {
			if(TextUtils.isEmpty(updateConfig.getFilePath())) {
				
				// E.g. a config with version 2.1 gets the file 2.1.apk inside the APK directory.
				String fileName = updateConfig.getVersion() + FILE_SUFFIX;
				String filePath = FileUtil.getAPKDir() + "/" + fileName;
				
				// Writes the default path back into the config, so later steps that read
				// getFilePath see the same location.
				updateConfig.setFilePath(filePath);
				
				downloadPath = filePath;
			}
			else {
				downloadPath = updateConfig.getFilePath();
			}
		}
		return downloadPath;
	}

	/**
	 * wifi网络是否处于可用状态
	 */
	public static boolean isWifiActive() {
		boolean isWifi = false;
		// Any exception during the lookup leaves the result false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) MainApplication
					.getContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = null;
			if (connectivity != null) {
				info = connectivity.getActiveNetworkInfo();
			}
			if (info != null && info.isAvailable()) {  
				if(info.getType() == ConnectivityManager.TYPE_WIFI) {  
					isWifi = true;  
				}  
	        }  
		} catch (Exception e) {
		}
		return isWifi;

	}
	
	/**
	 * 验证一个文件的有效性，主要通过验证md5来验证是否完全下载
	 * @param path
	 * @param md5
	 * @return
	 */
	public static boolean isFileValid(final String path, final String md5) {
		boolean isFileValid = false;
		
		if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(md5)) {
			// The comparison ignores case because getFileMD5(String) returns uppercase hex; an
			// unreadable file gives an empty hash, which never equals the non-empty md5.
			isFileValid = (MD5.getFileMD5(path)).equalsIgnoreCase(md5);
		}
		
		return isFileValid;
	}
}
