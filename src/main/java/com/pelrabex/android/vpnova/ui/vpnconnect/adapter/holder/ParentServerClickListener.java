/*
 * Click handler for a parent server row that toggles its expansion or, for a childless parent,
 * selects it. On collapse it asks the action listener to remove the visible descendants, then
 * clears the expand flag, restores the arrow's 3 dp top margin and animates it from 45 to 0
 * degrees. On expand it asks for the children to be inserted, sets the flag, drops the top margin
 * and animates from 0 to 45. These margins and angles match what the adapter applies on bind, so a
 * rebound row looks the same.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.android.support.layout.LayoutCompat;
import com.syvitia.util.DisplayUtil;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

public final class ParentServerClickListener implements View.OnClickListener {
    final ParentServerViewHolder holder;
    final VpnServerItemInfo info;
    final ServerItemActionListener listener;

    public ParentServerClickListener(ParentServerViewHolder parentServerViewHolder, ServerItemActionListener serverItemActionListener, VpnServerItemInfo vpnServerItemInfo) {
        this.holder = parentServerViewHolder;
        this.listener = serverItemActionListener;
        this.info = vpnServerItemInfo;
    }

    @Override
    public final void onClick(View v) {
        // With no listener the click does nothing and the flag stays as it was.
        if (this.listener != null) {
            if (this.info.isExpand()) {
                // Must come before setExpand(false): the adapter counts the rows to remove by
                // walking only expanded items, so clearing the flag first would remove nothing.
                this.listener.onItemCollapse(this.info);
                this.info.setExpand(false);
                LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) this.holder.arrowIcon.getLayoutParams();
                param1.setMargins(DisplayUtil.dp2px(6.0f), DisplayUtil.dp2px(3.0f), 0, 0);
                this.holder.arrowIcon.setLayoutParams(param1);
                LayoutCompat.setMarginStartCompat(param1, DisplayUtil.dp2px(6.0f));
                this.holder.animateArrow(45.0f, 0.0f);
            } else if (this.info.getChildren() == null || this.info.getChildren().size() <= 0) {
                this.listener.onItemClick(this.info);
            } else {
                this.listener.onItemExpand(this.info);
                this.info.setExpand(true);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.holder.arrowIcon.getLayoutParams();
                param.setMargins(DisplayUtil.dp2px(6.0f), 0, 0, 0);
                this.holder.arrowIcon.setLayoutParams(param);
                LayoutCompat.setMarginStartCompat(param, DisplayUtil.dp2px(6.0f));
                this.holder.animateArrow(0.0f, 45.0f);
            }
        }
    }
}
