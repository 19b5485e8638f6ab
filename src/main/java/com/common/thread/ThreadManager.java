package com.common.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pool of one core thread, up to two threads and a queue of 16 tasks.
 */
public class ThreadManager {

	private ThreadPoolExecutor executor;
	private ArrayBlockingQueue<Runnable> queue;
	private static ThreadManager instance = null;
	/**
	 * The capacity of the queue
	 */
	private int queueCapacity = 16;
	/**
	 * Indicates how many thread can run parallel
	 */
	private int corePoolSize = 1;

	public static synchronized ThreadManager getInstance() {
		// Lazily creates the shared instance on first call.
		if (null == instance) {
			instance = new ThreadManager();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public ThreadManager() {
		queue = new ArrayBlockingQueue<Runnable>(queueCapacity);
		executor = new ThreadPoolExecutor(corePoolSize, corePoolSize * 2, 2000,
				TimeUnit.MILLISECONDS, queue,
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	/**
	 * Create a new single thread to run, not in thread poll
	 */
	public void startThread(Runnable run) {
		// Runs outside the pool, so neither the queue limit nor the discard policy applies.
		Thread t = new Thread(run);
		t.start();
	}

	/**
	 * Add task to thread poll
	 */
	public void execute(Runnable run) {
		executor.execute(run);
	}

	/**
	 * Removes up to originalSize waiting runnables from the queue and checks
	 * whether the queue is drained, which means, no runnable is waiting in
	 * queue
	 * 
	 * @param originalSize
	 *            , the original size of queue
	 */
	public boolean isQueueDrained(int originalSize) {
		boolean drained = true;
		// Removed tasks are discarded and never run; 5 queued with originalSize 3 removes 3 and
		// returns false.
		for (int i = 0; i < originalSize; i++) {
			if (getInstance().executor.getQueue().poll() == null) {
				return drained;
			}
		}
		drained = getInstance().executor.getQueue().size() == 0;
		return drained;
	}

	public int getQueueSize() {
		// Reads the shared instance's queue, not this object's.
		return ThreadManager.getInstance().executor.getQueue().size();
	}

	public int getQueueCapacity() {
		return queueCapacity;
	}

	public int getCorePoolSize() {
		return ThreadManager.getInstance().corePoolSize;
	}

    public boolean hasSpareCapacity() {
        // True while fewer than 16 tasks are waiting.
        return ThreadManager.getInstance().getQueueSize() < ThreadManager.getInstance().getQueueCapacity();
    }
}
