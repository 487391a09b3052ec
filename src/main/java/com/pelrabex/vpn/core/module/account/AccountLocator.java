package com.pelrabex.vpn.core.module.account;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.NetworkModule;

/**
 * Module的操作逻辑
 */
public class AccountLocator extends BaseModule{
    /**
     * Returns the core's main module; identical to AccountHelper.getNetworkModule.
     */
    public static NetworkModule getNetworkModule() {
        return CoreHolder.getInstance().getMainModule();
    }
}
