/*
 * Turns a successful server-list response into flat VpnServerItemInfo entries, then checks whether
 * the presenter's selected server is still among them. On a match the fresh entry replaces the
 * selection, is tagged with the vpnType passed at construction, and is saved to ConfigManager. The
 * view is then told through onServerItemChanged whether the selection went missing. A non-zero
 * code only logs.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import com.google.gson.Gson;
import com.syvitia.ref.registry.RefRegistry;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.ApiCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.ServerListInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VpnServerInfo;

import java.util.ArrayList;
import java.util.List;

public final class VerifyServerCallback extends ApiCallback<ServerListInfo> {
    final int vpnType;
    final VpnConnectPresenter presenter;

    public VerifyServerCallback(VpnConnectPresenter presenter, RefRegistry registry, int vpnType) {
        super(registry);
        this.presenter = presenter;
        this.vpnType = vpnType;
    }

    @Override
    public final void onResult(final int code, final String desc, final Object data) {
        if (code == 0) {
            Logger.linkLog("getVerifyVpnServer is ok...");
            ServerListInfo mInfo = (ServerListInfo) data;
            final List<VpnServerInfo> mList = mInfo.getData();
            final List<VpnServerItemInfo> itemList = new ArrayList<>();
            VpnServerItemInfo itemInfo;
            for (final VpnServerInfo vpnServerInfo : mList) {
                // Parents with a null or empty son list add no entries.
                if (vpnServerInfo.getSon() != null && vpnServerInfo.getSon().size() > 0) {
                    // A single child keeps the parent's name and alias but takes the child's id,
                    // code, image and area; for example, parent Japan with one child of id 7
                    // yields one item with id 7 named Japan.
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
                        itemList.add(itemInfo);
                    } else {
                        // With several children, each child becomes its own item with its own
                        // name, so a parent with children 3 and 4 yields two items.
                        for (VpnServerInfo server : vpnServerInfo.getSon()) {
                            itemInfo = new VpnServerItemInfo();
                            itemInfo.setType(1);
                            itemInfo.setId(server.getId());
                            itemInfo.setName(server.getName());
                            itemInfo.setAlias(server.getAlias());
                            itemInfo.setCode(server.getCode());
                            itemInfo.setImg(server.getImg());
                            itemInfo.setArea(server.getArea());
                            itemList.add(itemInfo);
                        }
                    }
                }
            }
            // true when the selected server is no longer in the list
            boolean isServerMissing = true;
            if (presenter.view != null) {
                // The view is notified only when the list is non-empty and a server was selected;
                // otherwise nothing changes.
                if (itemList.size() > 0 && presenter.selectedServer != null) {
                    for (VpnServerItemInfo info : itemList) {
                        // Matching is by id only, and the break keeps the first match if ids
                        // repeat.
                        if (info.getId() == presenter.selectedServer.getId()) {
                            isServerMissing = false;
                            // The keys are prefixed with the user id so that each account keeps
                            // its own selection; with no account the prefix stays empty.
                            String userId = "";
                            AccountInfo mAccount = VpnConnectPresenter.getAccountInfo();
                            if (mAccount != null) {
                                userId = mAccount.getUserId();
                            }
                            info.setVpnType(vpnType);
                            presenter.selectedServer = info;
                            ConfigManager.getInstance().putInt(userId + "vpn_sel_server_id", presenter.selectedServer.getId());
                            ConfigManager.getInstance().putString(userId + "vpn_sel_server_json", new Gson().toJson(presenter.selectedServer));
                            ConfigManager.getInstance().commitEdits();
                            break;
                        }
                    }
                    // If no id matched, selectedServer is left as it was and isServerMissing stays
                    // true.
                    presenter.view.onServerItemChanged(presenter.selectedServer, isServerMissing);
                }
            }
        } else {
            Logger.linkLog("getVerifyVpnServer is err... icode:" + code);
        }
    }
}
