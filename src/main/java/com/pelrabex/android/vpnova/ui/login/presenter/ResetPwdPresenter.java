/*
 * Sends the two password reset requests: one mails a verification code and one sets the new
 * password. Each method builds an ordered parameter map, builds a request head from it, and sends
 * the same map as an encrypted body through the account network module. SendCodeCallback and
 * ResetPwdResultCallback then pass the server's code to the public callback field. An exception
 * while building or subscribing is reported as code -1 through the matching callback method, and a
 * null callback silences every report.
 */
package com.pelrabex.android.vpnova.ui.login.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.login.contract.ResetPwdView;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.account.AccountHelper;
import com.pelrabex.vpn.core.module.account.AccountLocator;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResetPwdPresenter extends BasePresenter implements ResetPwdView {
    /**
     * Public and nullable. While it is null, the result callbacks report nothing.
     */
    public ResetPwdCallback callback;

    public ResetPwdPresenter(ResetPwdCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks the server to mail a verification code to email. Only failures come back, through
     * onCheckFailed.
     */
    public final void sendCode(String email) {
        try {
            // LinkedHashMap keeps the fields in insertion order, and the same map feeds both the
            // request head and the JSON that is encrypted into the body.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("email", email);
            RequestHeadBuilder headBuilder = AccountLocator.getNetworkModule().getHeadBuilder();
            RequestDispatcher dispatcher = AccountLocator.getNetworkModule().getHttpRequester();
            // The head is built from the plain map, while the body carries only its encrypted
            // form; the subscriber's callback holds this presenter and reads callback only when
            // the reply arrives.
            dispatcher.subscribe(headBuilder.retrofitClient.getApiService().sendCode(headBuilder.buildRequestHead(params), encrypt(params)),
                    new HttpSubscriber(new SendCodeCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.regist));
        } catch (Exception e) {
            // An exception anywhere in building, encrypting or subscribing is reported as code -1,
            // which is distinct from any code the server sends through SendCodeCallback.
            if (callback != null) {
                callback.onCheckFailed(-1);
            }
        }
    }

    /**
     * Sets a new password for email with the mailed code; the password travels as the digest of
     * its trimmed text, as at login.
     */
    public final void resetPwd(String email, String pwd, String code) {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("email", email);
            // A null pwd throws on trim(), and the catch below turns that into
            // onResetPwdFailed(-1).
            params.put("pwd", AccountHelper.digestString(pwd.trim()));
            params.put("code", code);
            RequestHeadBuilder headBuilder = AccountLocator.getNetworkModule().getHeadBuilder();
            RequestDispatcher dispatcher = AccountLocator.getNetworkModule().getHttpRequester();
            dispatcher.subscribe(headBuilder.retrofitClient.getApiService().resetPwd(headBuilder.buildRequestHead(params), encrypt(params)),
                    new HttpSubscriber(new ResetPwdResultCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.regist));
        } catch (Exception e) {
            if (callback != null) {
                callback.onResetPwdFailed(-1);
            }
        }
    }

    /**
     * Wraps the params' JSON, as UTF-8 bytes encrypted by CryptoUtil, under the single key "data",
     * so for email and code the body is one entry, data mapped to the ciphertext; a failing
     * encryption throws to the caller's catch.
     */
    private static Map<String, Object> encrypt(Map<String, Object> params) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(params).getBytes("UTF-8")));
        return body;
    }
}
