package com.pelrabex.vpn.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/** The app's API calls, with the head of the saved login, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final List<Object> results = new ArrayList<>();

    private TypedCallback<Object> collect() {
        return new TypedCallback<Object>(null) {
            @Override
            public void onResult(int code, String msg, Object data) {
                results.add(code);
                results.add(data);
            }
        };
    }

    /**
     * count is taken from the size before subscribing, so each call waits for its own two entries;
     * with 4 entries already present, it waits for 6.
     */
    private void call(Observable<?> request, TypeTokenTransform.EnumType type) throws Exception {
        int count = results.size() + 2;
        CoreHolder.getInstance().getMainModule().getHttpRequester().subscribe(request, new HttpSubscriber<>(collect(), type));
        backend.await(() -> results.size() >= count);
    }

    /**
     * The parameters are turned into JSON, encoded as UTF-8 bytes, encrypted by CryptoUtil and
     * placed under the single key "data".
     */
    private Map<String, Object> body(Map<String, Object> params) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(params).getBytes("UTF-8")));
        return body;
    }

    @Test
    public void sessionCallsAnswerTheSavedLoginUntilLogout() throws Exception {
        RequestHeadBuilder head = CoreHolder.getInstance().getMainModule().getHeadBuilder();
        ApiService api = head.retrofitClient.getApiService();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("email", "ann@mail.example");
        params.put("pwd", "5f4dcc3b5aa765d61d8327deb882cf99");
        // The name is stored before registering so that the saved login below has it as its user
        // name.
        ConfigManager.getInstance().putString("logined_user", "ann@mail.example");
        ConfigManager.getInstance().commitEdits();

        call(api.regist(head.buildRequestHead(params), body(params)), TypeTokenTransform.EnumType.regist);
        assertEquals(0, results.get(0));
        // Index 0 is the code and index 1 the LoginInfo from the regist reply; saving it lets
        // later heads carry this login.
        CoreHolder.getInstance().getUserModule().saveLogin((LoginInfo) results.get(1));

        // The raw cast is needed because collect() returns a TypedCallback of Object; VipApi sends
        // the request itself, so the wait is written out here for 4 entries.
        VipApi.loadWealthInfo((TypedCallback) collect());
        backend.await(() -> results.size() >= 4);
        assertEquals(0, results.get(2));
        assertTrue(((WealthInfo) results.get(3)).getRemain_time() > 0);

        Map<String, Object> none = new LinkedHashMap<>();
        // The same empty map serves as the head parameters and the body, and the reply is decoded
        // with the regist type; its code is entry 4.
        call(api.logout(head.buildRequestHead(none), none), TypeTokenTransform.EnumType.regist);
        assertEquals(0, results.get(4));
        // Entries 6 and 7 belong to this call, whose code is expected to be -5 once logged out.
        VipApi.loadWealthInfo((TypedCallback) collect());
        backend.await(() -> results.size() >= 8);
        assertEquals(-5, results.get(6));
    }
}
