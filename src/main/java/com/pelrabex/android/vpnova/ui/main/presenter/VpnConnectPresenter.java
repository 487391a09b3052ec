/*
 * Drives the main VPN screen by sending HTTP requests through the core module's request
 * dispatcher, turning each response into calls on VpnConnectView and saving some results in
 * ConfigManager. Server choice runs in order: fetchRandomVpnServer hands a random item to the
 * view, the selectedServer field must then be set before fetchConnectServerInfo reads it, and that
 * call stores the first returned endpoint in connectInfo. testServerConnect and retryConnect then
 * probe that endpoint with a plain TCP connect. A WebSocket listener times the echo of a fixed
 * ping message and posts ResultCode events on EventBus instead of calling the view. Static helpers
 * switch API base URLs and check link formats.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.libstatistics.config.StatConfig;
import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.android.vpnova.ui.main.contract.VpnConnectContract;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.ApiCallback;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.BannerInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.PushInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.ServerListInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.UidInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.UpdateInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerConnectInfoRs;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.report.ClickReport;
import com.pelrabex.vpn.core.report.ExceptionReport;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.task.VoidTask;
import com.pelrabex.vpn.core.util.Base64Utils;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.DateUtils;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.util.VpnKeyUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

import bolts.Task;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the screen's shared state: connectInfo and selectedServer are read by both the request
 * methods and the WebSocket failure report, and the retry counters are kept between retryConnect
 * calls.
 */
public final class VpnConnectPresenter extends BasePresenter implements VpnConnectContract {
    /**
     * Set from the first entry of a successful fetchConnectServerInfo response; retryConnect
     * probes it and the WebSocket failure report reads its address, port and event id.
     */
    public VpnServerConnectInfo connectInfo;
    public BannerInfo banner;
    /**
     * Set by fetchUidAndPush only when a notice push with non-empty content arrives.
     */
    public PushInfo noticePush;
    /**
     * Read by fetchConnectServerInfo for code, area and name, and by the failure report; no method
     * shown here assigns it.
     */
    public VpnServerItemInfo selectedServer;
    /**
     * When true, the WebSocket callbacks still post EventBus results but skip the statistics
     * events.
     */
    public boolean isDestroyed;

    /**
     * Sent once the socket opens; onMessage counts as success only an incoming text equal to this
     * exact string, so the server is expected to echo it back unchanged.
     */
    private final String pingMessage = "42[\"delay\",{\"id\":1,\"body\":1111111}]";

    private int unusedCounter = 0;
    VpnConnectContract.VpnConnectView view;
    Context mContext;
    OkHttpClient okHttpClient;
    WebSocket webSocketCall;
    Request webSocketRequest;
    /**
     * Number of TCP re-tests made since the last reset; retryConnect stops and resets after three.
     */
    public int retryCount = 0;
    /**
     * Counts retryConnect calls without the flag; retries begin only after it passes 30.
     */
    public int failureCount = 0;
    public int spareCounter;
    /**
     * Set in onOpen and required by onMessage, so an echo cannot be counted before the open time
     * is known.
     */
    boolean socketOpened = false;
    /**
     * Set once the echo arrives; onFailure then posts its result but skips the failure report.
     */
    boolean pingAcked = false;
    /**
     * Start point for the latency sent in the RESULT_409 event.
     */
    long openTimeMillis = 0L;
    public boolean isCancelled = false;

