package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.InviteResultView;

/**
 * Invite acceptance presenter. InviteResultPresenter$1 drops results while the callback is null.
 */
public final class InviteResultPresenter extends BasePresenter implements InviteResultView {

    public Callback callback;
    private Context mContext;

    public InviteResultPresenter(final Callback callback, final Context context) {
        this.callback = callback;
        mContext = context;
    }
}
