/*
 * Lazily creates one OkHttpClient whose dispatcher runs calls on a shared thread pool. Both the
 * client and the pool are built under the class lock with double-checked locking. Callers that
 * need other settings get a builder derived from the shared client.
 */
package com.syvitia.app.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpHolder {

	/**
	 * 请求网络总线程池
	 */
	private static volatile ExecutorService executor = null;

	private static ExecutorService getExecutor() {
		// A pool that has been shut down is replaced by a new one on the next call.
		if (executor == null || executor.isShutdown()) {
			synchronized (OkHttpHolder.class) {
				if (executor == null || executor.isShutdown()) {
					// 核心线程数为CPU核数的一半且最少2个, 最大线程数为核心线程数的2倍
					int corePoolSize = Math.max(2, Runtime.getRuntime().availableProcessors()/2);
					executor = new ThreadPoolExecutor(corePoolSize, corePoolSize * 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}
		}
		return executor;
	}

	/**
	 * volatile, so the unlocked first check sees a fully built client.
	 */
	private static volatile OkHttpClient client = null;

	public static OkHttpClient getOkHttpClient() {
		if (client == null) {
			synchronized (OkHttpHolder.class) {
				if (client == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
					builder.dispatcher(new Dispatcher(getExecutor()));
					client = builder.build();
				}
			}
		}
		return client;
	}

	public static OkHttpClient.Builder getClientBuilder() {
		// The builder starts from the shared client's settings, including its dispatcher and pool.
		return getOkHttpClient().newBuilder();
	}

}
