/*
 * Builds a click statistics event that is always sent and does nothing on success or error.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;

public final class ClickReport extends EventSender {
	private final String type = "click";

	private String count;

	public ClickReport(String count) {
		this.count = count;
	}

	@Override
	protected String buildBody(Context context) {
		// count gets a literal *1 suffix. For example, count "menu" gives
		// type=click;count=menu*1;time= followed by the current epoch milliseconds.
		return "type=" + type + ";count=" + count + "*1;time=" + System.currentTimeMillis() + ";";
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
