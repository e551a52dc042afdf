/*
 * Hands out one lazily created fixed pool of five threads, shared by all callers.
 */
package frame.commonutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

	private static ExecutorService threadPool = null;
	
	public static ExecutorService getThreadPool() {
		if (threadPool == null) {
			threadPool = Executors.newFixedThreadPool(5);
		}
		
		return threadPool;
	}
	
	
}
