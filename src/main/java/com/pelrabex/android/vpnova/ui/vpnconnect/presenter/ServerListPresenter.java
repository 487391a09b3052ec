/*
 * Fetches the VPN server list for a given type and turns it into the flat list of header, group
 * and child rows that the view shows. loadServerList sends the request through VpnConnectApi. Its
 * callback records a click event and reads the account's time values. It may then clear
 * selectedServerId and store expiry values per user, flatten the servers, and hand the result to
 * the ServerListCallback, with an empty list on error. selectedServerId is shared state: callers
 * set it, and the flattening reads it to decide which group opens expanded.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.android.vpnova.ui.vpnconnect.view.ServerListContract;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.ApiCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VpnConnectApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.ServerListInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;
import com.pelrabex.vpn.core.report.ClickReport;

import java.util.ArrayList;
import java.util.List;

public final class ServerListPresenter extends BasePresenter implements ServerListContract {
    /**
     * Receives every result; when null, results are dropped.
     */
    ServerListContract.ServerListCallback callback;

    /**
     * Id of the server the view has selected. A group with a child of this id is shown expanded,
     * and the type 4 and type 2 checks below write -1 here.
     */
    public int selectedServerId;

    public ServerListPresenter(ServerListContract.ServerListCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is created per call and filled only inside the callback, so the caller gets it
     * through onServerList and never as a return value. If setting up or sending the request
     * throws, the callback gets code -1 with an empty list and zeroed time values.
     */
    public void loadServerList(final int type) {
        final List<VpnServerItemInfo> serverItemInfoList = new ArrayList<>();
        try {
            Logger.linkLog("getVpnServerLists list is start...type:" + type);
            CoreHolder.getInstance().getVpnConnectModule();
            ApiCallback<ServerListInfo> listCallback = new ApiCallback<ServerListInfo>(getRefRegistry()) {
                @Override
                public void onResult(int iCode, String msg, Object data) {
                    ServerListInfo info = (ServerListInfo) data;
                    // These stay 0 when the code is not 0 or the response has no wealth block.
                    int expire = 0;
                    int expire_time = 0;
                    int remain_time = 0;
                    if (iCode == 0) {
                        //ok
                        if (type == 4) {
                            StatAgent.getInstance().onEvent(new ClickReport("A00000020"));
                        } else if (type == 2) {
                            StatAgent.getInstance().onEvent(new ClickReport("A00000016"));
                        } else {
                            StatAgent.getInstance().onEvent(new ClickReport("A00000012"));
                        }

                        Logger.linkLog("getVpnServerLists list is ok...");
                        List<VpnServerInfo> serverList = info.getData();
                        WealthInfo wealthInfo = info.getWealth();
                        if (wealthInfo != null) {
                            remain_time = wealthInfo.getRemain_time();
                            expire = wealthInfo.getExpire();
                            expire_time = wealthInfo.getExpire_time();
                        }

                        if (type == 1) {
                        } else if (type == 4) {
                            // For type 4, any expire value other than 1 clears the selection, so
                            // no group opens expanded unless a son's id is -1.
                            if (expire != 1) {
                                selectedServerId = -1;
                            }
                            // With no current account the keys get an empty user prefix; both
                            // values are written and then committed together.
                            String userId = "";
                            if (getCurrentAccount() != null)
                                userId = getCurrentAccount().getUserId();

                            ConfigManager.getInstance().putInt(userId + "_key_svip_expire", expire);
                            ConfigManager.getInstance().putInt(userId + "_key_svip_expire_time", expire_time);
                            ConfigManager.getInstance().commitEdits();
                        } else if (type == 2) {
                            // For type 2, a remaining time of zero or less clears the selection.
                            if (remain_time <= 0) {
                                selectedServerId = -1;
                            }
                        }

                        // Servers with a null or empty son list add no row. With one son, the
                        // group row keeps the parent's name and alias but takes the son's id,
                        // code, image and area, and has no children. With several sons, each
                        // becomes a type 1 child, and the children follow their group in the flat
                        // list only when one matches selectedServerId. Example: A with sons 5 and
                        // 7, B with son 9, and selection 7 give header, A expanded, 5, 7, then B
                        // with id 9.
                        for (VpnServerInfo vpnServerInfo : serverList) {
                            VpnServerItemInfo itemInfo = new VpnServerItemInfo();
                            //son>1 double  son=1 single
                            if (vpnServerInfo.getSon() != null && vpnServerInfo.getSon().size() > 0) {
                                itemInfo.setType(0);
                                itemInfo.setId(vpnServerInfo.getId());
                                itemInfo.setName(vpnServerInfo.getName());
                                itemInfo.setCode(vpnServerInfo.getCode());
                                itemInfo.setAlias(vpnServerInfo.getAlias());
                                itemInfo.setImg(vpnServerInfo.getImg());
                                itemInfo.setArea(vpnServerInfo.getArea());
                                ArrayList<VpnServerItemInfo> serverItemInfoArrayList = new ArrayList<>();
                                boolean hasVisible = false;
                                if (vpnServerInfo.getSon().size() == 1) {
                                    VpnServerInfo son = vpnServerInfo.getSon().get(0);
                                    itemInfo.setId(son.getId());
                                    itemInfo.setCode(son.getCode());
                                    itemInfo.setImg(son.getImg());
                                    itemInfo.setArea(son.getArea());
                                } else {
                                    for (int i = 0; i < vpnServerInfo.getSon().size(); i++) {
                                        VpnServerInfo son = vpnServerInfo.getSon().get(i);
                                        if (selectedServerId == son.getId()) {
                                            hasVisible = true;
                                        }
                                        VpnServerItemInfo childItem = new VpnServerItemInfo();
                                        childItem.setType(1);
                                        childItem.setId(son.getId());
                                        childItem.setName(son.getName());
                                        childItem.setAlias(son.getAlias());
                                        childItem.setCode(son.getCode());
                                        childItem.setImg(son.getImg());
                                        childItem.setArea(son.getArea());
                                        serverItemInfoArrayList.add(childItem);
                                    }
                                    itemInfo.setChildren(serverItemInfoArrayList);
                                }
                                if (hasVisible) {
                                    itemInfo.setExpand(true);
                                }
                                serverItemInfoList.add(itemInfo);
                                if (hasVisible) {
                                    serverItemInfoList.addAll(serverItemInfoArrayList);
                                }
                            }

                        }
                        // The type -1 header goes first only when some group was added, so an
                        // empty result stays empty.
                        if (serverItemInfoList.size() > 0) {
                            VpnServerItemInfo header = new VpnServerItemInfo();
                            header.setType(-1);
                            serverItemInfoList.add(0, header);
                        }
                    } else {
                        Logger.linkLog("getVpnServerLists list is err... iCode:" + iCode);
                    }
                    // Runs for both success and error codes; on error the list is still empty.
                    if (callback != null) {
                        callback.onServerList(iCode, serverItemInfoList, type, remain_time, expire, expire_time);
                    }
                }
            };
            VpnConnectApi.loadServerLists(type, 0, listCallback);

        } catch (Exception e) {
            if (callback != null) {
                callback.onServerList(-1, serverItemInfoList, type, 0, 0, 0);
            }
        }
    }

    /**
     * Returns whatever account the core holder has, possibly null, which the type 4 branch checks
     * before reading the user id.
     */
    public static AccountInfo getCurrentAccount() {
        return CoreHolder.getInstance().getAccountInfo();
    }

}
