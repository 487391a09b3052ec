/*
 * Delivers one request's result to a TypedCallback. The response's data string is decrypted and
 * parsed with Gson into a BaseModel of the type the EnumType selects, and only that model's inner
 * data is passed on with its code and message. Errors map to -1 or -999 with no payload. After the
 * callback runs, a nonzero code is logged, and code -5 also triggers a logout broadcast.
 */
package com.pelrabex.vpn.core.httprequest.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.ref.registry.RegisteredRef;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.util.CryptoUtil;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class HttpSubscriber<T> extends BaseSubscriber<BaseModel<String>> {
    /**
     * Holds the callback through RegisteredRef.of; it is read only through release() in onResult.
     */
    private final RegisteredRef<T> mApiCallback;

    private TypeTokenTransform.EnumType mType;

    public HttpSubscriber(final TypedCallback<T> apiCallback, TypeTokenTransform.EnumType type) {
        this.mApiCallback = RegisteredRef.of(apiCallback);
        this.mType = type;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        callback(e);
    }

    @Override
    public void onNext(BaseModel<String> data) {
        // 请求完成之后正常回调
        callback(data);
    }

    private void callback(BaseModel<String> data) {
        try {
            if (mApiCallback != null) {
                // A null response gives -1; an empty or null data string gives the outer code with
                // no message or payload.
                if (data == null) {
                    onResult(-1, null, null);
                } else {
                    if (TextUtils.isEmpty(data.getData())) {
                        onResult(data.getCode(), null, null);
                    } else {
                        try {
                            Gson gson = new Gson();
                            Type typeToken = TypeTokenTransform.getTypeToken(mType);
                            // Example: with EnumType getUid the token is BaseModel<UidInfo>, so
                            // the callback receives the parsed UidInfo along with the decrypted
                            // payload's own code and message. Any failure here becomes -1.
                            BaseModel<T> model = gson.fromJson(CryptoUtil.getInstance().decrypt(data.getData()), typeToken);
                            onResult(model.getCode(), model.getMsg(), model.getData());
                        } catch (Exception e) {
                            onResult(-1, null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void callback(Throwable e) {
        if (mApiCallback != null) {
            int code = -1;
            String msg = e.getMessage();
            // Besides timeouts, no route and a refused connection, HttpException and
            // UnknownHostException also map to -999. Everything else gives -1.
            if ("connect timed out".equals(e.getMessage()) || e instanceof SocketTimeoutException
                    || e instanceof TimeoutException || e instanceof NoRouteToHostException || e instanceof ConnectException || e instanceof HttpException
                        || e instanceof UnknownHostException) {
                code = -999;
                msg = e.getMessage();
            }
            onResult(code, msg, null);
        }
    }

    private void onResult(int code, String msg, T result) {
        // release() is called for every result; a null return skips the callback but not the
        // logging or logout below.
        TypedCallback apiCallback = (TypedCallback) mApiCallback.release();
        if (apiCallback != null) {
            apiCallback.onResult(code, msg, result);
        }

        if (code != 0) {
            Logger.errorLog("HttpSubscriber", "HttpSubscriber ErrorCode:" + code + "," + msg);
            if(code == -5){
                // On -5 the flag is written and committed before a ResultCode carrying
                // ACTION_LOGIN_OUT is posted on the default EventBus, so subscribers already see
                // the stored value.
                ConfigManager.getInstance().putInt("key_loginout_flag", 0);
                ConfigManager.getInstance().commitEdits();
                ResultCode resultCode = new ResultCode();
                resultCode.action = ResultCode.ACTION_LOGIN_OUT;
                EventBus.getDefault().post(resultCode);
            }
        }
    }


}
