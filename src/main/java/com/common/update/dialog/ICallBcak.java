/*
 * Reports which dialog control was used, as POSITIVE 0, NIGATIVE 1 or RIGHT_CORNER 2, each derived
 * from POSITIVE.
 */
package com.common.update.dialog;

public interface ICallBcak {
	
	public static final int POSITIVE = 0;
	public static final int NIGATIVE = POSITIVE + 1;
	public static final int RIGHT_CORNER = POSITIVE + 2;
	
	/**
	 * 
	 * @param type 取值范围ICallBcak.POSITIVE;ICallBcak.NIGATIVE;ICallBcak.RIGHT_CORNER;
	 */
	void callBack(int type);
}
