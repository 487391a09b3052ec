/*
 * Turns each RxJava event from a request into one call on an ApiCallback. A response's data string
 * is decrypted with CryptoUtil and parsed by Gson into the type the EnumType selects. The
 * resulting CodeModel is passed whole, with its code and message copied alongside. Errors become
 * negative codes with no payload, and nonzero codes are also logged.
 */
package com.pelrabex.vpn.core.httprequest.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.ref.registry.RegisteredRef;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.httprequest.ApiCallback;
import com.pelrabex.vpn.core.module.vpnconnect.model.CodeModel;
import com.pelrabex.vpn.core.util.CryptoUtil;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class HttpObjSubscriber<T> extends BaseSubscriber<BaseModel<String>> {
    /**
     * Wraps the callback through RegisteredRef; each result calls release() on it and skips the
     * callback if that returns null.
     */
    private final RegisteredRef<T> mApiCallback;

    private TypeTokenTransform.EnumType mType;

    public HttpObjSubscriber(final ApiCallback<T> apiCallback, TypeTokenTransform.EnumType type) {
        this.mApiCallback = RegisteredRef.of(apiCallback);
        this.mType = type;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.linkLog("Subscriber onError :" + e.getMessage());
        callback(e);
    }

    @Override
    public void onNext(BaseModel<String> data) {
        // 请求完成之后正常回调
        callback(data);
    }

    private void callback(BaseModel<String> data)  {
        try {

            if (mApiCallback != null) {
                // A null response gives code -1; a response whose data string is null or empty
                // gives the server's own code with no message or payload.
                if (data == null) {
                    onResult(-1, null, null);
                } else {

                    if (TextUtils.isEmpty(data.getData())) {
                        onResult(data.getCode(),  null, null);
                    } else {
                        try {
                            Gson gson = new Gson();
                            Type typeToken = TypeTokenTransform.getTypeToken(mType);
                            // Decryption, parsing and the assignment to CodeModel all sit in this
                            // try, so a failure in any of them, including a parsed type that is
                            // not a CodeModel, is logged and reported as -1.
                            CodeModel codeModel = gson.fromJson(CryptoUtil.getInstance().decrypt(data.getData()), typeToken);
                            onResult(codeModel.getCode(), codeModel.getMsg(), codeModel);
                        } catch (Exception e) {
                            Logger.linkLog("callback exception :" + e.getMessage());
                            onResult(-1, null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Timeouts and unreachable or refusing hosts map to -999. Other errors, including HttpException
     * and UnknownHostException, give -1 with the exception's message, which may be null.
     */
    private void callback(Throwable e) {
        if (mApiCallback != null) {
            int code = -1;
            String msg = e.getMessage();
            if ("connect timed out".equals(e.getMessage()) || e instanceof SocketTimeoutException
                    || e instanceof TimeoutException || e instanceof NoRouteToHostException || e instanceof ConnectException) {
                code = -999;
                msg = e.getMessage();
            }
            onResult(code, msg, null);
        }
    }

    private void onResult(int code, String msg, Object result) {
        ApiCallback<T> apiCallback = (ApiCallback<T>) mApiCallback.release();
        if (apiCallback != null) {
            apiCallback.onResult(code, msg, result);
        }

        // Logging happens after the callback, so a code of 0 reaches the callback with no log
        // line.
        if (code != 0) {
            Logger.errorLog("HttpSubscriber", "HttpSubscriber ErrorCode:" + code + "," + msg);
        }
    }


}
