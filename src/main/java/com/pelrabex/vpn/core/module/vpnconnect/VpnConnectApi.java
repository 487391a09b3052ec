/*
 * Issues three requests to the main NetworkModule, and each follows one pattern. It puts the
 * inputs into an ordered map, serialises that map to JSON, encrypts the UTF-8 bytes, and places
 * the result under the body key data. It then builds the call through the head builder's Retrofit
 * api service and subscribes with the dispatcher. The plain map, not the encrypted body, is passed
 * to buildRequestHead. The server-list call uses an HttpObjSubscriber with an ApiCallback, while
 * the other two use HttpSubscriber with a TypedCallback.
 */
package com.pelrabex.vpn.core.module.vpnconnect;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.ApiCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpObjSubscriber;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.NetworkModule;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.ServerListInfo;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class VpnConnectApi extends BaseModule {
    /**
     * Each call resolves the module anew through CoreHolder rather than caching it.
     */
    public static NetworkModule getServiceModule() {
        return CoreHolder.getInstance().getMainModule();
    }
    /**
     * For example, type=1 and priority=2 give the JSON {"type":1,"priority":2} before encryption.
     * Encoding or encryption failures are thrown to the caller.
     */
    public static void loadServerLists(int type,int priority, ApiCallback<ServerListInfo> callback) throws Exception {
        // LinkedHashMap keeps insertion order, so the keys serialise in the order they are put.
        Map<String,Object> map = new LinkedHashMap<>();
        map.put("type",type);
        map.put("priority", priority);
        Map<String, Object> params = new LinkedHashMap<>();
        String json = JsonUtils.toJson(map);
        String data = CryptoUtil.getInstance().encrypt(json.getBytes("UTF-8"));
        params.put("data", data);

        RequestDispatcher requestDispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
        RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();

        // The parsed ServerListInfo reaches the ApiCallback through HttpObjSubscriber, unlike the
        // two methods below.
        requestDispatcher.subscribe(headBuilder.retrofitClient.getApiService().getServerLists(headBuilder.buildRequestHead(map), params),
                new HttpObjSubscriber<>(callback,TypeTokenTransform.EnumType.ServerListInfo));
    }
    // 设置通知时间
    public static void updateNoticeTime(int t, TypedCallback<NoticeInfo> callback) throws Exception{
        // t is sent under the key notice, for example notice=30 gives {"notice":30}. The response
        // is parsed as NoticeInfo.
        Map<String,Object> map = new LinkedHashMap<>();
        map.put("notice", t);
        Map<String, Object> params = new LinkedHashMap<>();
        String json = JsonUtils.toJson(map);
        String data = CryptoUtil.getInstance().encrypt(json.getBytes("UTF-8"));
        params.put("data", data);

        RequestDispatcher requestDispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
        RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();

        requestDispatcher.subscribe(headBuilder.retrofitClient.getApiService().setNoticeTime(headBuilder.buildRequestHead(map),params),
                new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.NoticeInfo));
    }
    // 注册FCM
    public static void registerFcmToken(String token,TypedCallback<LoginInfo> callback) throws Exception {
        // The token string is wrapped as {"token":...} and encrypted like the other calls. The
        // reply is parsed with the regist transform into a LoginInfo.
        Map<String,Object> map = new LinkedHashMap<>();
        map.put("token", token);
        Map<String, Object> params = new LinkedHashMap<>();
        String json = JsonUtils.toJson(map);
        String data = CryptoUtil.getInstance().encrypt(json.getBytes("UTF-8"));
        params.put("data", data);

        RequestDispatcher requestDispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
        RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();

        // The call goes to setFcmToken, and the encrypted body is the only payload besides the
        // head.
        requestDispatcher.subscribe(headBuilder.retrofitClient.getApiService().setFcmToken(headBuilder.buildRequestHead(map),params),
                new HttpSubscriber<>(callback,TypeTokenTransform.EnumType.regist));
    }
}
