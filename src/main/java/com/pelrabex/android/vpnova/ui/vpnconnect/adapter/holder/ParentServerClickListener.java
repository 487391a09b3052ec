package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.syvitia.util.DisplayUtil;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;

/**
 * Tap handler for parent rows. It updates the item's expand flag and the arrow only after the
 * listener has changed the list.
 */
public final class ParentServerClickListener implements View.OnClickListener {
    final ParentServerViewHolder val$holder;
    final VpnServerItemInfo val$info;
    final ServerItemActionListener val$listener;

    public ParentServerClickListener(ParentServerViewHolder parentServerViewHolder, ServerItemActionListener serverItemActionListener, VpnServerItemInfo vpnServerItemInfo) {
        this.val$holder = parentServerViewHolder;
        this.val$listener = serverItemActionListener;
        this.val$info = vpnServerItemInfo;
    }

    @Override
    public final void onClick(View v) {
        // With a null listener the tap is ignored and the expand state stays unchanged.
        if (this.val$listener != null) {
            // An expanded parent collapses, a parent without children acts as a plain server
            // click, and any other parent expands.
            if (this.val$info.isExpand()) {
                this.val$listener.onItemCollapse(this.val$info);
                this.val$info.setExpand(false);
                LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) this.val$holder.arrowIcon.getLayoutParams();
                // The collapsed arrow gets a 3dp top margin and the expanded one none. Both keep a
                // 6dp left margin.
                param1.setMargins(DisplayUtil.dp2px(6.0f), DisplayUtil.dp2px(3.0f), 0, 0);
                this.val$holder.arrowIcon.setLayoutParams(param1);
                com.android.support.layout.LayoutCompat.setMarginStartCompat(param1, DisplayUtil.dp2px(6.0f));
                this.val$holder.animateArrow(45.0f, 0.0f);
            } else if (this.val$info.getChildren() == null || this.val$info.getChildren().size() <= 0) {
                this.val$listener.onItemClick(this.val$info);
            } else {
                this.val$listener.onItemExpand(this.val$info);
                this.val$info.setExpand(true);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.val$holder.arrowIcon.getLayoutParams();
                param.setMargins(DisplayUtil.dp2px(6.0f), 0, 0, 0);
                this.val$holder.arrowIcon.setLayoutParams(param);
                com.android.support.layout.LayoutCompat.setMarginStartCompat(param, DisplayUtil.dp2px(6.0f));
                this.val$holder.animateArrow(0.0f, 45.0f);
            }
        }
    }
}
