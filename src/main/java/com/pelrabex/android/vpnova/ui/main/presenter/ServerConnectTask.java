/*
 * Builds the control websocket for the server in presenter.connectInfo on a background task. It
 * stores the new OkHttpClient, the request and the resulting call on the presenter, where
 * ReconnectTask later reuses the client and request. Socket events go to presenter.socketListener.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import com.vpnova.android.ssvpn.core.ProxyConfig;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.task.VoidTask;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ServerConnectTask extends VoidTask {
    final VpnConnectPresenter presenter;

    public ServerConnectTask(VpnConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final Object doInBackground(Object params) {
        return connectWebSocket();
    }

    private Long connectWebSocket() {
        presenter.socketOpened = false;
        presenter.pingAcked = false;
        try {
            String domain = presenter.connectInfo.getIP() + ":" + presenter.connectInfo.getControl_port();
            ProxyConfig.Instance.addProxyDomain(domain, true);
            String origin = "ws://" + presenter.connectInfo.getIP() + ":" + presenter.connectInfo.getControl_port() + "/socket.io/?EIO=3&transport=websocket";
            presenter.okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).build();
            presenter.webSocketRequest = new Request.Builder().url(origin)
                    .header("EventId", String.valueOf(presenter.connectInfo.getEventid()))
                    .header("SnId", ConfigManager.getInstance().getString("app_useruid", "0"))
                    .header("Port", String.valueOf(presenter.connectInfo.getPort()))
                    .build();
            presenter.webSocketCall = presenter.okHttpClient.newWebSocket(presenter.webSocketRequest, presenter.socketListener);
        } catch (Exception ignore) {
        }
        // Any failure above is caught and ignored, so the result is always 0L, and onComplete does
        // nothing with it.
        return 0L;
    }

    @Override
    protected final void onComplete(Object result) {
    }
}
