/*
 * Builds a connect event carrying a server id and a connect time. It is sent unconditionally, with
 * no follow-up on success or error.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;

public final class ConnectReport extends EventSender {
	private final String type = "connect";

	private String snId;
	private long connectTime;

	public ConnectReport(String snId, long connectTime) {
		this.snId = snId;
		this.connectTime = connectTime;
	}

	@Override
	protected String buildBody(Context context) {
		// connectTime is written as the caller gave it; time is the clock in epoch milliseconds
		// when the body is built.
		return "type=" + type + ";snId=" + snId + ";connectTime=" + connectTime + ";time=" + System.currentTimeMillis() + ";";
	}

	@Override
	public void onError(Context context, String errorMsg) {

	}

	@Override
	protected boolean shouldSend(Context context) {
		return true;
	}

	@Override
	protected void onSuccess(Context context) {

	}
}
