/*
 * Callback contract for the SVIP upgrade screen: the plan list, payment success or failure with a
 * return code, and the user's wealth info.
 */
package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;

import java.util.List;

/*
  @Description: Contract设置-->会员--->升级到SVIP
 */

public interface SvipView extends Presenter {
    interface Callback {
        void onPayInfoLoaded(List<SVipPayInfo> payInfo);

        void onPayFailed(int retCode);

        void onPaySuccess();

        /**
         * SvipPresenter calls this only for return code 0, after saving the expire values.
         */
        void onWealthLoaded(WealthInfo wealthInf);
    }
}
