package com.pelrabex.android.vpnova.presenter;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;

/**
 * Utility class for vip status determination.
 */
public final class VipStatus {

    /**
     * Determine if current user is Free user, i.e. neither an SVIP nor a VIP user.
     *
     * @return true if current user is Free user; otherwise, false.
     */
    public static boolean isFreeUser() {
        // No account, or any exception, counts as a free user.
        try {
            AccountInfo account = CoreHolder.getInstance().getAccountInfo();
            if (account == null) {
                return true;
            }

            String userId = account.getUserId();
            // Determine if current account is SVIP
            int svipFlag = ConfigManager.getInstance().getInt(userId + "_key_svip_expire", 0);
            int svipExpire = ConfigManager.getInstance().getInt(userId + "_key_svip_expire_time", 0);
            // The expiry must be strictly after now, e.g. expiry 1000 at now 1000 s counts as
            // free.
            boolean isFree = (svipExpire <= (System.currentTimeMillis() / 1000) || svipFlag != 1);

            // If SVIP not exist, check if VIP for current account exist
            if (isFree) {
                int vipType = ConfigManager.getInstance().getInt(userId + "_key_vip_type", 0);
                int vipFlag = ConfigManager.getInstance().getInt(userId + "_key_vip_expire", 0);
                int vipExpire = ConfigManager.getInstance().getInt(userId + "_key_vip_expire_time", 0);
                // VIP counts only with a type above 1, flag 1 and an expiry in the future, so
                // types 0 and 1 stay free.
                return !(vipType > 1 && vipFlag == 1 && vipExpire > (System.currentTimeMillis() / 1000));
            }

            // Reached only with an active SVIP, so this is always false.
            return isFree;
        } catch (Exception ex) {
            // ignore exceptions
        }

        return true;
    }

    /** True for a current SVIP or VIP user: the opposite of isFreeUser. */
    public static boolean isVipUser() {
        return !isFreeUser();
    }
}
