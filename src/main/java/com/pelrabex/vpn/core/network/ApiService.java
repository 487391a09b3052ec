/*
 * Declares the backend's POST endpoints as a Retrofit interface, whose implementation Retrofit
 * generates at runtime. Every method has the same shape. It names a path under the client's base
 * url, sends the head map as HTTP headers through @HeaderMap and the body map through the client's
 * converter, and returns an RxJava 1 Observable of BaseModel<String>. Callers get the head from
 * RequestHeadBuilder.buildRequestHead and subscribe to the Observable. The paths fall into three
 * groups: device and server calls, user account calls, and vip and svip calls. The interface holds
 * no logic of its own, so adding an endpoint means adding one annotated method of the same shape.
 */
package com.pelrabex.vpn.core.network;

import com.pelrabex.vpn.core.httprequest.model.BaseModel;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend API. Every call posts the head built by RequestHeadBuilder and a body
 * {"data": CryptoUtil-encrypted JSON}; the reply is {code, msg, data} with data encrypted.
 */
public interface ApiService {

    // Device and servers
    @POST("api/uid")
    Observable<BaseModel<String>> getUid(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    /**
     * As with every method here, the returned Observable is cold. No request goes out until
     * something subscribes, and a second subscription or a retry operator posts the same head and
     * body again.
     */
    @POST("api/update")
    Observable<BaseModel<String>> getUpdateInfo(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/server/list")
    Observable<BaseModel<String>> getServerLists(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/server/connect")
    Observable<BaseModel<String>> getServerConnectLists(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/server/stop")
    Observable<BaseModel<String>> getServerConnectStopInfo(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/banner")
    Observable<BaseModel<String>> getBanner(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/useinfo")
    Observable<BaseModel<String>> getUseInfo(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/notice/get")
    Observable<BaseModel<String>> getNoticeTime(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/notice/set")
    Observable<BaseModel<String>> setNoticeTime(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/fcm")
    Observable<BaseModel<String>> setFcmToken(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    // Account
    @POST("api/user/regist")
    Observable<BaseModel<String>> regist(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/user/login")
    Observable<BaseModel<String>> login(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/user/code")
    Observable<BaseModel<String>> sendCode(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/user/resetpwd")
    Observable<BaseModel<String>> resetPwd(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/user/logout")
    Observable<BaseModel<String>> logout(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    // VIP and SVIP
    @POST("api/vip/summary")
    Observable<BaseModel<String>> getVipSummary(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/vip/sign")
    Observable<BaseModel<String>> vipSign(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/vip/earn")
    Observable<BaseModel<String>> vipEarn(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/vip/isinvite")
    Observable<BaseModel<String>> getIsInvite(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/vip/invite")
    Observable<BaseModel<String>> getInviteInfo(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/vip/invitecode")
    Observable<BaseModel<String>> postInviteCode(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/vip/pay")
    Observable<BaseModel<String>> setSubscriptionPurchaseForVip(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/svip/options")
    Observable<BaseModel<String>> getSvipOption(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/svip/wealth")
    Observable<BaseModel<String>> getWealthInfo(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);

    @POST("api/svip/pay")
    Observable<BaseModel<String>> setSubscriptionPurchase(@HeaderMap Map<String, String> head, @Body Map<String, Object> body);
}
