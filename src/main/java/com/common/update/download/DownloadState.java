/*
 * Download states with fixed integer codes used for the state column in the database. valueOf and
 * toInt convert between a code and its constant.
 */
package com.common.update.download;

public enum DownloadState {
	IDLE(0),
	DOWNLOADING(1),
	WAITTING(2),
	PAUSE(3),
	ERROR(4),
	FINISH(5);
	
	private int value = 0;
	private DownloadState(int value) {
		this.value = value;
	}
	
	/**
	 * Maps codes 0 to 5 to states; any other code returns null.
	 */
	public static DownloadState valueOf(int value) {    
	    switch (value) {    
	    case 0:  
	        return IDLE;  
	    case 1:  
	    	return DOWNLOADING;    
	    case 2:    
	        return WAITTING;    
	    case 3:    
	        return PAUSE;
	    case 4:
	    	return ERROR;
	    case 5:
	    	return FINISH;
	    default:    
	        return null;    
	    }
	    
	}
	
    public static int toInt(DownloadState downloadState) {  
    	return downloadState.value;
    }    

}
