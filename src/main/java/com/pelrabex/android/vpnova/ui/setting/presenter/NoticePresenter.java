/*
 * Drives the reminder and logout actions of a settings screen through a NoticeView.Callback.
 * setTime goes through VpnConnectApi.updateNoticeTime. updateNotice and loginout build their
 * requests here, with headers from an empty map and a body from body(), and HttpSubscriber hands
 * the parsed reply to NoticeCallback or LogoutCallback. Each of these callbacks reads the
 * presenter's public callback field when the reply arrives and does nothing while it is null.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.android.vpnova.ui.setting.contract.NoticeView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoticePresenter extends BasePresenter implements NoticeView {
    /**
     * Read at reply time by every result handler in this class.
     */
    public Callback callback;

    public NoticePresenter(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Reports onTimeSet for code 0. Any other code gives onTimeSetFailed, and when time is -1 that
     * call comes after onTimeResetFailed. Exceptions while sending are swallowed.
     */
    public void setTime(int time) {
        try {
            // Captured so the anonymous callback reads the presenter's field when the reply comes.
            final NoticePresenter presenter = this;
            CoreHolder.getInstance().getVpnConnectModule();
            // time is captured by the anonymous class, and the failure branch compares against it.
            VpnConnectApi.updateNoticeTime(time, new TypedCallback(this.getRefRegistry()) {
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
                            // Runs for every failure, so a failed -1 request produces two calls:
                            // the reset failure first, then this one.
                            presenter.callback.onTimeSetFailed(commandId);
                        }
                    }
                }
            });
        } catch (Exception ex) {
        }

    }

    /** Loads the user's reminder minutes from the server; NoticeCallback reports them. */
    public void updateNotice() {
        try {
            // Empty request map; both the head and the encrypted body are derived from it.
            Map<String, Object> map = new LinkedHashMap<>();
            RequestHeadBuilder head = VpnConnectApi.getServiceModule().getHeadBuilder();
            // The reply is parsed as NoticeInfo for NoticeCallback.
            VpnConnectApi.getServiceModule().getHttpRequester().subscribe(
                    head.retrofitClient.getApiService().getNoticeTime(head.buildRequestHead(map), body(map)),
                    new HttpSubscriber<>(new NoticeCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.NoticeInfo));
        } catch (Exception ex) {
        }
    }

    /** Logs out on the server; LogoutCallback logs out locally and reports to the view. */
    public void loginout() {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            RequestHeadBuilder head = VpnConnectApi.getServiceModule().getHeadBuilder();
            // The reply is parsed with EnumType.regist, and LogoutCallback ignores the data.
            VpnConnectApi.getServiceModule().getHttpRequester().subscribe(
                    head.retrofitClient.getApiService().logout(head.buildRequestHead(map), body(map)),
                    new HttpSubscriber<>(new LogoutCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.regist));
        } catch (Exception ex) {
        }
    }

    /**
     * Serializes map to JSON, encrypts its UTF-8 bytes and returns a new map holding only the
     * "data" entry. Encoding or encryption errors propagate to the caller's catch.
     */
    private static Map<String, Object> body(Map<String, Object> map) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(map).getBytes("UTF-8")));
        return params;
    }

    /**
     * Logs out locally on code 0 and also on code -5, and reports the result to the view.
     */
    public static final class LogoutCallback extends TypedCallback {
        final NoticePresenter presenter;

        public LogoutCallback(final NoticePresenter presenter, final RefRegistry cache) {
            super(cache);
            this.presenter = presenter;
        }

        @Override
        public final void onResult(final int code, final String desc, final Object data) {
            // While callback is null nothing here runs, including the local logout for code 0 or
            // -5.
            if (this.presenter.callback != null) {
                if (code == 0) {
                    // Reads the stored uid (default "0") before logging out. That uid becomes the
                    // stats sn id, while the stats user id is reset to "0".
                    String userId = ConfigManager.getInstance().getString("app_useruid", "0");
                    StatAgent.getInstance().setUserId("0");
                    StatAgent.getInstance().setSnId(userId);

                    // The local logout comes after the stats update and before the view is told.
                    CoreHolder.getInstance().getUserModule().logout();
                    this.presenter.callback.onLogoutSuccess();
                } else {
                    // -5 is the only failing code that still logs out locally, and the view still
                    // gets onLogoutFailed(-5).
                    if (-5 == code) {
                        String userId = ConfigManager.getInstance().getString("app_useruid", "0");
                        StatAgent.getInstance().setUserId("0");
                        StatAgent.getInstance().setSnId(userId);

                        CoreHolder.getInstance().getUserModule().logout();
                    }
                    this.presenter.callback.onLogoutFailed(code);

                }
            }
        }
    }

    /**
     * Reports only success. A failing code produces no call, so updateNotice never signals a
     * failure to the view.
     */
    public static final class NoticeCallback extends TypedCallback {
        final NoticePresenter presenter;

        public NoticeCallback(final NoticePresenter presenter, final RefRegistry cache) {
            super(cache);
            this.presenter = presenter;
        }

        @Override
        public final void onResult(final int code, final String desc, final Object data) {
            // The cast comes before the checks, and the result is used only when code is 0.
            NoticeInfo noticeInfo = (NoticeInfo) data;
            if (this.presenter.callback != null) {
                if (code == 0)
                    this.presenter.callback.onNoticeLoaded(noticeInfo);
            }
        }
    }
}
