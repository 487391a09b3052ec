/*
 * Callback contract for claiming a VIP reward: the time added on success, or the return code.
 */
package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;

public interface VipEarnView extends Presenter {
    interface Callback {
        void onEarnSuccess(int addTime);

        void onEarnFailed(int retCode);
    }
}
