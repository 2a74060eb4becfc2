package cn.syvovio.chcare.core.webapi.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The one executor the web API tasks run on (WebApiBase.executor is the same).
 */
public final class TaskExecutor {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private TaskExecutor() {
	}

	public static ExecutorService getExecutor() {
		return EXECUTOR;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> Future<T> submit(Callable task) {
		return EXECUTOR.submit(task);
	}
}
