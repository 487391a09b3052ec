package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.SvipView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;

/*
  @Description: Presenter设置-->会员--->升级到SVIP
 */

public final class SvipPresenter extends BasePresenter implements SvipView {

    SvipView.Callback view;
    private Context mContext;

    public SvipPresenter(final SvipView.Callback callback, final Context context) {
        this.view = callback;
        mContext = context;
    }

    /**
     * Fetches SVIP wealth info and stores its expiry per user before notifying the view. A
     * non-zero command id produces no callback, and exceptions while sending are swallowed.
     */
    public void loadWealthInfo() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            VipApi.loadWealthInfo(new TypedCallback(this.getCache()) {
                @Override
                public void onResult(final int commandId, final String errMsg, final Object data) {
                    WealthInfo result = (WealthInfo) data;
                    if (view == null) {
                        return;
                    }
                    if (commandId == 0) {
                        // Without an account the keys fall back to an empty user id, for example
                        // "_key_svip_expire".
                        String userId = "";
                        if (getAccount() != null) {
                            userId = getAccount().getUserId();
                        }
                        ConfigManager.getInstance().putInt2(userId + "_key_svip_expire", result.getExpire());
                        ConfigManager.getInstance().putInt2(userId + "_key_svip_expire_time", result.getExpire_time());
                        // Values are committed before onWealthLoaded runs.
                        ConfigManager.getInstance().commitEdits();
                        view.onWealthLoaded(result);
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    public static AccountInfo getAccount() {
        return CoreHolder.getInstance().getAccountInfo();
    }
}
