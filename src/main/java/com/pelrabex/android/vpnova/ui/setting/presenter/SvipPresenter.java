/*
 * Backs the SVIP upgrade screen through the SvipView.Callback held in view. loadWealthInfo asks
 * VipApi for the user's wealth info, saves its expire values in ConfigManager under keys prefixed
 * with the user id, and then reports it. Two public callback classes handle the plan list reply
 * and the subscription payment reply. Each checks the presenter's view field when its reply
 * arrives and stays silent while that field is null.
 */
package com.pelrabex.android.vpnova.ui.setting.presenter;

import android.content.Context;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.setting.contract.SvipView;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.syvitia.ref.registry.RefRegistry;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.PayResponse;
import com.pelrabex.vpn.core.module.vpnconnect.model.Receipt;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;

import java.util.List;

/*
  @Description: Presenter设置-->会员--->升级到SVIP
 */

public final class SvipPresenter extends BasePresenter implements SvipView {

    /**
     * Read at reply time by the anonymous callback and both nested callbacks.
     */
    SvipView.Callback view;
    private Context mContext;

    public SvipPresenter(final SvipView.Callback callback, final Context context) {
        this.view = callback;
        mContext = context;
    }

    /**
     * Only code 0 reaches the view. Failing codes and exceptions while sending produce no call.
     */
    public void loadWealthInfo() {
        try {
            CoreHolder.getInstance().getVpnStateModule();
            VipApi.loadWealthInfo(new TypedCallback(this.getRefRegistry()) {
                @Override
                public void onResult(final int commandId, final String errMsg, final Object data) {
                    // The cast comes before the null and code checks, and result is read only on
                    // code 0.
                    WealthInfo result = (WealthInfo) data;
                    if (view == null) {
                        return;
                    }
                    if (commandId == 0) {
                        // Without account info the prefix stays empty, giving keys
                        // "_key_svip_expire" and "_key_svip_expire_time"; with user 42 they become
                        // "42_key_svip_expire" and "42_key_svip_expire_time".
                        String userId = "";
                        if (getAccount() != null) {
                            userId = getAccount().getUserId();
                        }
                        ConfigManager.getInstance().putInt(userId + "_key_svip_expire", result.getExpire());
                        ConfigManager.getInstance().putInt(userId + "_key_svip_expire_time", result.getExpire_time());
                        // Both values are committed before the view is notified.
                        ConfigManager.getInstance().commitEdits();
                        view.onWealthLoaded(result);
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the account from CoreHolder; loadWealthInfo falls back to an empty key prefix when
     * this is null.
     */
    public static AccountInfo getAccount() {
        return CoreHolder.getInstance().getAccountInfo();
    }

    /**
     * Handles a plan list reply by passing the raw list to onPayInfoLoaded on code 0 and doing
     * nothing otherwise. Unlike VipPresenter's version, it adds no free entry.
     */
    public static final class SvipOptionsCallback extends TypedCallback
    {
        final SvipPresenter presenter;

        public SvipOptionsCallback(final SvipPresenter presenter, final RefRegistry cache)
        {
            super(cache);
            this.presenter = presenter;
        }

        @Override
        public final void onResult(final int code, final String desc, final Object data) {
            List list = (List) data;
            if (this.presenter.view != null) {
                if (code == 0)
                this.presenter.view.onPayInfoLoaded(list);
            }
        }
    }

    /**
     * Handles a subscription purchase reply for the receipt and payType given at construction.
     * Success needs request code 0 and also a PayResponse status of 0.
     */
    public static final class SubscriptionPayCallback extends TypedCallback
    {
        final Receipt receipt;
        final int payType;
        final SvipPresenter presenter;

        public SubscriptionPayCallback(final SvipPresenter presenter, final RefRegistry cache, final Receipt receipt, final int payType)
        {
            super(cache);
            this.presenter = presenter;
            this.receipt = receipt;
            this.payType = payType;
        }

        @Override
        public final void onResult(final int n, final String s, final Object o) {
            // On a failing request code only n is used, and the response is not read.
            PayResponse payResponse = (PayResponse) o;
            if (this.presenter.view != null) {
                if (n == 0) {
                    if (payResponse.getStatus() == 0) {
                        // On success the order id, product id and pay type are saved under
                        // user-id-prefixed keys, e.g. "42key_pay_sub_orderid", and committed
                        // before onPaySuccess.
                        ConfigManager.getInstance().putString(SvipPresenter.getAccount().getUserId() + "key_pay_sub_orderid", receipt.getOrderId());
                        ConfigManager.getInstance().putString(SvipPresenter.getAccount().getUserId() + "key_pay_sub_ordersku", receipt.getProductId());
                        ConfigManager.getInstance().putInt(SvipPresenter.getAccount().getUserId() + "key_pay_sub_type", payType);
                        ConfigManager.getInstance().commitEdits();

                        this.presenter.view.onPaySuccess();
                    } else {
                        // The request succeeded but the payment status is non-zero, so the status
                        // is passed in place of a return code.
                        this.presenter.view.onPayFailed(payResponse.getStatus());
                    }
                } else {
                    this.presenter.view.onPayFailed(n);
                }
            }
        }
    }
}
