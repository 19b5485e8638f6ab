/*
 * Keeps the in-memory list of download records and hands download requests to a DownloadScheduler
 * created together with the manager. The singleton is built lazily by getInstance; start only
 * wraps the record id in a START message and queues it, so the work happens on the scheduler's
 * thread.
 */
package com.common.update.download;

import android.text.TextUtils;

import com.common.update.entity.DownloadRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {
	private static final String TAG = "UpdateManger_FileDownloader";
	
	public static final boolean debug = false;
	private static DownloadManager instance = null;
	private List<DownloadRecord> allRecords = new ArrayList<DownloadRecord>();
	private HashMap<String, DownloadRecord> mDownloadingRecords;
	private DownloadScheduler mDownloadScheduler;

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;	
	}
	
	private DownloadManager(){
		mDownloadScheduler = new DownloadScheduler(this);
		initRecordList();
	}
	
	private void initRecordList() {
		
	}

	public List<DownloadRecord> getRecordList() {
		return allRecords;
	}
	
	public DownloadRecord getRecord(String recordId) {
		DownloadRecord record = null;
		if (!TextUtils.isEmpty(recordId)) {
			// Scans from the end of the list, so with duplicate ids the last one added wins.
			for (int i=allRecords.size()-1; i>=0; i--) {
				if(recordId.equals(allRecords.get(i).getRecordId())) {
					record = allRecords.get(i);
					break;
				}
			}
		}
		return record;
	}
	
	public DownloadRecord create(String recordId, String downloadUrl, String filePath) {
		if (TextUtils.isEmpty(recordId) 
				|| TextUtils.isEmpty(downloadUrl)
				|| TextUtils.isEmpty(filePath)) {
			return null;
		}
		
		// Looks up an existing record keyed by the hex hash of recordId; for "abc", hashCode 96354
		// gives key "17862". Any empty argument returns null.
		return getRecord(Integer.toHexString(recordId.hashCode()));
	}
	
	public void start(String recorId) {
		RequestMsg msg = new RequestMsg(RequestMsg.RequestMsgType.START, recorId);
		mDownloadScheduler.handleNewMsg(msg);
	}
}
