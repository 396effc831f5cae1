package com.smart.light.android.udp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared fixed-size pool. The first getMyThreadPool call sets its size; later calls return the
 * same pool.
 */
public class MyThreadPool {
	private static MyThreadPool myThreadPool;
	private ExecutorService executorService;

	private MyThreadPool(int size) {
		executorService = Executors.newFixedThreadPool(size);
	}

	public static synchronized MyThreadPool getMyThreadPool(int size) {
		if (myThreadPool == null) {
			myThreadPool = new MyThreadPool(size);
		}
		return myThreadPool;
	}

	public void addTask(Runnable task) {
		executorService.execute(task);
	}
}
