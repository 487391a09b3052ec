/*
 * Static account helpers: one fetches the core's main module as a NetworkModule, and one returns
 * an MD5 text digest, passing null through as null.
 */
package com.pelrabex.vpn.core.module.account;

import com.syvitia.util.Md5Utils;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.NetworkModule;

public class AccountHelper extends BaseModule {

    /**
     * Returns the same core main module as AccountLocator.getNetworkModule.
     */
    public static NetworkModule getNetworkModule() {
        return CoreHolder.getInstance().getMainModule();
    }

    public static String digestString(String src) {
        if (src == null) {
            return null;
        }
        return Md5Utils.md5Text(src);
    }
}
