/*
 * Runs background tasks on one shared, lazily created pool of up to 30 named threads. getInstance
 * builds the single instance with double-checked locking on a volatile field, and execute hands
 * each task to the pool.
 */
package com.common.thread2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理类
 */
public class ThreadManager {
	private static volatile ThreadManager instance = null;

	public static ThreadManager getInstance() {
		if (instance == null) {
			synchronized (ThreadManager.class) {
				if (instance == null) {
					instance = new ThreadManager();
				}
			}
		}
		return instance;
	}

	/** 线程池维护线程的最少数量 **/
	private static final int corePoolSize = 0;
	/** 线程池维护线程的最大数量 **/
	private static final int maxPoolSize = 30;
	/** 线程池维护线程所允许的空闲时间(秒) **/
	private static final long keepAliveSeconds = 2;

	/**
	 * With no core threads and a SynchronousQueue, nothing waits in a queue: each task goes to an
	 * idle thread or a new one, threads idle for 2 seconds end, and a task arriving while all 30
	 * are busy is rejected with RejectedExecutionException.
	 */
	private ThreadManager() {
		executor = new ThreadPoolExecutor(corePoolSize, 
				maxPoolSize,
	            keepAliveSeconds, TimeUnit.SECONDS,
	            new SynchronousQueue<Runnable>(), threadFactory);
	}

	/**
	 * Field initializers run before the constructor body, so this factory is ready when the pool
	 * is built; threads are numbered from 1, as in "ThreadManager Thread #1".
	 */
	private final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		public Thread newThread(Runnable r) {
			return new Thread(r, "ThreadManager Thread #"
					+ threadNumber.getAndIncrement());
		}
	};
	
	private ExecutorService executor;
	/** 此任务池允许执行多个任务 **/
	public void execute(Runnable task) {
		// Returns at once while the task runs on a pool thread; it throws when the pool is
		// saturated.
		executor.execute(task);
	}

}
