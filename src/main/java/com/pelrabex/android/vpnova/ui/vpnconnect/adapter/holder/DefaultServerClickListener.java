/*
 * Click handler for the default server row: each click is passed to the shared action listener as
 * a selection of the captured item, and it never expands anything. It is created anew on every
 * bind, so it carries the item from that bind.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.view.View;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

public final class DefaultServerClickListener implements View.OnClickListener {
    final DefaultServerViewHolder holder;
    final VpnServerItemInfo info;
    final ServerItemActionListener listener;

    public DefaultServerClickListener(DefaultServerViewHolder defaultServerViewHolder, ServerItemActionListener serverItemActionListener, VpnServerItemInfo vpnServerItemInfo) {
        this.holder = defaultServerViewHolder;
        this.listener = serverItemActionListener;
        this.info = vpnServerItemInfo;
    }

    @Override
    public final void onClick(View v) {
        if (this.listener != null) {
            this.listener.onItemClick(this.info);
        }
    }
}
