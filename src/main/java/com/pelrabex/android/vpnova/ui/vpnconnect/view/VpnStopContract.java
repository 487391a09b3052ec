/*
 * Defines the stop-info request a presenter offers and the callback that receives either the info
 * or the error code.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.view;

import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerStopInfo;

import com.syvitia.app.framework.wl.b.Presenter;

public interface VpnStopContract extends Presenter {

    void requestStopInfo(int eventid, String code, int area, String name);

    interface StopCallback{

        void onStopInfo(int iCode, VpnServerStopInfo info);

        void onStopError(int iErr);
    }

}
