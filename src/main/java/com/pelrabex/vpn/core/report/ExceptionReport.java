/*
 * Collects a connection exception event. Server and session details come from the caller; country,
 * network type, carrier and DNS are read at construction. buildBody joins them into one key=value
 * body, and the event is always sent.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.util.NetworkUtils;

public final class ExceptionReport extends EventSender {
	private final String type = "exception";

	private String funcId, country, serverType, serverId, code, area, serverIp, serverPort, networkType, carrier, dns, reason, status, batchId, sessionId;

	public ExceptionReport(Context context, String funcId, int serverType, String serverId, String exceptionCode, String area, String ip, String port, String reason,
	                       String status, String batchId, String sessionId) {
		// With no stored country the field is empty rather than null.
		this.country = ConfigManager.getInstance().getString("app_system_country", "");
		this.code = exceptionCode;
		this.area = area;
		// Network details are captured here, so the report shows the network at creation, not at
		// send time.
		this.networkType = NetworkUtils.getNetworkType(context);
		this.carrier = NetworkUtils.getCarrierName(context);
		this.dns = NetworkUtils.getDnsServers(context);
		// Server tier codes: 4 gives svip, 2 gives vip, and any other value such as 1 or 3 gives
		// free.
		this.serverType = serverType == 4 ? "svip" : serverType == 2 ? "vip" : "free";
		this.funcId = funcId;
		this.serverId = serverId;
		this.serverIp = ip;
		this.serverPort = port;
		this.reason = reason;
		this.status = status;
		this.batchId = batchId;
		this.sessionId = sessionId;
	}

	@Override
	protected String buildBody(Context context) {
		// Null fields print as the text null through string concatenation.
		return "type=" + type + ";funcId=" + funcId + ";country=" + country + ";serverType=" + serverType + ";serverId=" + serverId
				+ ";code=" + code + ";area=" + area + ";serverIp=" + serverIp + ";serverPort=" + serverPort + ";networkType=" + networkType
				+ ";carrier=" + carrier + ";dns=" + dns + ";reason=" + reason + ";time=" + System.currentTimeMillis()
				+ ";status=" + status + ";batchId=" + batchId + ";sessionId=" + sessionId + ";";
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
