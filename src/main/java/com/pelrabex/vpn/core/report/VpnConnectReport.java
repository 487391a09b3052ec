/*
 * Collects a VPN connect event with the same fields as ExceptionReport. Server and session details
 * come from the caller; country, network type, carrier and DNS are captured at construction. The
 * event is sent unconditionally.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.util.NetworkUtils;

public final class VpnConnectReport extends EventSender {
	private final String type = "vpnconnect";

	private String funcId, country, serverType, serverId, code, area, serverIp, serverPort, networkType, carrier, dns, reason, status, batchId, sessionId;

	public VpnConnectReport(Context context, String funcId, int serverType, String serverId, String exceptionCode, String area, String ip, String port, String reason,
	                        String status, String batchId, String sessionId) {
		// Empty string when no country is stored.
		country = ConfigManager.getInstance().getString("app_system_country", "");
		code = exceptionCode;
		this.area = area;
		// Read once here, so network changes before sending are not reflected.
		networkType = NetworkUtils.getNetworkType(context);
		carrier = NetworkUtils.getCarrierName(context);
		dns = NetworkUtils.getDnsServers(context);
		// Tier codes differ from ExceptionReport: 0 gives svip, 1 gives vip, and anything else,
		// such as 2, gives free.
		this.serverType = serverType == 0 ? "svip" : serverType == 1 ? "vip" : "free";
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
		// Fields appear in fixed order separated by ';', and nulls print as the text null.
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
