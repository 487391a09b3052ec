package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.VipSignView;

/**
 * Holds the view callback that SignCallback reports sign results to. The view field is public so
 * that callback can read it.
 */
public final class SettingPresenter extends BasePresenter implements VipSignView {
    public VipSignView.Callback view;
    private Context mContext;

    public SettingPresenter(VipSignView.Callback view, Context context) {
        this.view = view;
        this.mContext = context;
    }

}
