/*
 * Maps each request kind to the Gson Type that its decrypted response is parsed into, for
 * HttpSubscriber and HttpObjSubscriber. Most kinds resolve to a BaseModel wrapping one model
 * class. Two wrap a List, and ServerListInfo is parsed as the bare class with no BaseModel. Each
 * call builds a new TypeToken.
 */
package com.pelrabex.vpn.core.httprequest.model;

import com.google.gson.reflect.TypeToken;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.BannerInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.PayResponse;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.ServerListInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.UidInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.UpdateInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.UseInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipEarn;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipPayResponse;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSign;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSummary;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfoRs;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerStopInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;

import java.lang.reflect.Type;
import java.util.List;

public class TypeTokenTransform {

    /**
     * Each constant names one response shape, and the name need not match the class: regist maps
     * to LoginInfo, and SVipOption maps to a List of SVipPayInfo.
     */
    public enum EnumType {
        getVpnServerLists,
        getVpnServerConnectLists,
        getVpnServerConnectStopInfo,
        getVpnUpdateInfo,
        getUid,
        regist,
        VipSummary,
        VipSign,
        VipInvite,
        ServerListInfo,
        NoticeInfo,
        BannerInfo,
        VipEarn,
        SVipOption,
        WealthInfo,
        PayResponse,
        UseInfo,
        VipPayResponse
    }

    /**
     * A null type makes the switch throw NullPointerException before any case is tried.
     */
    public static Type getTypeToken(EnumType type) {

        switch (type) {
            case getUid:
                // The anonymous subclass lets TypeToken capture the full generic type, such as
                // BaseModel<UidInfo>, which a plain class literal would lose to erasure.
                return new TypeToken<BaseModel<UidInfo>>() {
                }.getType();
            case getVpnServerLists:
                // The list element type is kept, so Gson builds VpnServerInfo objects rather than
                // maps.
                return new TypeToken<BaseModel<List<VpnServerInfo>>>() {
                }.getType();
            case getVpnServerConnectLists:
                return new TypeToken<BaseModel<VpnServerConnectInfoRs>>() {
                }.getType();
            case getVpnServerConnectStopInfo:
                return new TypeToken<BaseModel<VpnServerStopInfo>>() {
                }.getType();
            case getVpnUpdateInfo:
                return new TypeToken<BaseModel<UpdateInfo>>() {
                }.getType();
            case regist:
                return new TypeToken<BaseModel<LoginInfo>>() {
                }.getType();
            case VipSummary:
                return new TypeToken<BaseModel<VipSummary>>() {
                }.getType();
            case VipSign:
                return new TypeToken<BaseModel<VipSign>>() {
                }.getType();

            case VipInvite:
                return new TypeToken<BaseModel<VipInvite>>() {
                }.getType();
            case ServerListInfo:
                // The only token not wrapped in BaseModel: the whole decrypted JSON is read as a
                // ServerListInfo.
                return new TypeToken<ServerListInfo>() {
                }.getType();
            case NoticeInfo:
                return new TypeToken<BaseModel<NoticeInfo>>() {
                }.getType();
            case BannerInfo:
                return new TypeToken<BaseModel<BannerInfo>>() {
                }.getType();
            case VipEarn:
                return new TypeToken<BaseModel<VipEarn>>() {
                }.getType();
            case SVipOption:
                // As with getVpnServerLists, the element type is kept, so each entry becomes an
                // SVipPayInfo.
                return new TypeToken<BaseModel<List<SVipPayInfo>>>() {
                }.getType();
            case WealthInfo:
                return new TypeToken<BaseModel<WealthInfo>>() {
                }.getType();
            case PayResponse:
                return new TypeToken<BaseModel<PayResponse>>() {
                }.getType();
            case VipPayResponse:
                return new TypeToken<BaseModel<VipPayResponse>>() {
                }.getType();
            case UseInfo:
                return new TypeToken<BaseModel<UseInfo>>() {
                }.getType();
            // All eighteen constants have a case, so this null return is reached only by a
            // constant that has no case.
            default:
                return null;
        }
    }

}
