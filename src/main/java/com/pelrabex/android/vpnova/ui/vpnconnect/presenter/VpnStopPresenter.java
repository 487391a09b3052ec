/*
 * Asks the server for stop information about a VPN event and reports it to a StopCallback.
 * requestStopInfo builds the parameters, sends them encrypted in the body and in plain form to the
 * head builder, and subscribes the call with the dispatcher. The typed callback then routes a zero
 * code to onStopInfo and any other code to onStopError.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.ui.vpnconnect.view.VpnStopContract;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerStopInfo;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VpnStopPresenter extends BasePresenter implements VpnStopContract {

    /**
     * Notified of the outcome; when null, the response is ignored.
     */
    VpnStopContract.StopCallback callback;

    public VpnStopPresenter(VpnStopContract.StopCallback callback) {
        this.callback = callback;
    }

    /**
     * If anything throws while the request is built or sent, the catch ends the call and neither
     * callback method runs.
     */
    @Override
    public void requestStopInfo(int eventid, String code, int area, String name) {

        try {
            Logger.linkLog("getVpnServerStopInfo is start...eventid:" + eventid);
            CoreHolder.getInstance().getVpnConnectModule();

            TypedCallback<VpnServerStopInfo> requestListener = new TypedCallback<VpnServerStopInfo>(getRefRegistry()){
                @Override
                public void onResult(int iErr, String msg, VpnServerStopInfo datas) {
                    if(callback!=null){
                        if (iErr == 0) {
                            Logger.linkLog("getVpnServerStopInfo is ok...eventid:" + eventid);
                            callback.onStopInfo(iErr,datas);
                        }else{
                            Logger.linkLog("getVpnServerStopInfo is err...eventid:" + eventid);
                            callback.onStopError(iErr);
                        }
                    }
                }
            };

            // LinkedHashMap keeps insertion order, so the JSON lists eventid, code, area, name,
            // then down; the channel falls back to an empty string when unset.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("eventid", eventid);
            params.put("code", code);
            params.put("area", area);
            params.put("name", name);
            //用户的渠道
            params.put("down", ConfigManager.getInstance().getString("app_channel", ""));
            // The body holds only the encrypted JSON of the parameters, under the key data; the
            // JSON is turned into UTF-8 bytes before encryption.
            Map<String, Object> bodyParam = new LinkedHashMap<>();
            //encrypt params data
            bodyParam.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(params).getBytes("UTF-8")));

            // The dispatcher and the head builder both come from the same VpnConnectApi service
            // module.
            RequestDispatcher requestDispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder requestHeadBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();

            // The HttpSubscriber converts the response with the stop-info type token and passes it
            // to requestListener.
            requestDispatcher.subscribe(requestHeadBuilder.retrofitClient.getApiService()
                            .getServerConnectStopInfo(requestHeadBuilder.buildRequestHead(params), bodyParam),
                    new HttpSubscriber<>(requestListener, TypeTokenTransform.EnumType.getVpnServerConnectStopInfo));

        }catch (Exception e){
        }
    }


}
