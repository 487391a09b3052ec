/*
 * Shows the premium membership screen and runs its in-app subscription purchase. A presenter loads
 * the product list and the account's membership state, and its callbacks fill a looping pager and
 * a vertical list with the same products. They also switch the screen between an introduction view
 * and an expiry-date view. Purchases go through IabHelper, which is created only when Google Play
 * services report success; after setup it queries owned items, reports subscriptions that differ
 * from the locally stored order id through paySvip, and consumes other items. A product tap needs
 * a signed-in account and finished setup, stores the product in selectedPayInfo and starts a
 * purchase flow whose result must come back through onActivityResult for purchaseListener to run.
 */
package com.pelrabex.android.vpnova.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.util.DateUtils;
import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseFragment;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DisplayUtil;
import com.syvitia.util.Logger;
import com.syvitia.widget.PressedImageButton;
import com.pelrabex.android.vpnova.tracking.AppsFlyerTracker;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.android.vpnova.ui.login.LoginActivity;
import com.pelrabex.android.vpnova.ui.setting.adapter.VipPayAdapter;
import com.pelrabex.android.vpnova.ui.setting.contract.SvipView;
import com.pelrabex.android.vpnova.ui.setting.presenter.SvipPresenter;
import com.pelrabex.android.vpnova.ui.widget.cycleviewpager.CycleViewThreePager;
import com.pelrabex.android.vpnova.ui.widget.cycleviewpager.CycleViewThreePagerIndicator;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.model.HttpSubscriber;
import com.pelrabex.vpn.core.httprequest.model.TypeTokenTransform;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.VipApi;
import com.pelrabex.vpn.core.module.vpnconnect.model.Receipt;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.pelrabex.vpn.core.module.vpnconnect.model.WealthInfo;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.util.CryptoUtil;
import com.pelrabex.vpn.core.util.JsonUtils;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment's own onClick serves only the subscribe link; product taps use separate listeners
 * built below.
 */
