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
         * server列表加载开始
         */
        void onLoadStarted();

        /**
         * server列表加载结束
         */
        void onLoadFinished();

        /**
         * server列表加载失败
         */
        void onLoadFailed();

        /**
         * 列表中没有选中的server,刷新页面
         * @param info  (选中的VpnServerItemInfo的实例,没有传null)
         */
        void onServerSelected(VpnServerItemInfo info);

        /**
         * 刷新页面
         */
        void onServerItemChanged(VpnServerItemInfo info, boolean isVip);

        /**
         * webView中连接信息回调
         */
        void onServerConnectInfo(VpnServerConnectInfo connectInfo);

        /**
         * 连接背景的更换 动画变换
         * @param canClick  是否可点击可连接VPN,有可连接的服务器时才允许连接(isVip用户默认都可连接)
         * @param freeUser   只供AD使用. 作用是广告判断控制是否播放看视频获取连接时长. VIP_USER 永不展示
         */
        void onConnectStateChanged(boolean connecting, boolean adshow, boolean canClick, String freeUser, String serverLocal);

        /**
         * VPN状态
         * @param isConnect true-开启 ;false-关闭
         */
        void onVpnStatusChanged(final Boolean isConnect);

        /**
         *  更新流量信息
         */
        void onVpnStatusUpdated(Boolean isUse, boolean freeUser);

        /**
         * 广告和升级Vip的显示隐藏
         */
        void setAdVisible(final boolean show);

        /**
         * 连接按钮是否可点击
         */
        void setConnectEnabled(final boolean enability);

        /**
         * ProgressBar 是否显示
         */
        void setProgressVisible(final boolean show);

        /**
         * Errors and warnings arrive as bare int codes, and the implementer decides what each one
         * shows.
         */
        void onErrorCode(int code);

        void onWarningCode(int code);
    }

}
