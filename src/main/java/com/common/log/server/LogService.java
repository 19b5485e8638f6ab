/*
 * Runs a local-socket server that accepts client connections and hands each one to a
 * LocalConnection. getInstance lazily creates the single shared LogService. start loads the config
 * through ConfigRequestHandler, tears down any running accept thread, binds the socket and
 * launches a WorkThread. stop, and a repeated start, end the current thread through quit, which
 * closes the socket so the blocking accept gives up.
 */
package com.common.log.server;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.common.log.AndroidLog;

import java.io.IOException;

public class LogService {
	
	private static final String TAG="LocalService";
	private static LogService Instance;
	
	public static LogService getInstance() {
		if (Instance == null) {
			Instance = new LogService();
		}
		return Instance;
	}

	public static final String SOCKET_FILE_NAME = "com.hunantv.imgo.log";
    private WorkThread workThread;
    
    private LogService () {
    	//empty
    }
    /**
     *  启动服务
     *  @return  服务是否启动成功
     */
    public boolean start() {
    	boolean startSuccess=false;
    	// Config is loaded before the socket is bound, so it is in place before any connection is
    	// accepted.
    	ConfigRequestHandler.Instance.initConfig();
    	if (workThread != null) {
    		// A second start replaces the old thread, and its socket is closed first so the name
    		// is released before it is bound again.
    		stop();
		}
    	LocalServerSocket localServerSocket = createLocalServerSocket();
    	// A null socket means binding failed, so start returns false and no thread runs.
    	if (localServerSocket != null) {
    		workThread = new WorkThread(localServerSocket);
    		workThread.start();
    		startSuccess=true;
		}
    	
    	return startSuccess;
    }
    
    /**
     *  停止服务
     */
    public void stop(){
    	if (workThread != null) {
    		workThread.quit();
    		workThread=null;
		}
    }
    
    private LocalServerSocket createLocalServerSocket() {
    	AndroidLog.d(TAG, "createLocalServerSocket start");
    	LocalServerSocket localServerSocket = null;
    	try {
			// Returns null instead of throwing when binding fails; start checks for that.
			localServerSocket = new LocalServerSocket(SOCKET_FILE_NAME);
			AndroidLog.d(TAG, "createLocalServerSocket success");
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return localServerSocket;
    }
    
    private class WorkThread extends Thread{

    	private LocalServerSocket localServerSocket;
    	private boolean isQuit = false;
    	
    	public WorkThread(LocalServerSocket localServerSocket) {
			this.localServerSocket = localServerSocket;
			setName("local service");
		}
    	
    	@Override
		public void run() {
			try {
	    		AndroidLog.d(TAG, "LocalService start");
	    		while (!isQuit) {
					// Blocks until a client connects; closing the socket from quit makes this
					// throw, which ends the loop.
					LocalSocket localSocket = localServerSocket.accept();
					LocalConnection logServerConnection = new LocalConnection(localSocket);
		    		AndroidLog.i(TAG, "new connection come logServerConnection = " + logServerConnection);
		    		// Each client is served on its own thread, so the loop goes straight back to
		    		// accept.
		    		logServerConnection.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally{
                try {
                    if (localServerSocket != null) {
                        localServerSocket.close();
                        localServerSocket=null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
    	
    	public void quit() {
    		// Setting the flag alone would not wake a thread blocked in accept; closing the socket
    		// does.
    		isQuit = true;
    		try {
				if (localServerSocket!= null) {
					localServerSocket.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
    	}

    }
}
