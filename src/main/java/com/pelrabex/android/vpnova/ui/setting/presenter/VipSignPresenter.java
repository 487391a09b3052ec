/*
 * Sends the VIP check-in request and routes its reply through SignCallback, which reads the public
 * view field to reach the screen. The body is a map serialized to JSON, encrypted and sent under
 * the data key, and the same map also feeds the request header builder.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.VipSignView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VipSignPresenter extends BasePresenter implements VipSignView {
    /**
     * Shared with SignCallback; when null, later replies are dropped without notifying anything.
     */
    public VipSignView.Callback view;
    private Context mContext;

    public VipSignPresenter(VipSignView.Callback view, Context context) {
        this.view = view;
        this.mContext = context;
    }

    /**
     * Sends today's check-in; SignCallback reports the VipSign to the view. Exceptions while
     * sending are swallowed with no callback.
     */
    public void vipSign() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            // map is never filled here, so both the encrypted body and the header are built from
            // an empty map.
            Map<String, Object> map = new LinkedHashMap<>();
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(map).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder head = VipApi.getServiceModule().getHeadBuilder();
            // The subscriber is tagged with the VipSign transform type, which matches the cast
            // SignCallback applies to its result.
            dispatcher.subscribe(head.retrofitClient.getApiService().vipSign(head.buildRequestHead(map), params),
                    new HttpSubscriber(new SignCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.VipSign));
        } catch (Exception ex) {
        }
    }
}
