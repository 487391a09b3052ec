package com.pelrabex.vpn.core.module.vpnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.ApiCallback;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.ServerListInfo;
import com.pelrabex.vpn.core.result.ResultCode;
import com.syvitia.app.common.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests through RequestDispatcher, RetrofitClient and the reply subscribers against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnConnectApiTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Callbacks append the code and then the data, and the subscriber appends event actions, so
     * the order of entries is what the asserts check.
     */
    private final List<Object> results = new ArrayList<>();

    private ApiCallback<ServerListInfo> serverListCallback() {
        // Each reply adds two entries, so waiting for a size of at least 2 means one reply has
        // been handled.
        return new ApiCallback<ServerListInfo>(null) {
            @Override
            public void onResult(int code, String msg, Object data) {
                results.add(code);
                results.add(data);
            }
        };
    }

    @Test
    public void serverListReplyIsDecodedIntoTheCallback() throws Exception {
        VpnConnectApi.loadServerLists(2, 0, serverListCallback());

        backend.await(() -> results.size() >= 2);
        assertEquals(0, results.get(0));
        ServerListInfo info = (ServerListInfo) results.get(1);
        assertEquals("United States", info.getData().get(0).getName());
        assertEquals(2, info.getData().get(0).getSon().size());
        // received logs each request as its path followed by its JSON body, so this shows that
        // type 2 was sent.
        assertTrue(backend.server.received.get(0).startsWith("server/list {\"type\":2"));
    }

    @Test
    public void refusedConnectionGivesMinus999() throws Exception {
        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // request is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApiUrls.serverBaseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        // Components are initialised again after changing the base URL, the same order BackendRule
        // uses after pointAt, so requests go to the closed port.
        CoreHolder.getInstance().getMainModule().initComponents();

        VpnConnectApi.loadServerLists(2, 0, serverListCallback());

        backend.await(() -> results.size() >= 2);
        assertEquals(-999, results.get(0));
    }

    /**
     * The class is inner, not static, so onEvent can add to this test's results list.
     */
    public class LogoutSubscriber {
        @Subscribe
        public void onEvent(ResultCode event) {
            results.add(event.action);
        }
    }

    @Test
    public void loggedOutReplyPostsTheLogoutEvent() throws Exception {
        // The flag starts at 7, and the final assert reads it with a default of 7, so reading 0
        // shows it was written as 0 rather than merely missing.
        ConfigManager.getInstance().putInt("key_loginout_flag", 7);
        ConfigManager.getInstance().commitEdits();
        LogoutSubscriber subscriber = new LogoutSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            VpnConnectApi.updateNoticeTime(30, new TypedCallback<NoticeInfo>(null) {
                @Override
                public void onResult(int code, String msg, NoticeInfo data) {
                    results.add(code);
                }
            });

            // The callback's code comes first and the event action second, as the asserts below
            // expect.
            backend.await(() -> results.size() >= 2);
        } finally {
            // Unregistering in finally keeps the subscriber off the shared default bus even when
            // the wait throws.
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(-5, results.get(0));
        assertEquals(ResultCode.ACTION_LOGIN_OUT, results.get(1));
        assertEquals(0, ConfigManager.getInstance().getInt("key_loginout_flag", 7));
    }
}
