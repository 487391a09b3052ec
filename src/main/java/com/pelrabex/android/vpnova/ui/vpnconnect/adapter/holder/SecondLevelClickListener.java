package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.view.View;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

/**
 * Forwards every tap on a second level row to onItemClick. The listener is called without a null
 * check, so a non-null one is required.
 */
public final class SecondLevelClickListener implements View.OnClickListener {
    final SecondLevelViewHolder val$holder;
    final VpnServerItemInfo val$info;
    final ServerItemActionListener val$listener;

    public SecondLevelClickListener(SecondLevelViewHolder secondLevelViewHolder, ServerItemActionListener serverItemActionListener, VpnServerItemInfo vpnServerItemInfo) {
        this.val$holder = secondLevelViewHolder;
        this.val$listener = serverItemActionListener;
        this.val$info = vpnServerItemInfo;
    }

    @Override
    public final void onClick(View v) {
        this.val$listener.onItemClick(this.val$info);
    }
}
