/*
 * Receives request messages on an unbounded queue and handles them one at a time on a worker
 * thread started by the constructor. handleNewMsg may be called from any thread, while handleMsg
 * and start run only on that worker, which dispatches START messages back to the owning
 * DownloadManager.
 */
package com.common.update.download;

import com.common.update.entity.DownloadRecord;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadScheduler {
	private static final int MAX_DOWNLOADING_NUM = 3;
	private final BlockingQueue<RequestMsg> mRequestMsgQueue;
	private final BlockingQueue<DownloadRecord> mDownloadingRecords;
	private final BlockingQueue<DownloadRecord> mWaittingRecords;
	private MsgHandleThread mMsgHandleThread;
	private DownloadManager downloadManager;
	
	public DownloadScheduler(DownloadManager manager){
		downloadManager = manager;
		mRequestMsgQueue = new LinkedBlockingQueue<RequestMsg>();
		// Bounded to MAX_DOWNLOADING_NUM, so at most three records can be held as downloading at
		// once.
		mDownloadingRecords = new LinkedBlockingQueue<DownloadRecord>(MAX_DOWNLOADING_NUM);
		mWaittingRecords = new LinkedBlockingQueue<DownloadRecord>();
		mMsgHandleThread = new MsgHandleThread();
		mMsgHandleThread.start();
	}

	public void handleNewMsg(RequestMsg msg) {
		mRequestMsgQueue.add(msg);
	}
	
	private class MsgHandleThread extends Thread {
		
		@Override
		public void run() {
			try {
				while (true) {
					// take blocks until a message arrives; the loop ends when the thread is
					// interrupted, which exits run.
					RequestMsg msg = mRequestMsgQueue.take();
					if (msg == null) {
						break;
					}
					
					handleMsg(msg);
				}
			} catch (InterruptedException e){
				e.printStackTrace();
			}
			
		}
	}
	
	
	private void handleMsg(RequestMsg msg) {
		if (msg != null) {
			switch (msg.msgType) {
			case START:
				start(msg.recordId);
				break;
			default:
				break;
			}
		}
	}
	
	private void start(String recordId) {
		downloadManager.getRecordList();
	}

}
