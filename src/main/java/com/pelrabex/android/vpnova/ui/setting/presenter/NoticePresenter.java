package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.NoticeView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;

public final class NoticePresenter extends BasePresenter implements NoticeView {
    public Callback callback;

    public NoticePresenter(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Updates the notice time and reports through onTimeSet or onTimeSetFailed. Exceptions while
     * sending are swallowed with no callback.
     */
    public void setTime(int time) {
        try {
            // The callback is read when the result arrives, so a cleared callback suppresses
            // delivery.
            final NoticePresenter presenter = this;
            CoreHolder.getInstance().getVpnConnectModule();
            VpnConnectApi.updateNoticeTime(time, new TypedCallback(this.getCache()) {
                @Override
                public void onResult(final int commandId, final String errMsg, final Object result) {
                    if (presenter.callback != null) {
                        if (commandId == 0) {
                            presenter.callback.onTimeSet();
                        } else {
                            // -1 resets the time, which reports an extra failure first
                            if(time == -1){
                                presenter.callback.onTimeResetFailed(commandId);
                            }
                            presenter.callback.onTimeSetFailed(commandId);
                        }
                    }
                }
            });
        } catch (Exception ex) {
        }

    }
}
