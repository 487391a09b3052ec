package com.pelrabex.android.vpnova.ui.main.contract;

import com.syvitia.app.framework.wl.b.Presenter;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfo;

/**
 * VPN 连接ui 与 presenter 层的接口
 */
public interface VpnConnectContract extends Presenter{
    /**
     * Implemented by the VPN connect screen. The presenter reports list loading, server selection,
     * connection and traffic state through these calls.
     */
    public interface VpnConnectView{

        /**
         * The control socket stayed down through the connection retries.
         */
        void onRetriesExhausted();

        /**
         * The uid reply carries a login-out push other than the stored one.
         */
        void onLoginOutPush();

        /**
         * The uid reply arrived and its uid is stored.
         */
        void onUidLoaded();

        /**
         * 列表中没有选中的server,刷新页面
         * @param info  (选中的VpnServerItemInfo的实例,没有传null)
         */
        void onServerSelected(VpnServerItemInfo info);

        /**
         * 刷新页面
         */
        void onServerItemChanged(VpnServerItemInfo info, boolean isServerMissing);

        /**
         * The selected server's connect info (node address and port) arrived
         */
        void onServerConnectInfo(VpnServerConnectInfo connectInfo);

        /**
         * The update info: whether a newer version exists and must be installed, its notes and URL.
         * @param isForceUpdate  the update is required
         * @param content   the notes of the new version
         */
        void onUpdateInfo(boolean isManual, boolean isUpdate, boolean isForceUpdate, String content, String url);

        /**
         * VPN状态
         * @param isConnect true-开启 ;false-关闭
         */
        void onVpnStatusChanged(final Boolean isConnect);

        /**
         *  The node tested again after its control socket failed
         */
        void onVpnStatusUpdated(Boolean isUse, boolean isLongTime);

        /**
         * Whether the invite entry shows
         */
        void setInviteVisible(final boolean show);

        /**
         * Whether a notice push is there to show
         */
        void onNoticeChecked(final boolean hasNotice);

        /**
         * Whether the internet is reached through the tunnel
         */
        void onValidityTested(final boolean reachable);

        /**
         * Errors and warnings arrive as bare int codes, and the implementer decides what each one
         * shows.
         */
        void onErrorCode(int code);

        void onWarningCode(int code);
    }

}
