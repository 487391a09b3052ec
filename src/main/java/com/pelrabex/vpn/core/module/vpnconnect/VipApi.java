/*
 * Sends two VIP-related requests through the main NetworkModule, which CoreHolder supplies. Each
 * method takes the module's request dispatcher and head builder, builds a Retrofit call from the
 * api service, and subscribes to it with an HttpSubscriber. That subscriber is keyed by a
 * TypeTokenTransform type, and the parsed result goes to the caller's TypedCallback. The options
 * call sends its parameters as encrypted JSON. The wealth call sends an empty, unencrypted map.
 */
package com.pelrabex.vpn.core.module.vpnconnect;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.NetworkModule;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VipApi extends BaseModule {
    /**
     * Both request methods call this every time, so they use whatever main module CoreHolder holds
     * at that moment.
     */
    public static NetworkModule getServiceModule() {
        return CoreHolder.getInstance().getMainModule();
    }
    /**
     * The priority value is sent under the key type. Errors from UTF-8 encoding or encryption
     * escape before any request is dispatched.
     */
    public static void loadSvipOptions(int priority, TypedCallback<List<SVipPayInfo>> callback) throws Exception {
        Map<String,Object> map = new LinkedHashMap<>();
        map.put("type",priority);
        // The body carries only the encrypted JSON under data, while the plain map is what
        // buildRequestHead receives.
        Map<String, Object> params = new LinkedHashMap<>();
        String json = JsonUtils.toJson(map);
        String data = CryptoUtil.getInstance().encrypt(json.getBytes("UTF-8"));
        params.put("data", data);

        RequestDispatcher requestDispatcher = VipApi.getServiceModule().getHttpRequester();
        RequestHeadBuilder headBuilder = VipApi.getServiceModule().getHeadBuilder();

        // The SVipOption transform tells the subscriber how to parse the list of SVipPayInfo
        // handed to the callback.
        requestDispatcher.subscribe(headBuilder.retrofitClient.getApiService().getSvipOption(headBuilder.buildRequestHead(map), params),
                new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.SVipOption));
    }

    public static void loadWealthInfo(TypedCallback<WealthInfo> callback){

        // The same empty map is used both for buildRequestHead and as the request body, so nothing
        // is encrypted on this path.
        LinkedHashMap<String,Object> map = new LinkedHashMap<>();

        RequestDispatcher requestDispatcher = VipApi.getServiceModule().getHttpRequester();
        RequestHeadBuilder headBuilder = VipApi.getServiceModule().getHeadBuilder();

        requestDispatcher.subscribe(headBuilder.retrofitClient.getApiService().getWealthInfo(headBuilder.buildRequestHead(map), map),
                new HttpSubscriber<>(callback,TypeTokenTransform.EnumType.WealthInfo));
    }
}
