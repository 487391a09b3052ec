/*
 * Declares the main screen's presenter contract, with an empty view interface.
 */
package com.pelrabex.android.vpnova.ui.main.contract;

import com.syvitia.app.framework.wl.b.Presenter;

public interface MainContract extends Presenter {

    public interface MainContractView {

    }
}
