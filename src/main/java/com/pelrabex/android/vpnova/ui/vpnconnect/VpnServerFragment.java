/*
 * Shows the VPN servers for one server type, read from the fragment arguments, and marks the
 * server the user picked before. onViewCreated binds the views, sets up the header for the type
 * and asks the presenter to load the list; the presenter answers through the callback built in
 * createPresenter. Picking a server posts a ResultCode with action RESULT_402 carrying the server
 * as JSON on the default EventBus, and the upgrade buttons open VipAndSVipMainActivity and post
 * RESULT_401. When a load fails with code -999 on the primary address, the static ApiUrls and
 * MainPrActivity.isBakUrl are switched and the load is retried once.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.util.DateUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.syvitia.app.framework.wl.b.Presenter;
import com.syvitia.app.framework.wl.ui.BaseFragment;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.LogConfig;
import com.syvitia.util.DeviceUtil;
import com.syvitia.widget.PressedImageButton;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.android.vpnova.ui.setting.VipAndSVipMainActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.ServerListAdapter;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ItemChangeListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.android.vpnova.ui.vpnconnect.view.ServerListContract;
import com.pelrabex.android.vpnova.ui.vpnconnect.presenter.ServerListPresenter;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.report.ClickReport;
import com.pelrabex.vpn.core.report.ExceptionReport;
import com.pelrabex.vpn.core.result.ResultCode;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * onCreateView must run before onViewCreated, because serverType and selected are read from the
 * arguments there and every later branch depends on them.
 */
