/*
 * Reopens the presenter's websocket on a background task, reusing the OkHttpClient, request and
 * listener already held by the presenter, such as those ServerConnectTask builds.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import com.pelrabex.vpn.core.task.VoidTask;

public final class ReconnectTask extends VoidTask {
    final VpnConnectPresenter presenter;

    public ReconnectTask(VpnConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final Object doInBackground(Object params) {
        return reconnectWebSocket();
    }

    private Long reconnectWebSocket() {
        // Both flags are cleared before the new socket is requested so that neither reflects the
        // old connection.
        presenter.socketOpened = false;
        presenter.pingAcked = false;
        try {
            presenter.webSocketCall = presenter.okHttpClient.newWebSocket(presenter.webSocketRequest, presenter.socketListener);
        } catch (Exception ignore) {
        }
        return 0L;
    }

    @Override
    protected final void onComplete(Object result) {
    }
}
