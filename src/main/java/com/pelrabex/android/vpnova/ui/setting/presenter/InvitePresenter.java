package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.InviteView;

/**
 * Invite screen presenter. InvitePresenter$1 delivers results through the public callback and
 * drops them while it is null.
 */
public final class InvitePresenter extends BasePresenter implements InviteView {

    public Callback callback;
    private Context mContext;

    public InvitePresenter(final Callback callback, final Context context) {
        this.callback = callback;
        mContext = context;
    }
}
