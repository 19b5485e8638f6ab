package com.common.thread;

/**
 * Static shortcuts to the shared ThreadManager instance.
 */
public class ThreadUtils {

	/**
	 * Start a single thread for run task.
	 */
	public static void startThread(Runnable task) {
		ThreadManager.getInstance().startThread(task);
	}

	/**
	 * execute task by thread poll
	 */
	public static void executeTask(Runnable run) {
		ThreadManager.getInstance().execute(run);
	}

}
