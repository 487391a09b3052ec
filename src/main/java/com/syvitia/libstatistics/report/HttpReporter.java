/*
 * Posts a text body to a URL asynchronously with OkHttp, sharing one lazily built client with a
 * five-second connect timeout. When DeviceUtil reports network type 0, the callback's onFailure
 * runs at once with a null call, and nothing is sent or counted. Otherwise the report counter is
 * incremented before the request is queued, so it counts attempts rather than successes.
 */
package com.syvitia.libstatistics.report;

import android.content.Context;

import com.syvitia.util.DeviceUtil;
import com.syvitia.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpReporter {
	private static OkHttpClient client;
	
	private static final MediaType MEDIA_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");
	
	public static void post(final Context context, String json, String url, Callback c) {
		int networkType = DeviceUtil.getNetworkType(context);
		if (networkType == 0) {
			c.onFailure(null, new IOException("NetWorkError"));
			return;
		}
		
		Logger.debugLog("HttpUtility", json);
		ReportCounter.getInstance().incrementReportNumber(context);
		
		if (client == null) {
			// The second null check under the class lock keeps two threads from both building a
			// client.
			synchronized (HttpReporter.class) {
				if (client == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
							builder.connectTimeout(5, TimeUnit.SECONDS);
					client = builder.build();
				}
			}
		}
		
		Request request = new Request.Builder()
							.url(url)
							.method("POST", RequestBody.create(MEDIA_TYPE, json))
							.build();
		
		client.newCall(request).enqueue(c);
	}
	
	
}
