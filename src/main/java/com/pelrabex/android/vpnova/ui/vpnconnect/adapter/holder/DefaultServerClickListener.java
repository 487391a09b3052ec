package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.view.View;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

/**
 * The default row never expands. A tap always goes to onItemClick, and with a null listener the
 * tap does nothing.
 */
public final class DefaultServerClickListener implements View.OnClickListener {
    final DefaultServerViewHolder val$holder;
    final VpnServerItemInfo val$info;
    final ServerItemActionListener val$listener;

    public DefaultServerClickListener(DefaultServerViewHolder defaultServerViewHolder, ServerItemActionListener serverItemActionListener, VpnServerItemInfo vpnServerItemInfo) {
        this.val$holder = defaultServerViewHolder;
        this.val$listener = serverItemActionListener;
        this.val$info = vpnServerItemInfo;
    }

    @Override
    public final void onClick(View v) {
        if (this.val$listener != null) {
            this.val$listener.onItemClick(this.val$info);
        }
    }
}
