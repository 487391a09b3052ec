/*
 * Claims a VIP time reward of a given type and reports it to a VipEarnView.Callback. earnVipReward
 * first builds an anonymous TypedCallback. It then sends the type as encrypted JSON in the "data"
 * field, with headers built from the same map. The reply is parsed as VipEarn and yields either
 * the added time or the failing code.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.VipEarnView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipEarn;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VipEarnPresenter extends BasePresenter implements VipEarnView{

    /**
     * Read at reply time and in the exception path; while it is null, nothing is reported.
     */
    Callback callback;
    private Context mContext;

    public VipEarnPresenter(final Callback callback, final Context context) {
        this.callback = callback;
        mContext = context;
    }

    /**
     * Unlike most presenters here, an exception while building or sending the request reports
     * onEarnFailed(-1).
     */
    public  void earnVipReward(String type){
        try {
            CoreHolder.getInstance().getVpnStateModule();
            TypedCallback typedCallback = new TypedCallback(getRefRegistry()) {
                @Override
                public void onResult(final int commandId, final String errMsg, final Object data) {
                    // The cast comes before the checks, and vipEarn is read only on code 0.
                    VipEarn vipEarn = (VipEarn) data;
                    if (callback != null) {
                        if (commandId == 0) {
                            // The reward's get_time is passed through as addTime.
                            callback.onEarnSuccess(vipEarn.getGet_time());
                        } else {
                            callback.onEarnFailed(commandId);
                        }
                    }
                }
            };

            Map<String, Object> map = new LinkedHashMap<>();
            // A type t is serialized as {"type":"t"} before encryption.
            map.put("type", type);
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(map).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder head = VipApi.getServiceModule().getHeadBuilder();
            dispatcher.subscribe(head.retrofitClient.getApiService().vipEarn(head.buildRequestHead(map), params), new HttpSubscriber(typedCallback, TypeTokenTransform.EnumType.VipEarn));
        } catch (Exception ex) {
            if (this.callback != null) {
                this.callback.onEarnFailed(-1);
            }
        }
    }
}
