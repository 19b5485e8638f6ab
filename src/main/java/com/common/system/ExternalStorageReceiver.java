/*
 * Keeps two static flags current from media broadcasts: whether external storage is mounted and
 * whether there is room to save. Each broadcast first refreshes the space flag, then sets the
 * mount flag from the action, querying the storage directly for any other action.
 */
package com.common.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.utils.FileUtil;
import com.common.utils.MobileUtil;
import com.common.utils.SLog;

/**
 * 
 * 	外部硬件广播接收器，功能为适时更新sdcard的卸载与装载，以及更新磁盘空间是否已满
 * 
 */
public class ExternalStorageReceiver extends BroadcastReceiver {
	public static boolean isSDCardMounted = false;
	public static boolean isToSave = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Refreshed on every broadcast, whatever the action.
		isToSave = !MobileUtil.isSDCardFull();
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// Can read and write in the external storage.

			isSDCardMounted = true;
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
				|| intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {

			isSDCardMounted = false;
		} else {
			// Any other action falls back to a direct check of whether the card exists and is
			// writable.
			isSDCardMounted = FileUtil.isSDCardExistAndCanWrite();
		}
		SLog.v("DEMO_APP_TAG", "isSDCardMounted = "
				+ isSDCardMounted);
	}

	public static boolean isToSave() {
		return isToSave;
	}

	/**
	 * Lets callers refresh the space flag without waiting for a broadcast.
	 */
	public static void updateIsToSave() {
		isToSave = !MobileUtil.isSDCardFull();
	}
}
