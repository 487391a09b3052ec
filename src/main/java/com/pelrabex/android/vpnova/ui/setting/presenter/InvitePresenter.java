/*
 * Sends a friend's invite code to the server and routes the reply to an InviteView.Callback.
 * postCode puts the code in a map, serializes it to JSON, encrypts the UTF-8 bytes into the "data"
 * body field, and builds the headers from the same plain map. The request is subscribed with a
 * PostCodeCallback, which casts the reply data to VipInvite. On success that callback records a
 * per-user flag in ConfigManager before notifying the view.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.InviteView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Invite code screen presenter. PostCodeCallback delivers results through the public callback and
 * drops them while it is null.
 */
public final class InvitePresenter extends BasePresenter implements InviteView {

    /**
     * Read when the reply arrives, not when postCode runs, so setting it to null before then drops
     * the result.
     */
    public Callback callback;
    private Context mContext;

    public InvitePresenter(final Callback callback, final Context context) {
        this.callback = callback;
        mContext = context;
    }

    /**
     * Claims a friend's invite code; the result goes to onCodeAccepted or onCodeFailed.
     * Exceptions while sending are swallowed with no callback.
     */
    public void postCode(String code) {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("code", code);
            Map<String, Object> params = new LinkedHashMap<>();
            // The body has the single key "data"; a code such as AB12 is serialized as
            // {"code":"AB12"} and then encrypted.
            params.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(map).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder head = VipApi.getServiceModule().getHeadBuilder();
            // The headers come from the unencrypted map, while the encrypted params form the body;
            // EnumType.VipInvite selects how the reply is parsed.
            dispatcher.subscribe(head.retrofitClient.getApiService().postInviteCode(head.buildRequestHead(map), params),
                    new HttpSubscriber(new PostCodeCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.VipInvite));
        } catch (Exception ex) {
        }
    }

    public static final class PostCodeCallback extends TypedCallback
    {
        /**
         * Holds the presenter so that its callback field is checked at result time.
         */
        final InvitePresenter presenter;

        public PostCodeCallback(final InvitePresenter presenter, final RefRegistry cache)
        {
            super(cache);
            this.presenter = presenter;
        }

        @Override
        public final void onResult(final int code, final String desc, final Object data) {
            // The cast comes before the code check, so a null data value passes through as null.
            VipInvite vipInvite = (VipInvite) data;
            if (this.presenter.callback != null) {
                if (code == 0) {
                    // The flag key is the user id followed by is_invite_friend, e.g. user 1234
                    // gives "1234is_invite_friend"; it is written only when account info exists,
                    // but the view is notified either way.
                    AccountInfo info = CoreHolder.getInstance().getAccountInfo();
                    if (info != null) {
                        ConfigManager.getInstance().putBoolean(info.getUserId() + "is_invite_friend", true);
                        // The commit runs before onCodeAccepted, so the flag is saved before the
                        // view reacts.
                        ConfigManager.getInstance().commitEdits();
                    }
                    this.presenter.callback.onCodeAccepted(vipInvite);
                } else {
                    this.presenter.callback.onCodeFailed(code);
                }
            }
        }
    }
}