public class SVipMainInfoFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "SVipMainInfoFragment";
    private PressedImageButton backgroundButton;
    private FrameLayout pagerContainer;
    CycleViewThreePager cyclePager;
    CycleViewThreePagerIndicator cyclePagerIndicator;
    View expireTimeMain;
    TextView expireTimeText;
    TextView expireTime1View;
    TextView expireTime2View;
    TextView expireTime3View;
    TextView expireMemoView;
    TextView expireTimeSp1View;
    TextView expireTimeSp2View;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    VipPayAdapter adapter;
    /**
     * Each onPayInfoLoaded call replaces this list whole, and the posted pager build reads it
     * later.
     */
    List<SVipPayInfo> payInfoList;
    /**
     * Set just before a purchase flow starts, read by purchaseListener for the stat event and vip
     * type, and cleared in onPaySuccess.
     */
    SVipPayInfo selectedPayInfo; //current selected product info

    /**
     * onDestroy clears its queue so posted pager builds do not run after the fragment is gone.
     */
    Handler mHandler = new Handler(); // current UI Thread handler
    /**
     * Stays null when Play services are unavailable, and is set back to null after dispose in
     * onDestroy; later uses either check it for null or run only once setupFinished is true.
     */
    IabHelper iabHelper;

    /**
     * Becomes true only in a successful setup callback and is never reset here; while it is false,
     * product taps show the buy-failed dialog instead of buying.
     */
    boolean setupFinished = false;
    // Listener for when consumption is complete
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome; no view or field changes after consumption.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.errorLog(TAG, "Purchase Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Logger.errorLog(TAG, "Purchase Consumption successful. Provisioning.");
            } else {
                Logger.errorLog(TAG, "Purchase Error while consuming: " + result);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.errorLog(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // A failed flow returns before any stat event or server report.
            if (result.isFailure()) {
                Logger.errorLog(TAG, "Purchase Error purchasing: " + result);
                return;
            }

            // The stat event depends on the selected product's type: type 6, type 12 and all other
            // types each send a different event id.
            if (selectedPayInfo != null) {
                if (selectedPayInfo.getType() == 6) {
                    StatAgent.getInstance().onEvent("D00000004");
                } else if (selectedPayInfo.getType() == 12) {
                    StatAgent.getInstance().onEvent("D00000005");
                } else {
                    StatAgent.getInstance().onEvent("D00000003");
                }
            }

            Logger.errorLog(TAG, "Purchase successful.");

            // subscribe
            if (!TextUtils.isEmpty(purchase.itemType)
                    && purchase.itemType.toLowerCase().equals("subs")) {
                paySvip(purchase, selectedPayInfo.getType());
            }
        }
    };
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.errorLog(TAG, "Purchase Query inventory finished.");
            // onDestroy may have disposed of the helper and set it to null before this callback
            // runs.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Logger.errorLog(TAG, "Purchase Failed to query inventory: " + result);
                return;
            }

            // Confirm whether there are not consumed subscriptions
            List<Purchase> purchaseList = inventory.getAllPurchases();
            // An empty purchase list does nothing.
            if (purchaseList.size() > 0) {
                for (Purchase purchase : purchaseList) {
                    if (!TextUtils.isEmpty(purchase.itemType)
                            && purchase.itemType.toLowerCase().equals("subs")) {
                        // Without a signed-in account the subscription is skipped, because the
                        // stored order id and type are keyed by user id.
                        if (((SvipPresenter) getPresenter()).getAccount() != null) {
                            // Each key is the user id followed by a fixed suffix, so every account
                            // on the device has its own record; the order id defaults to empty and
                            // the type to 1.
                            String localSubOrderId = ConfigManager.getInstance().getString(((SvipPresenter) getPresenter()).getAccount().getUserId() + "key_pay_sub_orderid", "");
                            int localSubType = ConfigManager.getInstance().getInt(((SvipPresenter) getPresenter()).getAccount().getUserId() + "key_pay_sub_type", 1);
                            // Report an svip subscription whose order id differs from the stored one, or when none is stored
                            // when the product id begins with svip, it is an svip subscription, otherwise other goods
                            if ((!TextUtils.isEmpty(localSubOrderId)
                                    && !purchase.orderId.equals(localSubOrderId)
                                    && purchase.sku.indexOf("svip") == 0
                            ) || (
                                    TextUtils.isEmpty(localSubOrderId)
                                            && purchase.sku.indexOf("svip") == 0
                            )) {
                                // The condition reduces to: the sku starts with svip, and either
                                // no order id is stored or the stored one differs. Example: with
                                // stored id A, a purchase with id B and sku svip_x is sent; one
                                // with id A is skipped; a sku other_x is never sent.
                                paySvip(purchase, localSubType);
                            }
                        }
                    } else {
                        Logger.errorLog(TAG, "Purchase query inventory: " + purchase.sku);
                        // using consume
                        try {
                            // Non-subscription items are consumed so they can be bought again; if
                            // another async helper call is running, the exception is logged and
                            // this item stays owned until a later query.
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            Logger.errorLog(TAG, "Purchase consume IabAsyncInProgressException ：" + e.getMessage());
                        }
                    }
                }
            }
        }
    };

    @Override
    protected final Presenter createPresenter() {
        // These callbacks write to views found in onViewCreated and to the fields shared with the
        // purchase listeners.
        return new SvipPresenter(new SvipView.Callback() {

            /**
             * pay product list loaded callback
             */
            @Override
            public void onPayInfoLoaded(List<SVipPayInfo> payInfos) {
                payInfoList = payInfos;

                //1.cycleview
                if (payInfoList != null && !payInfoList.isEmpty()) {
                    // cycleview pager setting
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is checked again when the runnable runs, because a later
                            // callback may have replaced the list by then.
                            if (payInfoList == null || payInfoList.isEmpty()) {
                                return;
                            }
                            // The pager gets the products with two wrapped copies at each end: for
                            // count 3 the order is items 1,2,0,1,2,0,1; for count 2 it is
                            // 0,1,0,1,0,1; for count 1 the single item appears five times. The
                            // modulo keeps every index in range for short lists.
                            List<View> tabList = new ArrayList<View>();
                            final int count = payInfoList.size();

                            tabList.add(createPayItemView(payInfoList.get((2 * count - 2) % count)));
                            tabList.add(createPayItemView(payInfoList.get(count - 1)));
                            for (int i = 0; i < count; i++) {
                                tabList.add(createPayItemView(payInfoList.get(i)));
                            }
                            tabList.add(createPayItemView(payInfoList.get(0)));
                            tabList.add(createPayItemView(payInfoList.get(1 % count)));
                            // Cycling and automatic turning are set after the data, with
                            // setTime(5000); the indicator gets the real product count, not the
                            // padded length.
                            cyclePager.setCycle(true);
                            cyclePager.setData(tabList);
                            cyclePager.setWheel(true);
                            cyclePager.setTime(5000);
                            cyclePagerIndicator.setCount(count);
                        }
                    });
                }

                //2.recyclerView
                if (payInfoList != null && !payInfoList.isEmpty()) {
                    // The adapter's items are replaced in place and fully refreshed; unlike the
                    // pager, this runs directly in the callback and not through mHandler.
                    adapter.items.clear();
                    adapter.items.addAll(payInfoList);
                    adapter.notifyDataSetChanged();
                }
            }

            /**
             * membership validity info loaded callback
             */
            @Override
            public void onWealthLoaded(WealthInfo wealthInfo) {
                // A null result leaves every view as it was.
                if (wealthInfo != null) {

                    //1.Viewpage view control
                    if (wealthInfo.getExpire() == 1) {
                        // show membership time
                        recyclerView.setVisibility(View.VISIBLE);
                        cyclePager.setVisibility(View.INVISIBLE);
                        cyclePagerIndicator.setVisibility(View.INVISIBLE);
                        expireTimeMain.setVisibility(View.VISIBLE);
                        expireTime1View.setVisibility(View.VISIBLE);
                        expireTime2View.setVisibility(View.VISIBLE);
                        expireTime3View.setVisibility(View.VISIBLE);
                        expireTimeSp1View.setVisibility(View.VISIBLE);
                        expireTimeSp2View.setVisibility(View.VISIBLE);
                        expireTimeText.setVisibility(View.GONE);
                    } else {
                        // By default show introduce interface
                        recyclerView.setVisibility(View.GONE);
                        cyclePager.setVisibility(View.VISIBLE);
                        cyclePagerIndicator.setVisibility(View.VISIBLE);
                        expireTimeMain.setVisibility(View.GONE);
                        expireTime1View.setVisibility(View.GONE);
                        expireTime2View.setVisibility(View.GONE);
                        expireTime3View.setVisibility(View.GONE);
                        expireTimeSp1View.setVisibility(View.GONE);
                        expireTimeSp2View.setVisibility(View.GONE);
                        expireTimeText.setVisibility(View.VISIBLE);
                    }

                    //2. membershipTime
                    if (wealthInfo.getExpire() == 1) {
                        // The formatted day is split on dashes and its three parts go into the
                        // three date views in order; any other part count leaves their previous
                        // text, while the memo text is still set.
                        String strExpire[] = DateUtils.formatDay(wealthInfo.getExpire_time()).split("-");
                        if (strExpire.length == 3) {
                            expireTime1View.setText(strExpire[0]);
                            expireTime2View.setText(strExpire[1]);
                            expireTime3View.setText(strExpire[2]);
                        }
                        expireMemoView.setText(getResources().getString(R.string.svip_txt_time));
                    }
                }
            }

            /**
             * Payments to success/fail method callback
             */
            @Override
            public void onPaySuccess() {
                try {
                    // Any tracking exception, including one from a null selection, is swallowed so
                    // the success steps still run.
                    AppsFlyerTracker.trackPurchase(getActiveActivity(), selectedPayInfo.getAfter_price().floatValue(), selectedPayInfo.getId(), "", "");
                } catch (Exception e) {
                }
                selectedPayInfo = null;
                //  membershipTime
                cyclePager.setVisibility(View.INVISIBLE);
                cyclePagerIndicator.setVisibility(View.INVISIBLE);
                expireTimeMain.setVisibility(View.VISIBLE);
                ((SvipPresenter) getPresenter()).loadWealthInfo();
            }

            @Override
            public void onPayFailed(int errorCode) {
                // -300 is not shown to the user
                if (errorCode != -300) {
                    // Every other code is mapped to a message and shown as a toast.
                    ToastUtils.showTextToast(ErrorMessages.getErrorText(errorCode));
                }
            }
        }, getActiveActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class result is discarded; this fragment always inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_svipmain, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagerContainer = (FrameLayout) view.findViewById(R.id.fl_pager);
        expireTimeMain = view.findViewById(R.id.expire_time_main);
        // Starts hidden; the account check at the end of this method or onWealthLoaded decides
        // what becomes visible.
        expireTimeMain.setVisibility(View.INVISIBLE);
        backgroundButton = (PressedImageButton) view.findViewById(R.id.iv_svip_bg);
        expireTimeText = (TextView) view.findViewById(R.id.tv_expire_time);
        expireMemoView = (TextView) view.findViewById(R.id.tv_expire_memo);

        // The header background is loaded rounded through the image loader; each pager item does
        // the same for its own background.
        ImageShow.getInstance().displayImageByRound(getActiveActivity(), R.drawable.menu_vpn_svip_new_bg, backgroundButton, 16, -1);

        expireTime1View = (TextView) view.findViewById(R.id.tv_expire_time1);
        expireTime2View = (TextView) view.findViewById(R.id.tv_expire_time2);
        expireTime3View = (TextView) view.findViewById(R.id.tv_expire_time3);
        expireTimeSp1View = (TextView) view.findViewById(R.id.tv_expire_time_sp1);
        expireTimeSp2View = (TextView) view.findViewById(R.id.tv_expire_time_sp2);

        view.findViewById(R.id.tv_subscribe).setOnClickListener(this);

        cyclePager = (CycleViewThreePager) view.findViewById(R.id.cycle_view_pager);
        cyclePagerIndicator = (CycleViewThreePagerIndicator) view.findViewById(R.id.indicator);
        // The pager stays hidden until the account check or the membership info shows it.
        cyclePager.setVisibility(View.INVISIBLE);
        cyclePagerIndicator.setVisibility(View.INVISIBLE);
        cyclePager.setPagerIndicator(cyclePagerIndicator);

        cyclePager.setPageMargin(0);

        // Touches on the pager container are always consumed
        pagerContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims touches that no child handled, so they stop at the
                // container instead of reaching its parent.
                return true;
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Rows created without their own layout params fill the list's width and wrap their
        // height.
        layoutManager = new LinearLayoutManager(getActiveActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VipPayAdapter(getActiveActivity());
        recyclerView.setAdapter(adapter);
        // Each row gets 10 dp of space above it, converted to pixels for the device density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtil.dp2px(10.0F)));


        // Follows the same steps as the pager items' buy button: sign in first, then the setup
        // check, then the purchase flow.
        adapter.listener = new VipPayAdapter.PayClickListener() {

            @Override
            public void onPayClick(final SVipPayInfo payInfo) {
                //jmp login activity
                if (((SvipPresenter) getPresenter()).getAccount() == null) {
                    LoginActivity.launch(getActiveActivity());
                    return;
                }
                // This is checked after the account, so a signed-out user is always sent to sign
                // in first; setup may still be running, may have failed, or may never have started
                // because Play services were unavailable.
                if (!setupFinished) {
                    //in case inventory failure or not init the in app purchase
                    //jmp dialog prompt to try again
                    DialogUtils.showBuyFailedDialog(getActiveActivity(), R.string.svip_txt_buy_faild, R.string.svip_title_buy_faild, R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                //current payment product
                selectedPayInfo = payInfo;

                //launch the in app prodcuts purchase lifecycle
                try {
                    // onActivityResult passes the returned request code 10001 to the helper, which
                    // matches it and calls purchaseListener. Starting a flow while another async
                    // helper call runs throws, and that is only logged.
                    iabHelper.launchPurchaseFlow(SVipMainInfoFragment.this, payInfo.getId(), 10001, purchaseListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.errorLog(TAG, "Purchase pay IabAsyncInProgressException ：" + e.getMessage());
                }
            }
        };

        // check google application available
        int isGSUAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActiveActivity());
        // When Play services are unusable the helper is never created, so setupFinished stays
        // false and no purchase can start; a dialog appears only for errors the user can resolve.
        if (isGSUAvailable != ConnectionResult.SUCCESS) {
            //show a dialog if the user can resolve the error
            if (GooglePlayServicesUtil.isUserRecoverableError(isGSUAvailable)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isGSUAvailable, getActiveActivity(), 0);
                dialog.show();
            }
        } else {
            //init IabHelper
            String RSA = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

            // The key string goes to the helper, which checks purchase signatures with it.
            iabHelper = new IabHelper(getActiveActivity(), RSA);

            // enable the debug logging
            iabHelper.enableDebugLogging(true);

            Logger.errorLog(TAG, "Purchase Starting setup.");
            // Setup runs asynchronously, and setupFinished stays false until its callback
            // succeeds.
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Logger.errorLog(TAG, "Purchase Setup finished.");
                    // A failed setup returns before setupFinished is set, so taps keep showing the
                    // buy-failed dialog.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (iabHelper == null) return;

                    // This is set before the inventory query, so taps can start a purchase while
                    // the query is still running.
                    setupFinished = true;
                    // IAB类的所有事情，IAB设置成功执行查询的库存，我们会知道用户当前有什么项目。
                    Logger.errorLog(TAG, "Purchase Setup successful. Querying inventory.");
                    Logger.errorLog(TAG, "Purchase Query inventory start");
                    try {
                        // The query result goes to inventoryListener, which reports pending
                        // subscriptions and consumes other items.
                        iabHelper.queryInventoryAsync(inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Logger.errorLog(TAG, " Purchase Query inventory IabAsyncInProgressException ：" + e.getMessage());
                    }
                }
            });
        }

        //1.Load pay list
        SvipPresenter presenter = (SvipPresenter) getPresenter();
        try {
            // This call and the request share one try block, so any exception from either is
            // swallowed silently.
            CoreHolder.getInstance().getVpnStateModule();
            VipApi.loadSvipOptions(0, new SvipPresenter.SvipOptionsCallback(presenter, presenter.getRefRegistry()));
        } catch (Exception e) {
        }


        //2.Membership time views
        if (((SvipPresenter) getPresenter()).getAccount() == null) {
            recyclerView.setVisibility(View.GONE);
            cyclePager.setVisibility(View.VISIBLE);
            cyclePagerIndicator.setVisibility(View.VISIBLE);
            expireTimeMain.setVisibility(View.INVISIBLE);
            expireTime1View.setVisibility(View.GONE);
            expireTime2View.setVisibility(View.GONE);
            expireTime3View.setVisibility(View.GONE);
            expireTimeSp1View.setVisibility(View.GONE);
            expireTimeSp2View.setVisibility(View.GONE);
            expireTimeText.setVisibility(View.VISIBLE);
        } else {
            cyclePager.setVisibility(View.INVISIBLE);
            cyclePagerIndicator.setVisibility(View.INVISIBLE);
            expireTimeMain.setVisibility(View.VISIBLE);
            // membership validity
            ((SvipPresenter) getPresenter()).loadWealthInfo();
        }

        // register EventBus once: the view can be made again while the fragment lives on
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Creates a product payment item view for the cycle pager
     */
    final View createPayItemView(final SVipPayInfo payInfo) {
        // Each call inflates a new view, so the pager's padding copies are separate views for the
        // same product.
        View itemView = View.inflate(getActiveActivity(), R.layout.item_svip_pay_list, null);

        TextView popularTitleView = (TextView) itemView.findViewById(R.id.tv_title_popular);
        TextView playView = (TextView) itemView.findViewById(R.id.tv_play);
        TextView planTitleView = (TextView) itemView.findViewById(R.id.tv_title_plan);
        TextView priceView = (TextView) itemView.findViewById(R.id.tv_price);
        TextView priceUnitView = (TextView) itemView.findViewById(R.id.tv_price_unit);
        TextView oldPriceView = (TextView) itemView.findViewById(R.id.tv_old_price);
        TextView monthPriceView = (TextView) itemView.findViewById(R.id.tv_month_price);
        TextView monthPriceUnitView = (TextView) itemView.findViewById(R.id.tv_month_price_unit);
        TextView discountView = (TextView) itemView.findViewById(R.id.tv_discount);


        PressedImageButton backgroundButton = (PressedImageButton) itemView.findViewById(R.id.iv_svip_bg);
        ImageShow.getInstance().displayImageByRound(getActiveActivity(), R.drawable.menu_vpn_svip_new_bg,
                backgroundButton, 16, -1);


        // Only a popular value of 1 shows the badge.
        if (payInfo.getPopular() == 1) popularTitleView.setVisibility(View.VISIBLE);
        else popularTitleView.setVisibility(View.GONE);

        priceView.setText(String.valueOf(payInfo.getAfter_price()));
        // The plain price view is always hidden here; for types 6 and 12 the after price is shown
        // through the unit text.
        priceView.setVisibility(View.GONE);
        oldPriceView.setText("$" + payInfo.getBefore_price());
        // OR-ing keeps the paint's existing flags and adds strike-through to the old price.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        monthPriceView.setText(String.valueOf(payInfo.getA_month_price()));
        monthPriceUnitView.setText("/" + getResources().getString(R.string.svip_txt_month));
        discountView.setText(payInfo.getDiscount());

        // Type 6 uses the plan3 strings and type 12 the plan2 strings, each filling the price
        // template with the after price; every other type uses plan1 and hides the price, unit and
        // old price but keeps their space.
        if (payInfo.getType() == 6) {
            planTitleView.setText(getResources().getString(R.string.svip_title_plan3));
            priceUnitView.setText(getResources().getString(R.string.svip_txt_price3, String.format(Locale.US, "%s", payInfo.getAfter_price())));
        } else if (payInfo.getType() == 12) {
            planTitleView.setText(getResources().getString(R.string.svip_title_plan2));
            priceUnitView.setText(getResources().getString(R.string.svip_txt_price2, String.format(Locale.US, "%s", payInfo.getAfter_price())));
        } else {
            planTitleView.setText(getResources().getString(R.string.svip_title_plan1));

            priceView.setVisibility(View.INVISIBLE);
            priceUnitView.setVisibility(View.INVISIBLE);
            oldPriceView.setVisibility(View.INVISIBLE);
        }

        // Repeats the list's purchase checks and captures this item's product, so every padding
        // copy buys the same product.
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //jmp login activity
                if (((SvipPresenter) getPresenter()).getAccount() == null) {
                    LoginActivity.launch(getActiveActivity());
                    return;
                }
                if (!setupFinished) {
                    //in case inventory failure or not init the in app purchase
                    //jmp dialog prompt to try again
                    DialogUtils.showBuyFailedDialog(getActiveActivity(), R.string.svip_txt_buy_faild, R.string.svip_title_buy_faild, R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                //current payment product
                selectedPayInfo = payInfo;

                //launch the in app prodcuts purchase lifecycle
                try {
                    iabHelper.launchPurchaseFlow(SVipMainInfoFragment.this, payInfo.getId(), 10001, purchaseListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.errorLog(TAG, "Purchase pay IabAsyncInProgressException ：" + e.getMessage());
                }
            }
        });
        return itemView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onViewCreated; that one is guarded because the view can be
        // rebuilt, while this runs once per fragment.
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            try {
                // Dropping queued runnables stops a pending pager build from running after
                // destruction.
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }

        }
        // Disposal is posted to run later on the UI thread through a view; setting the helper to
        // null there makes the setup and inventory callbacks and onActivityResult return early.
        if (iabHelper != null) expireTimeMain.post(new Runnable() {
            @Override
            public void run() {
                iabHelper.dispose();
                iabHelper = null;
            }
        });
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultCode event) {
        // Only the RESULT_101 action reloads membership info; every other ResultCode event is
        // ignored.
        if (event.action == ResultCode.RESULT_101) {
            ((SvipPresenter) getPresenter()).loadWealthInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subscribe:
                StatAgent.getInstance().onEvent("D00000006");
                // The page path is built from the server base, the current or default language and
                // a fixed file name: for a language value L it is base/html/L/subscribe.html.
                String url = ApiUrls.serverBaseUrl + "/html/" + ConfigManager.getLanguageOrDefault() + "/subscribe.html";
                BrowserWebActivity.start(getActiveActivity(),getResources().getString(R.string.svip_txt_subscribe),url,false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (iabHelper == null) return;
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // If not handled by the in-app, then the parent class is passed to the processing
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the subscription receipt to the server
     */
    private void paySvip(Purchase purchase, int vipType) {
        // vipType is the tapped product's type when called from purchaseListener, or the stored
        // type (default 1) when called from inventoryListener; every receipt field is copied
        // straight from the purchase.
        Receipt receipt = new Receipt();
        receipt.setOrderId(purchase.orderId);
        receipt.setPackageName(purchase.packageName);
        receipt.setProductId(purchase.sku);
        receipt.setPurchaseTime(purchase.purchaseTime);
        receipt.setPurchaseState(purchase.purchaseState);
        receipt.setDeveloperPayload(purchase.developerPayload);
        receipt.setPurchaseToken(purchase.token);

        SvipPresenter presenter = (SvipPresenter) getPresenter();
        // Everything from here, including UTF-8 encoding and encryption, runs in one try whose
        // failures are dropped, so this step shows the user no error.
        try {
            CoreHolder.getInstance().getVpnStateModule();
            SvipPresenter.SubscriptionPayCallback callback = new SvipPresenter.SubscriptionPayCallback(presenter, presenter.getRefRegistry(), receipt, vipType);
            // LinkedHashMap keeps the insertion order type, subscribe, receipt for anything that
            // iterates it; subscribe is always 1 here.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("type", vipType);
            params.put("subscribe", 1);
            params.put("receipt", receipt);

            Map<String, Object> data = new LinkedHashMap<>();
            // The parameters are turned into JSON, encoded as UTF-8 bytes and encrypted, and the
            // result is the only entry of the request body; the unencrypted map is still used to
            // build the request headers.
            data.put("data", CryptoUtil.getInstance().encrypt(JsonUtils.toJson(params).getBytes("UTF-8")));

            RequestDispatcher httpDispatcher = VipApi.getServiceModule().getHttpRequester();
            RequestHeadBuilder requestHead = VipApi.getServiceModule().getHeadBuilder();
            httpDispatcher.subscribe(requestHead.retrofitClient.getApiService().setSubscriptionPurchase(requestHead.buildRequestHead(params), data),
                    new HttpSubscriber<>(callback, TypeTokenTransform.EnumType.PayResponse));
        } catch (Exception e) {
        }
    }

    public interface OnPagerTouchListener {

    }

    /**
     * Adds the same top offset to every row, the first one included, and leaves the other sides at
     * zero.
     */
    public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;

        public SpacingItemDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topSpacing;
        }
    }
}
