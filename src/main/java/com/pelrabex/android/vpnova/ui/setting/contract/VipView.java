/*
 * Callback contract for the VIP screen. VipPresenter delivers the config tiles, the plan list, the
 * VIP summary and the payment result here.
 */
package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.Config;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSummary;

import java.util.List;

public interface VipView extends Presenter {
    interface Callback {
        void onConfigLoaded(List<Config> data);

        void onPayInfoLoaded(List<SVipPayInfo> payInfo);

        void onPaySuccess();

        void onVipSummaryLoaded(VipSummary vipSummary);

        /**
         * Gets either the request's return code or, when the request succeeded, the payment status
         * from the reply.
         */
        void onPayFailed(int retCode);

        void onSummaryFailed(int retCode);
    }
}
