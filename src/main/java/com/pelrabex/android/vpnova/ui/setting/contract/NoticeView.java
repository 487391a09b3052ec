/*
 * Callback contract for the notice settings screen: logout result, reminder time set or failed,
 * reset failure, and loaded notice info.
 */
package com.pelrabex.android.vpnova.ui.setting.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;

public interface NoticeView extends Presenter {
    interface Callback {
        void onLogoutSuccess();

        void onLogoutFailed(int retCode);

        void onTimeSet();

        void onTimeSetFailed(int retCode);

        void onNoticeLoaded(NoticeInfo noticeInfo);

        void onTimeResetFailed(int retCode);
    }
}
