/*
 * Fetches the current user's invite info and passes it to an InviteResultView.Callback. getInvite
 * serializes an empty map to JSON, encrypts it into the "data" field and builds the headers from
 * the same empty map. InviteInfoCallback casts the reply to VipInvite and calls onInviteInfoLoaded
 * for code 0, or onInviteInfoFailed with the code for any other value.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.InviteResultView;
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
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Invite screen presenter. InviteInfoCallback drops results while the callback is null.
 */
public final class InviteResultPresenter extends BasePresenter implements InviteResultView {

    /**
     * Checked at reply time by InviteInfoCallback; while it is null, replies are discarded.
     */
    public Callback callback;
    private Context mContext;

    public InviteResultPresenter(final Callback callback, final Context context) {
        this.callback = callback;
        mContext = context;
    }

    /**
     * Loads the user's own invite code, time earned and invite count. Exceptions while sending
     * are swallowed with no callback.
     */
    public void getInvite() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            // The request has no fields of its own, so the encrypted body is the JSON of this
            // empty map, {}.
            Map<String, Object> map = new LinkedHashMap<>();
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(map).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder head = VipApi.getServiceModule().getHeadBuilder();
            // EnumType.VipInvite makes the parsed reply the same model type that InvitePresenter
            // receives.
            dispatcher.subscribe(head.retrofitClient.getApiService().getInviteInfo(head.buildRequestHead(map), params),
                    new HttpSubscriber(new InviteInfoCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.VipInvite));
        } catch (Exception ex) {
        }
    }

    public static final class InviteInfoCallback extends TypedCallback
    {
        /**
         * Strong reference to the presenter; only its callback field is read.
         */
        final InviteResultPresenter presenter;

        public InviteInfoCallback(final InviteResultPresenter presenter, final RefRegistry cache)
        {
            super(cache);
            this.presenter = presenter;
        }

        @Override
        public final void onResult(final int code, final String desc, final Object data) {
            // The cast happens before the null and code checks, so on failure only the code is
            // used.
            VipInvite vipInvite = (VipInvite) data;
            if (this.presenter.callback != null) {
                if (code == 0) {
                    this.presenter.callback.onInviteInfoLoaded(vipInvite);
                } else {
                    this.presenter.callback.onInviteInfoFailed(code);
                }
            }
        }
    }
}
