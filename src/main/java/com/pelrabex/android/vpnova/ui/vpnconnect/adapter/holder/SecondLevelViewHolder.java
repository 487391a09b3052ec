/*
 * Holds a second-level row's container and name views, looked up once from the inflated layout;
 * the adapter sets the name text, background and click handler on each bind.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vpnova.pro.android.R;

public final class SecondLevelViewHolder extends BaseServerViewHolder {
    public LinearLayout container;
    public Context mContext;
    public TextView nameText;

    public SecondLevelViewHolder(View view, Context context) {
        super(view);
        this.mContext = context;
        this.container = (LinearLayout) view.findViewById(R.id.ll_main);
        this.nameText = (TextView) view.findViewById(R.id.tv_vpnserver_name);
    }
}
