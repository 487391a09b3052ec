/*
 * Holds the default row's container and icon views, looked up once from the inflated layout, plus
 * the level the adapter passes at creation and later reads to pick the icon.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vpnova.pro.android.R;

public final class DefaultServerViewHolder extends BaseServerViewHolder {
    public LinearLayout container;
    public ImageView iconView;
    public Context mContext;
    public int vipLevel;

    public DefaultServerViewHolder(int vipLevel, View view, Context context) {
        super(view);
        this.vipLevel = vipLevel;
        this.mContext = context;
        this.container = (LinearLayout) view.findViewById(R.id.ll_main);
        this.iconView = (ImageView) view.findViewById(R.id.iv_vpnserver_icon);
    }
}
