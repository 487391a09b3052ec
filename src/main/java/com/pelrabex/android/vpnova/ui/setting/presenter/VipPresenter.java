/*
 * Backs the VIP screen through a VipView.Callback: it loads the VIP summary, submits a purchase
 * receipt, loads the plan list and builds the privilege tiles. loadVipSummary saves the VIP type
 * and expiry under user-id-prefixed keys and copies the sign-in and time figures into public
 * fields. When asked, it also turns the summary's config map into Config tiles, labelled from the
 * showNames and clickNames maps filled in the constructor. submitVipPurchase sends a receipt and
 * records the order on success. loadSvipOptions hands the plan list to VipOptionsCallback, which
 * puts a free entry first.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.VipView;
import com.pelrabex.android.vpnova.model.VipPrivilegeBean;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.Config;
import com.pelrabex.vpn.core.module.vpnconnect.model.Receipt;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipPayResponse;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipSummary;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.syvitia.ref.registry.RefRegistry;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VipPresenter extends BasePresenter implements VipView {

    /**
     * This field and the five below are set from the last successful summary; until then they hold
     * 0 or an empty map.
     */
    public int totalTime;
    public int todayTime;
    public int remainTime;
    public int signToday;
    public int signDay;
    public Map<String, Object> signConfig;
    /**
     * Maps each config key (sign, invite_friend, input_code, click, view) to a tile label; a key
     * that is not listed gives a null label.
     */
    Map<String, String> showNames = new HashMap();
    /**
     * Button text for each key; click and view use the same string.
     */
    Map<String, String> clickNames = new HashMap();
    VipView.Callback callback;
    public Context mContext;

    /**
     * context must be non-null, since the label maps are filled from its resources here.
     */
    public VipPresenter(VipView.Callback callback, Context context) {

        this.signConfig = new HashMap<>();
        this.callback = callback;
        this.mContext = context;
        this.showNames.put("sign", this.mContext.getResources().getString(R.string.offer_txt_check_in));
        this.showNames.put("invite_friend", this.mContext.getResources().getString(R.string.offer_txt_invite));
        this.showNames.put("input_code", this.mContext.getResources().getString(R.string.offer_txt_invite_code));
        this.showNames.put("click", this.mContext.getResources().getString(R.string.offer_txt_click));
        this.showNames.put("view", this.mContext.getResources().getString(R.string.offer_txt_video));
        this.clickNames.put("sign", this.mContext.getResources().getString(R.string.offer_btn_check_in));
        this.clickNames.put("invite_friend", this.mContext.getResources().getString(R.string.offer_btn_invite));
        this.clickNames.put("input_code", this.mContext.getResources().getString(R.string.offer_btn_invite_code));
        this.clickNames.put("click", this.mContext.getResources().getString(R.string.offer_btn_click));
        this.clickNames.put("view", this.mContext.getResources().getString(R.string.offer_btn_click));
    }

    public static AccountInfo getAccount() {
        return CoreHolder.getInstance().getAccountInfo();
    }

    /**
     * With withConfig false, the saved VIP values and public fields are still updated, but
     * onConfigLoaded is skipped.
     */
    public void loadVipSummary(boolean withConfig) {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            final TypedCallback localTypedCallback = new TypedCallback(getRefRegistry()) {
                @Override
                public void onResult(final int commandId, final String errMsg, final Object data) {
                    // The cast comes before the null and code checks.
                    VipSummary vipSummary = (VipSummary) data;
                    if (callback == null) {
                        return;
                    }
                    if (commandId == 0) {
                        // Without account info the prefix is empty, so the keys become
                        // "_key_vip_type" and so on; with user 42 the first key is
                        // "42_key_vip_type".
                        String userId = "";
                        if (getAccount() != null) {
                            userId = getAccount().getUserId();
                        }
                        ConfigManager.getInstance().putInt(userId + "_key_vip_type", vipSummary.getVip());
                        ConfigManager.getInstance().putInt(userId + "_key_vip_expire", vipSummary.getVip_expire());
                        ConfigManager.getInstance().putInt(userId + "_key_vip_expire_time", vipSummary.getVip_expire_time());
                        ConfigManager.getInstance().commitEdits();
                        // The view is notified before the public fields below are set, so during
                        // onVipSummaryLoaded signDay and the rest still hold the previous values.
                        callback.onVipSummaryLoaded(vipSummary);
                        Map<String, String> config = vipSummary.getConfig();
                        signConfig = vipSummary.getSign_config();
                        signDay = vipSummary.getSign_day();
                        signToday = vipSummary.getSign_today();
                        remainTime = vipSummary.getRemain_time();
                        todayTime = vipSummary.getToday_time();
                        totalTime = vipSummary.getTotal_time();
                        // An empty or missing config map produces no onConfigLoaded call, even
                        // when withConfig is true.
                        if (config != null && config.size() > 0 && withConfig) {
                            List<Config> list = new ArrayList<>();
                            for (Map.Entry<String, String> entry : config.entrySet()) {
                                // Tiles follow the config map's iteration order.
                                String key = entry.getKey();
                                // the invite code entry is hidden once the user has been invited
                                if ("input_code".equals(key) && vipSummary.getIs_invite()) {
                                } else {
                                    Config item = new Config();
                                    item.setKey(key);
                                    item.setShowname(showNames.get(key));
                                    item.setShowvalue(entry.getValue());
                                    item.setClickname(clickNames.get(key));
                                    if ("sign".equals(key)) {
                                        // sign_today is divided by 60 with integer division, so
                                        // 150 gives "2" and 59 gives "0".
                                        item.setClickvalue(String.valueOf(vipSummary.getSign_today() / 60));
                                    } else if ("click".equals(key)) {
                                        if (!vipSummary.isClick()) {
                                            item.setIsclick(false);
                                        } else {
                                            String countKey = userId + "key_ad_click_count";
                                            // A click tile is enabled only when the server allows
                                            // clicks and the locally stored count is below 3:
                                            // counts 0, 1 and 2 enable it, and 3 or more disable
                                            // it.
                                            if (ConfigManager.getInstance().getInt(countKey, 0) < 3) {
                                                item.setIsclick(true);
                                            } else {
                                                item.setIsclick(false);
                                            }
                                        }
                                    } else if ("view".equals(key)) {
                                        if (vipSummary.isView()) {
                                            // Same rule for video ads, using the per-user video
                                            // count key.
                                            String countKey = userId + "key_ad_video_count";
                                            if (ConfigManager.getInstance().getInt(countKey, 0) < 3) {
                                                item.setIsclick(true);
                                            } else {
                                                item.setIsclick(false);
                                            }
                                        } else {
                                            item.setIsclick(false);
                                        }
                                    }
                                    // For keys other than sign, click and view, isclick keeps the
                                    // Config default.
                                    list.add(item);
                                }
                            }
                            callback.onConfigLoaded(list);
                        }
                    } else {
                        callback.onSummaryFailed(commandId);
                    }
                }
            };
            // The same empty map is the source for the headers and is also the body, sent without
            // the encrypted "data" field that the other requests use.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            RequestDispatcher disptacher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder head = VipApi.getServiceModule().getHeadBuilder();
            disptacher.subscribe(head.retrofitClient.getApiService().getVipSummary(head.buildRequestHead(params), params),
                    new HttpSubscriber(localTypedCallback, TypeTokenTransform.EnumType.VipSummary));
        } catch (Exception ex) {
            // An exception while sending reports onSummaryFailed(-1).
            if (callback != null) {
                callback.onSummaryFailed(-1);
            }
        }
    }

    /**
     * Sends the receipt with subscribe set to 1. Success needs request code 0 and a response
     * status of 0. Exceptions while sending produce no callback.
     */
    public void submitVipPurchase(int type, Receipt receipt) {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            TypedCallback localTypedCallback = new TypedCallback(getRefRegistry())
            {
                @Override
                public void onResult(final int commandId, final String errMsg, final Object data) {
                    VipPayResponse vipPayResponse = (VipPayResponse) data;
                    if (callback == null) {
                        return;
                    }
                    if (commandId == 0) {
                        if (vipPayResponse.getStatus() == 0) {
                            // On success the order id and product id are saved under keys such as
                            // "42key_pay_sub_orderid_vip" and committed before onPaySuccess.
                            ConfigManager.getInstance().putString(getAccount().getUserId() + "key_pay_sub_orderid_vip", receipt.getOrderId());
                            ConfigManager.getInstance().putString(getAccount().getUserId() + "key_pay_sub_orderid_vipsku", receipt.getProductId());
                            ConfigManager.getInstance().commitEdits();

                            callback.onPaySuccess();
                        } else {
                            // A non-zero status is passed to onPayFailed in place of a return
                            // code.
                            callback.onPayFailed(vipPayResponse.getStatus());
                        }
                    } else {
                        callback.onPayFailed(commandId);
                    }
                }
            };
            Map<String, Object> data2 = new LinkedHashMap<>();
            data2.put("subscribe", 1);
            // The receipt object itself is serialized, giving {"subscribe":1,"receipt":{...}}. The
            // headers are built from this same unencrypted map.
            data2.put("receipt", receipt);
            String initParam2 = JsonUtils.toJson(data2);
            Map<String, Object> params2 = new LinkedHashMap<>();
            params2.put("data", CryptoUtil.getInstance().encrypt(initParam2.getBytes("UTF-8")));
            RequestDispatcher disptacher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder head = VipApi.getServiceModule().getHeadBuilder();
            disptacher.subscribe(head.retrofitClient.getApiService().setSubscriptionPurchaseForVip(head.buildRequestHead(data2), params2),
                    new HttpSubscriber(localTypedCallback, TypeTokenTransform.EnumType.VipPayResponse));
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the VIP plan list (options of type 1; type 0 lists the SVIP plans). Exceptions while
     * sending are swallowed with no callback.
     */
    public void loadSvipOptions() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            VipApi.loadSvipOptions(1, new VipOptionsCallback(this, getRefRegistry()));
        } catch (Exception ex) {
        }
    }

    /** The privilege tiles: an icon and its line each. */
    public List<VipPrivilegeBean> getPrivilegeData() {
        // There are four icons and the loop runs over the icons, so vip_privileges must hold at
        // least four strings; any extra strings are ignored.
        int[] icons = {R.drawable.ic_vip_privilege_ads, R.drawable.ic_vip_privilege_servers, R.drawable.ic_vip_privilege_speed, R.drawable.ic_vip_privilege_devices};
        String[] memos = mContext.getResources().getStringArray(R.array.vip_privileges);
        List<VipPrivilegeBean> list = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            VipPrivilegeBean bean = new VipPrivilegeBean();
            bean.setShowImg(icons[i]);
            bean.setShowMemo(memos[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * Handles the plan list reply. On code 0 it puts a free entry in front of a non-empty list and
     * passes the list on. Other codes produce no call.
     */
    public static final class VipOptionsCallback extends TypedCallback
    {
        final VipPresenter presenter;

        public VipOptionsCallback(final VipPresenter presenter, final RefRegistry cache)
        {
            super(cache);
            this.presenter = presenter;
        }

        @Override
        public final void onResult(final int code, final String desc, final Object data) {
            List list = (List) data;
            if (this.presenter.callback != null) {
                if (code == 0) {
                    // prepend a free entry that carries the first plan's privilege
                    if (list != null && list.size() > 0) {
                        // Lists [A, B] become [free, A, B]. The free entry has type 0, price 0.0
                        // and own_privilege 2, and copies A's privilege.
                        SVipPayInfo vipPayInfo = new SVipPayInfo();
                        vipPayInfo.setType(0);
                        vipPayInfo.setAfter_price(0.0f);
                        vipPayInfo.setPrivilege(((SVipPayInfo) list.get(0)).getPrivilege());
                        vipPayInfo.setOwn_privilege(2);
                        // Inserts into the reply's own list. A null or empty list is passed to the
                        // view unchanged.
                        list.add(0, vipPayInfo);
                    }

                    this.presenter.callback.onPayInfoLoaded(list);
                }
            }
        }
    }
}
