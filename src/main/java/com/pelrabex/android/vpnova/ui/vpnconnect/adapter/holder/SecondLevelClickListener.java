/*
 * Click handler for a second-level server row: every click is forwarded to the action listener as
 * a selection of the captured item. The adapter builds it with its own action listener, which is
 * set when the adapter is constructed and never reassigned.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.view.View;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

public final class SecondLevelClickListener implements View.OnClickListener {
    final SecondLevelViewHolder holder;
    final VpnServerItemInfo info;
    final ServerItemActionListener listener;

    public SecondLevelClickListener(SecondLevelViewHolder secondLevelViewHolder, ServerItemActionListener serverItemActionListener, VpnServerItemInfo vpnServerItemInfo) {
        this.holder = secondLevelViewHolder;
        this.listener = serverItemActionListener;
        this.info = vpnServerItemInfo;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onItemClick(this.info);
    }
}