public class VpnServerFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView recyclerView;
    ServerListAdapter adapter;
    private View freeLayout;
    /**
     * enabledView is an overlay whose visibility onServerList toggles; while visible, its empty
     * click listener keeps taps from reaching the list beneath.
     */
    View vipLayout, enabledView;
    TextView vipMemoText, vipGoText;
    private TextView guideText1, guideText2, guideText3;
    private PressedImageButton svipBgButton, vipBgButton;
    private LinearLayout mainTopLayout;
    private View vipGuideLayout;
    private LinearLayoutManager layoutManager;

    /**
     * type to select_vpn_server_type
     */
    int serverType;

    private final String TAG = "VpnServerFragment";

    /**
     * Loaded from ConfigManager under the key userId + "vpn_sel_server_id", default 0, so the
     * saved choice is kept per user; it is applied only when selected is true.
     */
    private int selectedServerId;// 原选择服务器
    /**
     * Comes from the "select_vpn_is_select" argument; when false, both the adapter and the
     * presenter get -1 so no row starts highlighted.
     */
    private boolean selected = false;//是否选择服务器



    public VpnServerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_vpnserver_all, container, false);

        // getArguments() must not be null, and "select_vpn_is_select" must hold a Boolean, since
        // the cast on the next line unboxes it and a missing value throws NullPointerException.
        serverType = NumberUtils.toInt(getArguments().get("select_vpn_server_type"));
        selected = (boolean) getArguments().get("select_vpn_is_select");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        enabledView = view.findViewById(R.id.view_enabled);
        enabledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumes clicks so they don't reach the views beneath
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Vertical linear list; the same manager stays in the layoutManager field.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are set in milliseconds: 100 for add, remove and change, 200 for moves.
        recyclerView.getItemAnimator().setAddDuration(100);
        recyclerView.getItemAnimator().setRemoveDuration(100);
        recyclerView.getItemAnimator().setMoveDuration(200);
        recyclerView.getItemAnimator().setChangeDuration(100);

        adapter = new ServerListAdapter(getActivity());
        // The adapter gets the server type as its userLevel before it is attached to the
        // RecyclerView.
        adapter.userLevel = serverType;
        recyclerView.setAdapter(adapter);

        // When the adapter reports that a row at index changed, the list smooth-scrolls so that
        // row comes into view.
        adapter.itemChangeListener = new ItemChangeListener() {
            @Override
            public void notifyItemChanged(int index) {
                recyclerView.smoothScrollToPosition(index);
            }
        };

        // A tap on a row stamps the item with serverType, turns it into JSON with Gson and posts
        // it as the message of a RESULT_402 ResultCode; a subscriber must parse the message back
        // into a VpnServerItemInfo. A null item is ignored.
        adapter.onItemClickListener = new ServerListAdapter.OnServerItemClickListener() {
            @Override
            public void onItemClick(VpnServerItemInfo item) {
                if (item == null) {
                    return;
                }

                // This changes the adapter's own item object, not a copy made here.
                item.setVpnType(serverType);
                Gson gson = new Gson();
                String vpnItemJson = gson.toJson(item);

                ResultCode resultCode = new ResultCode();
                resultCode.action = ResultCode.RESULT_402;
                resultCode.message = vpnItemJson;
                EventBus.getDefault().post(resultCode);
            }
        };


        freeLayout = view.findViewById(R.id.ll_free);
        vipLayout = view.findViewById(R.id.ll_vip);
        vipMemoText = (TextView) view.findViewById(R.id.tv_vip_memo);
        vipGoText = (TextView) view.findViewById(R.id.tv_vip_go);

        // Both the upgrade text and the whole vipLayout route to onClick, which tells them apart
        // by view id.
        vipGoText.setOnClickListener(this);
        vipLayout.setOnClickListener(this);

        mainTopLayout = (LinearLayout) view.findViewById(R.id.ll_main_top);
        vipGuideLayout = view.findViewById(R.id.ll_vip_guide);
        svipBgButton = (PressedImageButton) view.findViewById(R.id.iv_svip_bg);
        vipBgButton = (PressedImageButton) view.findViewById(R.id.iv_vip_bg);
        svipBgButton.setOnClickListener(this);
        vipBgButton.setOnClickListener(this);
        guideText1 = (TextView) view.findViewById(R.id.tv_guide1);
        guideText2 = (TextView) view.findViewById(R.id.tv_guide2);
        guideText3 = (TextView) view.findViewById(R.id.tv_guide3);

        AccountInfo accountInfo = ServerListPresenter.getCurrentAccount();
        // With no current account the key prefix is empty, so all such sessions share one stored
        // id.
        String userId = accountInfo != null ? accountInfo.getUserId() : "";

        selectedServerId = ConfigManager.getInstance().getInt(
                userId + "vpn_sel_server_id", 0);

        // Types 4 and 2 hide the free layout and the upgrade guide, fill the three guide texts and
        // the banner background for that tier, and log a view event; any other type shows the
        // guide with both upgrade buttons, hides vipLayout and shows the free layout. onServerList
        // later shows vipLayout again for every type except 1.
        if (serverType == 4) {
            freeLayout.setVisibility(View.GONE);

            guideText1.setText(getResources().getString(R.string.server_guide_txt_svip_featured1));
            guideText2.setText(getResources().getString(R.string.server_guide_txt_svip_featured2));
            guideText3.setText(getResources().getString(R.string.server_guide_txt_svip_featured3));
            vipGuideLayout.setVisibility(View.GONE);
            mainTopLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpn_svip_banner_bg));
            StatAgent.getInstance().onEvent(
                    new ClickReport("A00000019"));
        } else if (serverType == 2) {

            freeLayout.setVisibility(View.GONE);

            guideText1.setText(getResources().getString(R.string.server_guide_txt_vip_featured1));
            guideText2.setText(getResources().getString(R.string.server_guide_txt_vip_featured2));
            guideText3.setText(getResources().getString(R.string.server_guide_txt_vip_featured3));
            vipGuideLayout.setVisibility(View.GONE);
            mainTopLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.vpn_vip_banner_bg));
            StatAgent.getInstance().onEvent(
                    new ClickReport("A00000015"));
        } else {

            vipGuideLayout.setVisibility(View.VISIBLE);
            svipBgButton.setImageResource(R.drawable.vpn_svip_bottom_bg);
            vipBgButton.setImageResource(R.drawable.vpn_vip_bottom_bg);

            StatAgent.getInstance().onEvent(
                    new ClickReport("A00000011"));

            vipLayout.setVisibility(View.GONE);
            freeLayout.setVisibility(View.VISIBLE);

        }


        // Adapter and presenter receive the same id so the highlighted row and the presenter's
        // notion of the selection agree.
        if (selected) {
            adapter.selectedId = selectedServerId;
            ((ServerListPresenter) getPresenter()).selectedServerId = selectedServerId;
        } else {
            adapter.selectedId = -1;
            ((ServerListPresenter) getPresenter()).selectedServerId = -1;
        }


        // The waiting indicator is shown before the load; the callback's first step turns it off
        // again in every outcome.
        showWaiting(R.string.msg_waiting, true);

        // 拉取服务器
        ((ServerListPresenter) getPresenter()).loadServerList(serverType);
    }

    /**
     * Every button first checks for a network connection and shows a toast when there is none.
     * When online, it logs a stat event, opens VipAndSVipMainActivity with 1 for the svip screen
     * or 0 for the vip screen, then posts RESULT_401. For a serverType other than 4 or 2,
     * tv_vip_go and ll_vip do nothing when online.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_vip_go) {
            if (DeviceUtil.isNetworkConnected(getActivity())) {
                if (serverType == 4) {
                    StatAgent.getInstance().onEvent("D00000002");
                    VipAndSVipMainActivity.start(getActivity(), 1);
                    postRefreshEvent();
                } else if (serverType == 2) {
                    StatAgent.getInstance().onEvent("C00000002");
                    // For type 2 the upgrade text opens the screen through startForVipTask with
                    // true, while ll_vip below uses start with 0.
                    VipAndSVipMainActivity.startForVipTask(getActivity(), 0, true);
                    postRefreshEvent();
                }
            } else {
                ToastManager.show(getActivity(), getResources().getString(R.string.announcement_network_txt));
            }

        } else if (view.getId() == R.id.iv_svip_bg) {
            // The two guide buttons are only made visible in the branch for types other than 4 and
            // 2, so no type check is needed here.
            if (DeviceUtil.isNetworkConnected(getActivity())) {
                StatAgent.getInstance().onEvent("D00000002");
                VipAndSVipMainActivity.start(getActivity(), 1);
                postRefreshEvent();
            } else {
                ToastManager.show(getActivity(), getResources().getString(R.string.announcement_network_txt));
            }

        } else if (view.getId() == R.id.iv_vip_bg) {
            if (DeviceUtil.isNetworkConnected(getActivity())) {
                StatAgent.getInstance().onEvent("C00000002");
                VipAndSVipMainActivity.start(getActivity(), 0);
                postRefreshEvent();
            } else {
                ToastManager.show(getActivity(), getResources().getString(R.string.announcement_network_txt));
            }

        } else if (view.getId() == R.id.ll_vip) {
            // Same routing as tv_vip_go, except the vip case calls start rather than
            // startForVipTask.
            if (DeviceUtil.isNetworkConnected(getActivity())) {
                if (serverType == 4) {
                    StatAgent.getInstance().onEvent("D00000002");
                    VipAndSVipMainActivity.start(getActivity(), 1);
                    postRefreshEvent();
                } else if (serverType == 2) {
                    StatAgent.getInstance().onEvent("C00000002");
                    VipAndSVipMainActivity.start(getActivity(), 0);
                    postRefreshEvent();
                }
            } else {
                ToastManager.show(getActivity(), getResources().getString(R.string.announcement_network_txt));
            }
        }
    }

    /**
     * 发送刷新事件
     */
    private static void postRefreshEvent() {
        // Posts a RESULT_401 ResultCode with no message on the default EventBus; it is static
        // because it uses no fragment state.
        ResultCode resultCode = new ResultCode();
        resultCode.action = ResultCode.RESULT_401;
        EventBus.getDefault().post(resultCode);
    }

    @Override
    protected final Presenter createPresenter() {
        // The callback is an inner class that writes to the fragment's views and adapter, so
        // results are expected only after onViewCreated has bound them; loadServerList is called
        // only from onViewCreated and from the retry below.
        return new ServerListPresenter(new ServerListContract.ServerListCallback() {
            @Override
            public void onServerList(int errorCode, List<VpnServerItemInfo> dataList, int serverId, int vipRemaining, int svipTime, int svipExpireTime) {
                // Runs first on every outcome, before the error check; the retry path shows the
                // waiting indicator again afterwards.
                showProgressDialog("", false);

                // The access panel is updated before errorCode is checked, so it also changes on a
                // failed load. Type 1 hides it; types 4 and 2 show either the remaining access or
                // an overlay with a call to action.
                if (serverType != 1) {
                    vipLayout.setVisibility(View.VISIBLE);
                    if (serverType == 4) {//svip
                        // svipTime equal to 1 shows the expiry day formatted by
                        // DateUtils.formatDay; any other value clears the adapter's selection,
                        // shows the blocking overlay and an upgrade label.
                        if (svipTime == 1) {
                            enabledView.setVisibility(View.GONE);
                            vipGoText.setVisibility(View.GONE);
                            vipMemoText.setVisibility(View.VISIBLE);
                            vipMemoText.setText(getResources().getString(R.string.server_btn_expire) + ": " + DateUtils.formatDay(svipExpireTime));
                        } else {
                            // Only the adapter's selection is cleared; the presenter keeps the
                            // selectedServerId given in onViewCreated.
                            adapter.selectedId = -1;
                            enabledView.setVisibility(View.VISIBLE);
                            vipGoText.setVisibility(View.VISIBLE);
                            vipMemoText.setVisibility(View.GONE);
                            vipGoText.setText(getResources().getString(R.string.server_btn_upgrade));

                        }
                    } else if (serverType == 2) {//vip
                        // A positive vipRemaining shows the remaining time and removes the
                        // overlay; zero or below clears the selection, shows the overlay and an
                        // earn label.
                        if (vipRemaining > 0) {
                            enabledView.setVisibility(View.GONE);
                            vipGoText.setVisibility(View.GONE);
                            vipGoText.setVisibility(View.GONE);
                            vipMemoText.setVisibility(View.VISIBLE);
                            String timeMin = "";
                            // Values from 1 to 60 show "1"; larger ones use integer division by
                            // 60, so 150 gives 2 and 119 gives 1, never 0.
                            if (vipRemaining > 0 && vipRemaining <= 60) {
                                timeMin = "1";
                            } else {
                                timeMin = NumberUtils.intToString(vipRemaining / 60);
                            }

                            vipMemoText.setText(getResources().getString(R.string.server_tittle_viptime) + ": " + timeMin + "(min)");
                        } else {
                            adapter.selectedId = -1;
                            enabledView.setVisibility(View.VISIBLE);
                            vipGoText.setVisibility(View.VISIBLE);
                            vipMemoText.setVisibility(View.GONE);
                            vipGoText.setText(getResources().getString(R.string.server_btn_earn));
                        }
                    }
                } else {
                    vipLayout.setVisibility(View.GONE);
                }

                // On success the list is inserted at position 0, and the return skips all failure
                // reporting.
                if (errorCode == 0) {
                    adapter.insertItems(dataList, 0);
                    return;
                }

                // Logs a distinct click report for -999, depending on whether the backup address
                // was already in use.
                if (-999 == errorCode) {
                    if (!MainPrActivity.isBakUrl) {
                        StatAgent.getInstance().onEvent(new ClickReport(
                                "10000035"));
                    } else {
                        StatAgent.getInstance().onEvent(new ClickReport(
                                "10000036"));
                    }
                }

                String failedEventId = "";

                // The failure event id depends on the type: one id each for 4 and 2, and a shared
                // id for all other types.
                if (serverType == 4) {
                    failedEventId = "A00000021";
                } else if (serverType == 2) {
                    failedEventId = "A00000017";
                } else {
                    failedEventId = "A00000013";
                }

                // Only a -999 on the primary address takes the retry path; any other code, or a
                // -999 once isBakUrl is true, goes to the toast below.
                if (-999 == errorCode) {
                    boolean bakUrl = MainPrActivity.isBakUrl;
                    // 切换服务器地址后重试一次
                    if (!bakUrl) {
                        // With verbose logging the backup pair of URLs in ApiUrls is used;
                        // otherwise the pair is chosen by the stored "key_curr_ip_status", and any
                        // status other than 11, 22, 33 or 44 leaves the URLs unchanged.
                        if (LogConfig.verbose) {
                            ApiUrls.serverBaseUrl = ApiUrls.bakServerBaseUrl;
                            ApiUrls.submitTextUrl = ApiUrls.bakSubmitTextUrl;
                        } else {
                            int ipStatus = ConfigManager.getInstance().getInt(
                                    "key_curr_ip_status", 0);
                            switch (ipStatus) {
                                case 11:
                                    ApiUrls.serverBaseUrl = "http://203.0.113.10";
                                    ApiUrls.submitTextUrl = "http://upload.example:7070/submitText";
                                    break;
                                case 22:
                                    ApiUrls.serverBaseUrl = "http://10.0.3.233:91";
                                    ApiUrls.submitTextUrl = "http://10.0.3.234:7071/submitText";
                                    break;
                                case 33:
                                    ApiUrls.serverBaseUrl = "http://10.0.3.233:91";
                                    ApiUrls.submitTextUrl = "http://10.0.3.234:7071/submitText";
                                    break;
                                case 44:
                                    ApiUrls.serverBaseUrl = "http://203.0.113.20:81";
                                    ApiUrls.submitTextUrl = "http://staging-upload.example:7070/submitText";
                                    break;

                            }
                        }
                        // The client is rebuilt in every case of this branch, so the next request
                        // reads the current static URLs in ApiUrls.
                        CoreHolder.getInstance().getMainModule().resetRetrofitClient();
                    }
                    // Reported with "DomainFail", since isBakUrl is still false here. Setting
                    // isBakUrl to true before the retry makes a second -999 fall through to the
                    // toast, so the retry happens at most once; the flag is static, so later loads
                    // start with the backup address too.
                    if (!bakUrl) {
                        StatAgent.getInstance().onEvent(
                                new ExceptionReport(
                                        getActivity(),
                                        failedEventId,
                                        serverType,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        (MainPrActivity.isBakUrl ? "IPFail"
                                                : "DomainFail"),
                                        "1", "", ""));
                        StatAgent
                                .getInstance()
                                .onEvent(new ClickReport(failedEventId));

                        MainPrActivity.isBakUrl = true;

                        // Shows the waiting indicator again and reloads the same type; the return
                        // skips the toast and the second report.
                        showWaiting(R.string.msg_waiting, true);
                        ((ServerListPresenter) getPresenter()).loadServerList(serverType);
                        return;
                    }
                }

                // Final failure path: a toast with the text for errorCode, then an exception
                // report marked "IPFail" or "DomainFail" by the static flag, and a click report
                // under the same event id.
                ToastManager.show(getActivity(), ErrorMessages.getErrorText(errorCode));
                StatAgent.getInstance().onEvent(
                        new ExceptionReport(
                                getActivity(),
                                failedEventId,
                                serverType,
                                "",
                                "",
                                "",
                                "",
                                "",
                                (MainPrActivity.isBakUrl ? "IPFail"
                                        : "DomainFail"),
                                "1", "", ""));
                StatAgent
                        .getInstance()
                        .onEvent(new ClickReport(failedEventId));

            }
        });
    }

}