    /**
     * Callbacks arrive on OkHttp's own threads, which is why results are posted on EventBus rather
     * than passed straight to the view.
     */
    WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public final void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            Logger.linkLog("##################### onOpen");
            socketOpened = true;
            // The time is taken just before the ping is sent, so the measured latency is the round
            // trip from open to echo.
            openTimeMillis = System.currentTimeMillis();
            webSocket.send(pingMessage);
        }

        @Override
        public final void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Logger.linkLog("##################### onMessage");
            // Messages that are not the exact echo are ignored. Example: open at 1000 ms, echo at
            // 1180 ms gives latencyMs 180 and the message "180".
            if (socketOpened && pingMessage.equals(text)) {
                Logger.linkLog("##################### onMessage ok");
                long latencyMs = System.currentTimeMillis() - openTimeMillis;
                ResultCode resultCode = new ResultCode();
                resultCode.action = ResultCode.RESULT_409;
                resultCode.message = String.valueOf(latencyMs);
                EventBus.getDefault().post(resultCode);
                pingAcked = true;
                if (!isDestroyed) StatAgent.getInstance().onEvent(new ClickReport("B00000089"));
            }
        }

        @Override
        public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Every failure posts RESULT_408, even after a successful echo; only the statistics
            // report depends on pingAcked.
            super.onFailure(webSocket, t, response);
            Logger.linkLog("##################### onFailure");
            ResultCode resultCode = new ResultCode();
            resultCode.action = ResultCode.RESULT_408;
            EventBus.getDefault().post(resultCode);
            if (!pingAcked && !isDestroyed) {
                StatAgent.getInstance().onEvent(new ClickReport("B00000088"));
                // Each field falls back when its source is null: vpn type 1, other values empty
                // strings. The fail label follows MainPrActivity.isBakUrl, true giving "IPFail"
                // and false "DomainFail".
                StatAgent.getInstance().onEvent(new ExceptionReport(mContext, "B00000088",
                        selectedServer != null ? selectedServer.getVpnType() : 1,
                        selectedServer != null ? selectedServer.getId() + "" : "",
                        selectedServer != null ? selectedServer.getCode() + "" : "",
                        selectedServer != null ? selectedServer.getArea() + "" : "",
                        connectInfo != null ? connectInfo.getIP() : "",
                        connectInfo != null ? connectInfo.getPort() + "" : "",
                        MainPrActivity.isBakUrl ? "IPFail" : "DomainFail",
                        "1", VpnKeyUtils.getStartVpnKey(),
                        connectInfo != null ? (connectInfo.getEventid() + "") : ""));
            }
        }
    };

    /**
     * Only stores the view and context; no request starts until a fetch method is called.
     */
    public VpnConnectPresenter(VpnConnectContract.VpnConnectView view, Context mContext) {
        this.view = view;
        this.mContext = mContext;
    }

    /**
     * Loads the server list for vpnType, flattens the child servers of the first group whose
     * priority equals the argument into items, and gives one at random to the view. If that yields
     * nothing, it flattens every group instead; with still nothing, or on a nonzero code or thrown
     * exception, the view gets an error code.
     */
    public final void fetchRandomVpnServer(final int vpnType, final int priority) {
        try {
            Logger.linkLog("getRandVpnServer start... type:" + vpnType + " , priority:" + priority);
            CoreHolder.getInstance().getVpnConnectModule();
            VpnConnectApi.loadServerLists(vpnType, priority, new ApiCallback<ServerListInfo>(getRefRegistry()) {
                @Override
                public final void onResult(int code, final String desc, Object data) {
                    if (code == 0) {
                        Logger.linkLog("getRandVpnServer is ok...");
                        ServerListInfo mInfo = (ServerListInfo) data;
                        final List<VpnServerInfo> mList = mInfo.getData();
                        final List<VpnServerItemInfo> itemList = new ArrayList<>();
                        VpnServerItemInfo itemInfo;
                        // The scan stops at the first group with a matching priority (the break
                        // below), even when that group has no children, so an empty matching group
                        // leads straight to the all-groups fallback.
                        for (VpnServerInfo vpnServerInfo : mList) {
                            if (vpnServerInfo.getPriority() == priority) {
                                if (vpnServerInfo.getSon() != null && vpnServerInfo.getSon().size() > 0) {
                                    // With a single child the item takes the group's name and
                                    // alias but the child's id, code, image and area; with several
                                    // children each item uses the child's own name and alias.
                                    // Example: a group named A with one child produces one item
                                    // named A.
                                    if (vpnServerInfo.getSon().size() == 1) {
                                        itemInfo = new VpnServerItemInfo();
                                        VpnServerInfo info = vpnServerInfo.getSon().get(0);
                                        itemInfo.setType(1);
                                        itemInfo.setId(info.getId());
                                        itemInfo.setName(vpnServerInfo.getName());
                                        itemInfo.setAlias(vpnServerInfo.getAlias());
                                        itemInfo.setCode(info.getCode());
                                        itemInfo.setImg(info.getImg());
                                        itemInfo.setArea(info.getArea());
                                        itemInfo.setVpnType(vpnType);
                                        itemList.add(itemInfo);
                                    } else {
                                        for (VpnServerInfo server : vpnServerInfo.getSon()) {
                                            itemInfo = new VpnServerItemInfo();
                                            itemInfo.setType(1);
                                            itemInfo.setId(server.getId());
                                            itemInfo.setName(server.getName());
                                            itemInfo.setAlias(server.getAlias());
                                            itemInfo.setCode(server.getCode());
                                            itemInfo.setImg(server.getImg());
                                            itemInfo.setArea(server.getArea());
                                            itemInfo.setVpnType(vpnType);
                                            itemList.add(itemInfo);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        if (view != null) {
                            if (itemList.size() > 0) {
                                // Uniform choice: with three items nextInt(3) returns 0, 1 or 2.
                                Random random = new Random();
                                int index = random.nextInt(itemList.size());
                                itemInfo = itemList.get(index);
                                view.onServerSelected(itemInfo);
                            } else {
                                // no server with the preferred priority: pick from all servers
                                for (VpnServerInfo vpnServerInfo : mList) {
                                    // itemList is still empty here, so this pass fills it from
                                    // every group regardless of priority, using the same
                                    // single-child and multi-child rules as above.
                                    if (vpnServerInfo.getSon() != null && vpnServerInfo.getSon().size() > 0) {
                                        if (vpnServerInfo.getSon().size() == 1) {
                                            itemInfo = new VpnServerItemInfo();
                                            VpnServerInfo info = vpnServerInfo.getSon().get(0);
                                            itemInfo.setType(1);
                                            itemInfo.setId(info.getId());
                                            itemInfo.setName(vpnServerInfo.getName());
                                            itemInfo.setAlias(vpnServerInfo.getAlias());
                                            itemInfo.setCode(info.getCode());
                                            itemInfo.setImg(info.getImg());
                                            itemInfo.setArea(info.getArea());
                                            itemInfo.setVpnType(vpnType);
                                            itemList.add(itemInfo);
                                        } else {
                                            for (VpnServerInfo server : vpnServerInfo.getSon()) {
                                                itemInfo = new VpnServerItemInfo();
                                                itemInfo.setType(1);
                                                itemInfo.setId(server.getId());
                                                itemInfo.setName(server.getName());
                                                itemInfo.setAlias(server.getAlias());
                                                itemInfo.setCode(server.getCode());
                                                itemInfo.setImg(server.getImg());
                                                itemInfo.setArea(server.getArea());
                                                itemInfo.setVpnType(vpnType);
                                                itemList.add(itemInfo);
                                            }
                                        }
                                    }
                                }
                                if (itemList.size() > 0) {
                                    Random random = new Random();
                                    int index = random.nextInt(itemList.size());
                                    itemInfo = itemList.get(index);
                                    view.onServerSelected(itemInfo);
                                } else {
                                    // -1 means no group in the response had any child server.
                                    view.onErrorCode(-1);
                                }
                            }
                        }
                    } else {
                        Logger.linkLog("getRandVpnServer is err...iCode:" + code);
                        // A nonzero server code is passed to the view unchanged.
                        if (view != null) view.onErrorCode(code);
                    }
                }
            });
        } catch (final Exception e) {
            // Exceptions thrown while building or sending the request become error code -1;
            // response handling runs later in the callback and is not covered by this catch.
            if (view != null) view.onErrorCode(-1);
        }
    }

    /**
     * Requests connection endpoints for selectedServer, sending code, area, name, channel,
     * operator and network state; on success stores the first endpoint in connectInfo and hands it
     * to the view, otherwise the view gets a warning code.
     */
    public final void fetchConnectServerInfo(final int vpnType, final String operatorName, final String networkState) {
        try {
            String eventKey = "B00000058";
            // The statistics key depends on vpnType: 4 and 2 have their own keys and every other
            // type uses the default; the success key below follows the same mapping.
            if (vpnType == 4) {
                eventKey = "B00000066";
            } else if (vpnType == 2) {
                eventKey = "B00000062";
            }
            StatAgent.getInstance().onEvent(new ClickReport(eventKey));
            Logger.linkLog("getVpnConnectServerInfo is start...type:" + vpnType + " ,operatorName:" + operatorName);
            CoreHolder.getInstance().getVpnConnectModule();
            // selectedServer is dereferenced directly, so a null value throws here and ends in the
            // catch at the bottom, which reports warning code -1.
            String code = selectedServer.getCode();
            int area = selectedServer.getArea();
            String name = selectedServer.getName();
            TypedCallback callback = new TypedCallback(getRefRegistry()) {
                @Override
                public final void onResult(final int code, final String desc, final Object data) {
                    // The cast happens before the code check, so the response object is read only
                    // inside the code 0 branch.
                    VpnServerConnectInfoRs rs = (VpnServerConnectInfoRs) data;
                    if (view != null) {
                        if (code == 0) {
                            Logger.linkLog("getVpnConnectServerInfo is ok... evId:" + rs.getEventid());
                            String flowKey = "B00000059";
                            if (vpnType == 4) {
                                flowKey = "B00000067";
                            } else if (vpnType == 2) {
                                flowKey = "B00000063";
                            }
                            StatAgent.getInstance().onEvent(new ClickReport(flowKey));
                            List<VpnServerConnectInfo> list = rs.getList();
                            // A successful code with a null or empty list is still reported as
                            // warning -1, since there is no endpoint to connect to.
                            if (list != null && list.size() > 0) {
                                // Any failure while encrypting or storing the IP is swallowed so
                                // that the endpoint is still delivered to the view.
                                try {
                                    String ip = rs.getIp();
                                    if (!TextUtils.isEmpty(ip)) {
                                        // bind the RSA-encrypted client ip to the statistics agent
                                        StatAgent statAgent = StatAgent.getInstance();
                                        byte[] ipBytes = ip.getBytes("utf-8");
                                        // The decoded bytes are an X.509 SubjectPublicKeyInfo
                                        // structure, as X509EncodedKeySpec requires; only this
                                        // public key is held, so the client can encrypt but not
                                        // decrypt the value.
                                        byte[] keyBytes = Base64Utils.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJVtWaurIGYPwGWTP9j5g1tbkVwtZvVWPM/QK8Chr+IFlzdyG2rlcamfb1HAx9XUBPWyGd7T3CR73IG24XatKacCAwEAAQ==");
                                        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
                                        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                                        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                                        // The RSA ciphertext is binary, so it is Base64 encoded
                                        // before being stored as a string field.
                                        String binIp = Base64Utils.encode(cipher.doFinal(ipBytes));
                                        // The store is skipped only when the agent has no context
                                        // and debug mode is on; in every other case the value is
                                        // set and the agent's config saved.
                                        if (statAgent.mContext == null && StatConfig.debugMode) {
                                            Log.e("IGGAgent", "bindIpIdentifier Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
                                        } else {
                                            statAgent.ip = binIp;
                                            statAgent.saveConfig(statAgent.mContext);
                                            if (StatConfig.debugMode) {
                                                Log.e("IGGAgent", "Bind IpIdentifier success ");
                                            }
                                        }
                                    }
                                } catch (Exception ignore) {
                                }
                                // Only the first endpoint is used; the event id comes from the
                                // response wrapper and is copied onto it so later logs and failure
                                // reports can quote it.
                                connectInfo = list.get(0);
                                connectInfo.setEventid(rs.getEventid());
                                view.onServerConnectInfo(connectInfo);
                            } else {
                                Logger.linkLog("getVpnConnectServerInfo is err... iCode:" + code);
                                view.onWarningCode(-1);
                            }
                        } else {
                            Logger.linkLog("getVpnConnectServerInfo is null... iCode:" + code);
                            view.onWarningCode(code);
                        }
                    }
                }
            };
            // LinkedHashMap keeps insertion order, so the JSON fields follow the order of the
            // puts. The plain map goes to the header builder while only its encrypted JSON travels
            // in the body under "data".
            Map<String, Object> paramsMap = new LinkedHashMap<>();
            paramsMap.put("type", vpnType);
            paramsMap.put("code", code);
            paramsMap.put("area", area);
            paramsMap.put("name", name);
            paramsMap.put("down", ConfigManager.getInstance().getString("app_channel", ""));
            paramsMap.put("operator", operatorName);
            paramsMap.put("net", networkState);
            Map<String, Object> mParams = new LinkedHashMap<>();
            // The JSON is encoded as UTF-8 bytes before encryption, so non-ASCII operator names
            // are handled the same on every device.
            mParams.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(paramsMap).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();
            // The dispatcher subscribes to the service call; HttpSubscriber converts the response
            // using the given type tag and then invokes the callback.
            dispatcher.subscribe(
                    headBuilder.retrofitClient.getApiService().getServerConnectLists(headBuilder.buildRequestHead(paramsMap), mParams),
                    new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.getVpnServerConnectLists));
        } catch (final Exception e) {
            view.onWarningCode(-1);
        }
    }

    /**
     * Asks whether the invite option applies and sets its visibility; a nonzero code or an
     * exception while sending both hide it.
     */
    public final void fetchVipInvite() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            TypedCallback callback = new TypedCallback(getRefRegistry()) {
                @Override
                public void onResult(final int code, final String desc, final Object data) {
                    final VipInvite mInfo = (VipInvite) data;
                    if (view != null) {
                        view.setInviteVisible((code == 0) ? mInfo.isIs_invite() : false);
                    }
                }
            };
            Map<String, Object> mParams = new LinkedHashMap<>();
            RequestDispatcher dispatcher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder headBuilder = VipApi.getServiceModule().getHeadBuilder();
            dispatcher.subscribe(
                    headBuilder.retrofitClient.getApiService().getIsInvite(headBuilder.buildRequestHead(mParams), mParams),
                    new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.VipInvite));
        } catch (final Exception e) {
            if (view != null) view.setInviteVisible(false);
        }
    }

    /**
     * Compares the server's version number with the installed version code and reports both the
     * update and force flags. A nonzero code produces no view call, and this method has no try
     * block, so exceptions while sending propagate to the caller.
     */
    public final void checkUpdate(final boolean isManual) {
        CoreHolder.getInstance().getVpnConnectModule();
        TypedCallback callback = new TypedCallback(getRefRegistry()) {
            @Override
            public void onResult(final int code, final String desc, final Object data) {
                final UpdateInfo mInfo = (UpdateInfo) data;
                if (view != null) {
                    if (code == 0) {
                        boolean isUpdate = false;
                        int localVersionCode =  AppUtils.getAppVersionCode(getAppContext());
                        // Example: remote "120" against local 118 sets isUpdate; an equal or lower
                        // number leaves it false.
                        int remoteVersionCode = NumberUtils.toInt(mInfo.getNumber());
                        if (remoteVersionCode > localVersionCode) {
                            isUpdate = true;
                        }
                        boolean isForceUpdate = false;
                        // Only a type value of 1 marks the update as forced; any other value is
                        // optional.
                        int forceUpdate = NumberUtils.toInt(mInfo.getType());
                        if (forceUpdate == 1) {
                            isForceUpdate = true;
                        }
                        view.onUpdateInfo(isManual, isUpdate, isForceUpdate, mInfo.getContent(), mInfo.getUrl());
                    }
                }
            }
        };
        Map<String, Object> mParams = new LinkedHashMap<>();
        RequestDispatcher dispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
        RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();
        dispatcher.subscribe(
                headBuilder.retrofitClient.getApiService().getUpdateInfo(headBuilder.buildRequestHead(mParams), mParams),
                new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.getVpnUpdateInfo));
    }

    /**
     * Runs a TCP reachability check on a background task and reports the result; isUpdate picks
     * onVpnStatusUpdated (passing isLongTime on) over onVpnStatusChanged.
     */
    public final void testServerConnect(final VpnServerConnectInfo connectInfo, final boolean isUpdate, final boolean isLongTime) {
        Task.callInBackground(new VoidTask() {
            @Override
            protected final Object doInBackground(Object params) {
                return testConnection();
            }

            private Boolean testConnection() {
                // Without a network the check fails at once and no socket is opened.
                boolean networkConnected = DeviceUtil.isNetworkConnected(getAppContext());
                boolean isSuc = true;
                try {
                    if (networkConnected) {
                        // Name resolution can also throw, and that counts as a failed check just
                        // like a refused or timed-out connect.
                        InetAddress address = InetAddress.getByName(connectInfo.getIP());
                        Socket sock = new Socket();
                        // Connect timeout is 20 * 1000 = 20000 ms.
                        sock.connect(new InetSocketAddress(address, connectInfo.getPort()), 20 * 1000);
                        // Closed right away: only the ability to open the connection is tested, no
                        // data is exchanged.
                        sock.close();
                    } else {
                        isSuc = false;
                    }
                } catch (Exception e) {
                    isSuc = false;
                }
                String desc = "test vpn server connect is err...evId:";
                if (isSuc) {
                    desc = "test vpn server connect is ok... evId:";
                }
                Logger.linkLog(desc + connectInfo.getEventid());
                return isSuc;
            }

            @Override
            protected final void onComplete(Object result) {
                // The boolean returned by testConnection arrives here as the task result.
                Boolean reachable = (Boolean) result;
                if (view != null) {
                    if (isUpdate) {
                        view.onVpnStatusUpdated(reachable, isLongTime);
                    } else {
                        view.onVpnStatusChanged(reachable);
                    }
                }
            }
        });
    }

    /**
     * The response goes to BannerCallback, built with this presenter and the reference registry;
     * exceptions while sending are ignored.
     */
    public final void fetchBanner() {
        try {
            Map<String, Object> mParams = new LinkedHashMap<>();
            RequestDispatcher dispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();
            dispatcher.subscribe(
                    headBuilder.retrofitClient.getApiService().getBanner(headBuilder.buildRequestHead(mParams), mParams),
                    new HttpSubscriber<>(new BannerCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.BannerInfo));
        } catch (final Exception e) {
        }
    }

    /**
     * Sends the stored system country, encrypted the same way as in fetchConnectServerInfo, and
     * passes the response to UseInfoCallback; exceptions while sending are ignored.
     */
    public final void fetchUseInfo() {
        try {
            Map<String, Object> paramsMap = new LinkedHashMap<>();
            paramsMap.put("country", ConfigManager.getInstance().getString("app_system_country", ""));
            Map<String, Object> mParams = new LinkedHashMap<>();
            mParams.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(paramsMap).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();
            dispatcher.subscribe(
                    headBuilder.retrofitClient.getApiService().getUseInfo(headBuilder.buildRequestHead(paramsMap), mParams),
                    new HttpSubscriber<>(new UseInfoCallback(this, getRefRegistry()), TypeTokenTransform.EnumType.UseInfo));
        } catch (final Exception e) {
        }
    }

    /**
     * Checks that the stored server is still in the full list of its type.
     */
    public final void verifyServer(final int vpnType) {
        try {
            // Priority 0 is passed, and the vpnType is also given to the callback.
            VpnConnectApi.loadServerLists(vpnType, 0, new VerifyServerCallback(this, getRefRegistry(), vpnType));
        } catch (final Exception e) {
        }
    }

    /**
     * Runs ServerConnectTask on a background thread, giving it this presenter.
     */
    public final void connectWebSocket() {
        Task.callInBackground(new ServerConnectTask(this));
    }

    /**
     * Runs ReconnectTask on a background thread with this presenter.
     */
    public final void reconnectWebSocket() {
        Task.callInBackground(new ReconnectTask(this));
    }

    /**
     * Runs ValidityTestTask on a background thread with this presenter.
     */
    public final void testValidity() {
        Task.callInBackground(new ValidityTestTask(this));
    }

    /**
     * Cancels the current socket call and then shuts down the client's dispatcher executor; with
     * no call nothing is done, and any exception is ignored.
     */
    public final void cancelWebSocket() {
        try {
            if (webSocketCall != null) {
                webSocketCall.cancel();
                okHttpClient.dispatcher().executorService().shutdown();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reads one byte at a time until read returns -1, closes both streams, and decodes with the
     * platform default charset; any exception gives null.
     */
    public static String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i;
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            bo.close();
            is.close();
            return new String(bo.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidUrl(String url) {
        try {
            if (url != null && !url.isEmpty()) {
                if (url.startsWith("ss://")) {
                    return true;
                }
                Uri uri = Uri.parse(url);
                if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Reports device model, time zone, OS version and channel, then saves the returned uid and the
     * current user id into ConfigManager and the statistics agent before handling push entries.
     */
    public final void fetchUidAndPush() {
        try {
            CoreHolder.getInstance().getVpnConnectModule();
            TypedCallback callback = new TypedCallback(getRefRegistry()) {
                @Override
                public void onResult(final int code, final String desc, final Object data) {
                    final UidInfo mInfo = (UidInfo) data;
                    // The else branch runs when the view is gone or the code is nonzero, and
                    // clears the saved notice flag.
                    if (view != null && code == 0) {
                        if (mInfo != null) {
                            int snId = mInfo.getUid();
                            String userId = CoreHolder.getInstance().getUserModule().getUserId();
                            // The user id comes from the user module, not from this response, and
                            // is saved only when non-empty.
                            if (!TextUtils.isEmpty(userId)) {
                                ConfigManager.getInstance().putString("userId", String.valueOf(userId));
                                StatAgent.getInstance().setUserId(String.valueOf(userId));
                            }
                            ConfigManager.getInstance().putString("app_useruid", String.valueOf(snId));
                            StatAgent.getInstance().setSnId(String.valueOf(snId));
                            // Both values are committed before the view is told the uid is loaded.
                            ConfigManager.getInstance().commitEdits();

                            view.onUidLoaded();
                            PushInfo noticeInfo = null;
                            PushInfo amfInfo = null;
                            boolean noticeInfoExist = false;
                            boolean amfInfoExist = false;
                            List<PushInfo> push = mInfo.getPush();
                            if (push != null) {
                                // Later entries of the same type replace earlier ones, so the last
                                // notice and the last login push in the list win.
                                for (final PushInfo info : push) {
                                    if (PushInfo.TYPE_NOTICE.equals(info.getType())) {
                                        noticeInfo = info;
                                        noticeInfoExist = true;
                                    }
                                    if (PushInfo.TYPE_LOGIN.equals(info.getType())) {
                                        amfInfo = info;
                                        amfInfoExist = true;
                                    }
                                }
                                // A notice with empty content counts as none, and the view is told
                                // false.
                                if (noticeInfoExist && !TextUtils.isEmpty(noticeInfo.getContent())) {
                                    noticePush = noticeInfo;
                                    view.onNoticeChecked(true);
                                } else {
                                    view.onNoticeChecked(false);
                                }
                                if (amfInfoExist) {
                                    final int oldAmf = ConfigManager.getInstance().getInt("key_loginout_flag", 0);
                                    // A login push whose id differs from the stored flag triggers
                                    // onLoginOutPush; the new id is not stored in this method.
                                    if (amfInfo.getId() != oldAmf) {
                                        view.onLoginOutPush();
                                    }
                                }
                            }
                        }
                    } else {
                        ConfigManager.getInstance().putBoolean("key_notice_flag", false);
                        ConfigManager.getInstance().commitEdits();
                    }
                }
            };
            Map<String, Object> paramsMap = new LinkedHashMap<>();
            paramsMap.put("down", ConfigManager.getInstance().getString("app_channel", ""));
            paramsMap.put("deviceModel", Build.MODEL);
            paramsMap.put("timezone", DateUtils.getTimeZone());
            paramsMap.put("sysVersion", Build.VERSION.RELEASE);
            Map<String, Object> mParams = new LinkedHashMap<>();
            mParams.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(paramsMap).getBytes("UTF-8")));
            RequestDispatcher dispatcher = VpnConnectApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder headBuilder = VpnConnectApi.getServiceModule().getHeadBuilder();
            dispatcher.subscribe(
                    headBuilder.retrofitClient.getApiService().getUid(headBuilder.buildRequestHead(paramsMap), mParams),
                    new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.getUid));
        } catch (final Exception e) {
        }
    }

    /**
     * Synchronized so that counter updates from several threads do not interleave. A call without
     * the flag increments failureCount and acts only past 30; a flagged call acts at once. Each
     * action runs a re-test until three have been made, and the next one resets both counters and
     * reports exhaustion. Example: the 31st unflagged call starts test 1, and since failureCount
     * is not reset, the 32nd and 33rd start tests 2 and 3 and the 34th resets.
     */
    public final synchronized void retryConnect(boolean hasFlag) {
        if (!hasFlag) failureCount++;
        if (failureCount > 30 || hasFlag) {
            if (retryCount >= 3) {
                retryCount = 0;
                failureCount = 0;
                if (view != null) view.onRetriesExhausted();
            } else {
                retryCount++;
                // Re-tests the stored connectInfo with isUpdate true, so the result goes to
                // onVpnStatusUpdated with hasFlag as isLongTime.
                testServerConnect(connectInfo, true, hasFlag);
            }
        }
    }

    public static AccountInfo getAccountInfo() {
        return CoreHolder.getInstance().getAccountInfo();
    }

    /**
     * Sends the token and, on code 0, saves it along with an updated flag; nothing is saved if the
     * view is gone.
     */
    public final void uploadFcmToken(final String token) {
        try {
            CoreHolder.getInstance().getVpnConnectModule();
            TypedCallback callback = new TypedCallback(getRefRegistry()) {
                @Override
                public void onResult(final int code, final String desc, final Object data) {
                    if (view != null) {
                        if (code == 0) {
                            ConfigManager.getInstance().putString("key_fcm_token", token);
                            ConfigManager.getInstance().putBoolean("key_fcm_token_update", true);
                            ConfigManager.getInstance().commitEdits();
                        }
                    }
                }
            };
            VpnConnectApi.registerFcmToken(token, callback);
        } catch (final Exception e) {
        }
    }

    /**
     * Saves VIP and SVIP expiry data under keys prefixed with the account's user id; with no
     * account the prefix is empty, so user "42" writes "42_key_vip_type" and no account writes
     * "_key_vip_type".
     */
    public final void fetchWealthInfo() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            VipApi.loadWealthInfo(new TypedCallback(getRefRegistry()) {
                @Override
                public void onResult(final int code, final String desc, final Object data) {
                    final WealthInfo mInfo = (WealthInfo) data;
                    if (view != null) {
                        if (code == 0) {
                            String userId = "";
                            AccountInfo mAccount = VpnConnectPresenter.getAccountInfo();
                            if (mAccount != null) userId = mAccount.getUserId();

                            ConfigManager.getInstance().putInt(userId + "_key_svip_expire", mInfo.getExpire());
                            ConfigManager.getInstance().putInt(userId + "_key_svip_expire_time", mInfo.getExpire_time());

                            ConfigManager.getInstance().putInt(userId + "_key_vip_type", mInfo.getVip());
                            ConfigManager.getInstance().putInt(userId + "_key_vip_expire", mInfo.getVip_expire());
                            ConfigManager.getInstance().putInt(userId + "_key_vip_expire_time", mInfo.getVip_expire_time());

                            ConfigManager.getInstance().commitEdits();
                        }
                    }
                }
            });
        } catch (final Exception e) {
        }
    }

    /**
     * When MainPrActivity.isBakUrl is true nothing changes. Otherwise verbose logging selects the
     * backup URLs, or else the stored status value picks one of four fixed URL pairs; a value
     * matching no case leaves the URLs as they were. Returns the flag read at the start.
     */
    public static boolean applyNetworkConfig() {
        boolean isGoogle = MainPrActivity.isBakUrl;
        if (!isGoogle) {
            if (LogConfig.verbose) {
                ApiUrls.serverBaseUrl = ApiUrls.bakServerBaseUrl;
                ApiUrls.submitTextUrl = ApiUrls.bakSubmitTextUrl;
            } else {
                int useCount = ConfigManager.getInstance().getInt("key_curr_ip_status", 0);
                switch (useCount) {
                    case 11: {
                        ApiUrls.serverBaseUrl = "http://203.0.113.10";
                        ApiUrls.submitTextUrl = "http://report.service.example:7070/submitText";
                        break;
                    }

                    case 22: {
                        ApiUrls.serverBaseUrl = "http://10.0.3.233:91";
                        ApiUrls.submitTextUrl = "http://10.0.3.234:7071/submitText";
                        break;
                    }

                    case 33: {
                        ApiUrls.serverBaseUrl = "http://10.0.3.233:91";
                        ApiUrls.submitTextUrl = "http://10.0.3.234:7071/submitText";
                        break;
                    }

                    case 44: {
                        ApiUrls.serverBaseUrl = "http://203.0.113.20:81";
                        ApiUrls.submitTextUrl = "http://sim-report.service.example:7070/submitText";
                        break;
                    }
                }
            }
            // Runs after any of the branches above, including when no case matched, so the main
            // module's HTTP client is rebuilt with the base URL now in ApiUrls.
            CoreHolder.getInstance().getMainModule().resetRetrofitClient();
        }
        return isGoogle;
    }
}
