/*
 * Common base for the three server row holders, letting the adapter cast any holder to one type.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseServerViewHolder extends RecyclerView.ViewHolder {
    public BaseServerViewHolder(View itemView) {
        super(itemView);
    }
}
