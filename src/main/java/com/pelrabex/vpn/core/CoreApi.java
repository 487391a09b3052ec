/*
 * Declares the core facade: a shared application Context plus getters for each service module, all
 * served by one CoreModule obtained through CoreHolder. In CoreModule the module getters build
 * each module on first request and return null if construction fails, and initContext just calls
 * setContext.
 */
package com.pelrabex.vpn.core;

import android.content.Context;

import com.pelrabex.vpn.core.callback.Listener;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.NetworkModule;
import com.pelrabex.vpn.core.module.account.AccountHelper;
import com.pelrabex.vpn.core.module.account.AccountLocator;
import com.pelrabex.vpn.core.module.account.AccountModule;
import com.pelrabex.vpn.core.module.account.FileUploader;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;

public interface CoreApi {

    void setContext(Context context);

    void initContext(Context context);

    Context getContext();

    NetworkModule getMainModule();

    AccountModule getUserModule();

    AccountInfo getAccountInfo();

    AccountHelper getAccountLoginModule();

    VpnConnectApi getVpnConnectModule();

    AccountLocator getAccountStateModule();

    VipApi getVpnStateModule();

    FileUploader getAccountSettingsModule();

    void setListener(Listener listener);
}
