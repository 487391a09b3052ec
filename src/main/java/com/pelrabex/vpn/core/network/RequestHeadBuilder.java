/*
 * Builds the header map sent with API calls. It takes the current account from CoreHolder, the
 * stored device uid from ConfigManager, the app version code, the system language, and an MD5 of
 * the request parameters as JSON. The RetrofitClient is initialised once, when the builder is
 * constructed; buildRequestHead is then called for each request.
 */
package com.pelrabex.vpn.core.network;

import android.content.Context;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountHelpInfo;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.client.RetrofitClient;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.syvitia.util.AppUtils;
import com.syvitia.util.Md5Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the API client and builds the head of each request: who asks (user id and session,
 * device uid), app version and language, and the MD5 of the request parameters.
 */
public class RequestHeadBuilder {
    public final RetrofitClient retrofitClient = new RetrofitClient();
    private final Context mContext;

    public RequestHeadBuilder(Context context) {
        mContext = context;
        // Runs once here, so the client is ready as soon as the builder exists.
        retrofitClient.init();
    }

    public Map<String, String> buildRequestHead(Map<String, Object> params) {
        // LinkedHashMap keeps the insertion order below, and Retrofit's header map sends headers
        // in that order.
        Map<String, String> head = new LinkedHashMap<>();
        AccountInfo account = CoreHolder.getInstance().getAccountInfo();
        AccountHelpInfo help = account != null ? account.getAccountHelpInfo() : null;
        // With no account or no user id the head carries uid "0"; the session line below falls
        // back to "". Neither value is ever null.
        head.put("uid", account != null && account.getUserId() != null ? account.getUserId() : "0");
        head.put("session", help != null && help.getSessionKey() != null ? help.getSessionKey() : "");
        head.put("snid", ConfigManager.getInstance().getString("app_useruid", "0"));
        head.put("version", String.valueOf(AppUtils.getAppVersionCode(mContext)));
        head.put("lang", ConfigManager.getSystemLanguage());
        // Gson writes map entries in iteration order. The same entries held in a map with a
        // different order therefore give different JSON text, and so a different sign.
        head.put("sign", Md5Utils.md5Text(JsonUtils.toJson(params)));
        return head;
    }
}
