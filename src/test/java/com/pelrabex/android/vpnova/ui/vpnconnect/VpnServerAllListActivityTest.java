/*
 * Robolectric tests drive the server-list screen, both when MainPrActivity opens it for a result
 * and when it is built directly with a "select_vpn_server_type" extra, and check its rows, tabs,
 * lock overlay and returned result. Each test runs against a BackendRule: tests register accounts
 * on it, poll conditions with await, and read the requests it recorded in order. setUp gives the
 * static toast and error helpers this test's application, clears the backup-URL flag and gives the
 * app a connected Wi-Fi network. The helpers find a tab's RecyclerView, force a layout so view
 * holders exist, and click a row, then drain the main looper.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrabex.android.vpnova.AppDriver;
import com.pelrabex.android.vpnova.TestMyApplication;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.android.vpnova.ui.setting.VipAndSVipMainActivity;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.ServerListAdapter;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.vpnova.pro.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

/** The server list against the backend stand-in: open, expand a group, tap a server, return it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnServerAllListActivityTest {
    /**
     * A fresh rule for each test; the tests read its server.received list and its baseUrl to see
     * what the app sent and where.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ToastUtils and ErrorMessages keep static contexts, so they point at this test's
        // application before any screen can show a message.
        ToastUtils.setContext(app);
        ErrorMessages.appContext = app;
        // This static flag outlives a test, so it is reset here; the backup-URL test checks that a
        // refused request turns it to true.
        MainPrActivity.isBakUrl = false;
        // a device's connected network has a type name, which the failure reports read
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes only the numeric network type, so the name is written into the private
        // mTypeName field by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Makes this Wi-Fi network the one the app sees as active.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    private static Activity open(int type) {
        // The type extra is the only value the screen is given; the tests use 4 to get both the
        // SVIP tab (0) and the free tab (1).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VpnServerAllListActivity.class);
        intent.putExtra("select_vpn_server_type", type);
        return Robolectric.buildActivity(VpnServerAllListActivity.class, intent).setup().get();
    }

    /** The list on the tab at position. */
    private static RecyclerView list(Activity a, int position) {
        ViewPager pager = a.findViewById(R.id.pager);
        // The fragment at that position must already have its view, or getView() returns null and
        // this throws.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView that is not laid out has no child rows, so it is measured and laid out at
        // a fixed 480x800 first; a position with no laid-out row gives a null holder and this
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_main);
    }

    private static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        // The click handlers may post work, so the main looper is drained before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFreeServerPickedInTheListConnectsOnEarnedMinutesAndTheStopScreenShowsWhatIsLeft() throws Exception {
        // a new account gets the stand-in's registration time, which unlocks the VIP list
        CoreHolder.getInstance().getUserModule().logout();
        // After this registration the list shows 60(min) of VIP time, as asserted below.
        backend.register("eve@mail.example");
        // The is_show_welcome flag is set and committed before MainPrActivity is built, so the
        // activity reads the committed value.
        ConfigManager.getInstance().putBoolean("is_show_welcome", true);
        ConfigManager.getInstance().commitEdits();
        // A null prepare result makes VpnService.prepare report that permission is already
        // granted, so connecting opens no consent screen.
        ShadowVpnService.setPrepareResult(null);
        final MainPrActivity main = Robolectric.buildActivity(MainPrActivity.class).setup().get();
        // The id of the server chosen here decides below which city row is the other one.
        backend.await(() -> main.getPresenter().selectedServer != null);

        main.findViewById(R.id.ll_server).performClick();
        // Tapping the server area must start the list for a result with request code 987; that
        // same intent is used to build the list activity.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(987, open.requestCode);
        Activity a = Robolectric.buildActivity(VpnServerAllListActivity.class, open.intent).setup().get();
        assertNull("its own title bar only", a.getActionBar());
        // The free tab holds the list; the test waits for its first load.
        final RecyclerView list = list(a, 1);
        backend.await(() -> list.getAdapter().getItemCount() > 0);

        // optimal row, then the one VIP country, opened on the city the main screen uses
        int before = main.getPresenter().selectedServer.getId();
        // Four rows: optimal, the country, and its two cities; the first tap collapses it to 2 and
        // the second expands it back to 4.
        assertEquals(4, list.getAdapter().getItemCount());
        // The tab page is two levels above the list, and it holds the memo text and the lock
        // overlay.
        View page = (View) list.getParent().getParent();
        assertEquals(a.getString(R.string.server_tittle_viptime) + ": 60(min)", ((TextView) page.findViewById(R.id.tv_vip_memo)).getText().toString());
        // The lock overlay stays hidden because the account has VIP minutes.
        assertEquals(View.GONE, page.findViewById(R.id.view_enabled).getVisibility());
        tapRow(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 1);
        assertEquals(4, list.getAdapter().getItemCount());
        // the other city
        int row = before == 102 ? 2 : 3;
        String code = before == 102 ? "us-ny" : "us-da";
        assertEquals(before == 102 ? "New York" : "Dallas", ((TextView) row(list, row).findViewById(R.id.tv_vpnserver_name)).getText().toString());
        assertEquals(R.drawable.item_vpn_server_click_sel, shadowOf(row(list, 5 - row).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.item_vpn_server_click, shadowOf(row(list, row).getBackground()).getCreatedFromResId());
        tapRow(list, row);

        // Picking a server finishes the list; its result code and intent are handed to the main
        // activity through receiveResult with the original intent.
        assertTrue(a.isFinishing());
        shadowOf(main).receiveResult(open.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(code, main.getPresenter().selectedServer.getCode());
        main.findViewById(R.id.tv_connect).performClick();
        // lastCall returns "" until a request arrives, so this wait never fails on an empty list.
        backend.await(() -> lastCall().startsWith("server/connect"));
        // The connect request must carry the picked code and type 2 in its JSON body.
        assertTrue(lastCall(), lastCall().contains("\"code\":\"" + code + "\"") && lastCall().contains("\"type\":2"));

        // the earned minutes carry the connection; the stop screen shows them less the time used
        assertTrue(AppDriver.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedService() != null, 10000));
        AppDriver.startVpnService();
        final TextView button = main.findViewById(R.id.tv_connect);
        assertTrue(AppDriver.waitFor(() -> button.getText().toString().equals(a.getString(R.string.main_btn_disconnect)), 10000));
        while (shadowOf(a.getApplication()).getNextStartedActivity() != null) ;
        // Keeps the connection up for at least a second before disconnecting.
        Thread.sleep(1000);
        button.performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null, 5000));
        final TextView left = AppDriver.startNext().findViewById(R.id.tv_connect_surplus_time);
        assertTrue(AppDriver.waitFor(() -> left.getText().length() > 0, 10000));
        // The 60 minutes shown in the list less the time used shows 59 here.
        assertEquals("59", left.getText().toString());
    }

    @Test
    public void collapsingAGroupRemovesOnlyItsShownRowsAndTheOptimalRowLosesItsHighlight() {
        // A bare activity hosts the adapter alone, with no backend and no list screen.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ServerListAdapter adapter = new ServerListAdapter(a);
        // a city whose own servers were never expanded into the list
        VpnServerItemInfo dallas = item(1, 11, "Dallas");
        // Dallas has a child of its own that was never inserted into the list, so collapsing the
        // country must not try to remove a row for it.
        dallas.setChildren(Arrays.asList(item(1, 111, "Dallas 2")));
        VpnServerItemInfo us = item(0, 10, "United States");
        us.setChildren(Arrays.asList(dallas, item(1, 12, "New York")));
        // Three rows are inserted at position 0: optimal (type -1, id 0), United States with two
        // cities, and Japan.
        adapter.insertItems(new ArrayList<>(Arrays.asList(item(-1, 0, ""), us, item(0, 20, "Japan"))), 0);
        // Id 0 matches the optimal row, so that row is drawn with the _sel background.
        adapter.selectedId = 0;
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        a.setContentView(list);
        assertEquals(R.drawable.item_vpn_server_click_sel, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());

        tapRow(list, 1);
        // Expanding adds only the two direct children, 3 + 2 = 5, not Dallas 2.
        assertEquals(5, adapter.getItemCount());
        tapRow(list, 1);
        // Collapsing removes just those two rows, back to 3.
        assertEquals(3, adapter.getItemCount());
        // Japan back at row 2 shows that the removed rows were the cities and not the rows after
        // them.
        assertEquals("Japan", ((TextView) row(list, 2).findViewById(R.id.tv_vpnserver_name)).getText().toString());

        // another server selected: the optimal row is redrawn plain
        adapter.selectedId = 20;
        adapter.notifyDataSetChanged();
        assertEquals(R.drawable.item_vpn_server_click, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());
    }

    /**
     * Builds a row model with only type, id and name; as used here, -1 is the optimal row, 0 a
     * country and 1 a city.
     */
    private static VpnServerItemInfo item(int type, int id, String name) {
        VpnServerItemInfo info = new VpnServerItemInfo();
        info.setType(type);
        info.setId(id);
        info.setName(name);
        return info;
    }

    private String lastCall() {
        // Returns the text of the most recent request the backend recorded, or an empty string
        // before any.
        return backend.server.received.isEmpty() ? "" : backend.server.received.get(backend.server.received.size() - 1);
    }

    @Test
    @Config(application = TestMyApplication.class)
    public void aRefusedListSwitchesToTheBackupUrlOnceAndRetries() throws Exception {
        // the main address refuses; the app's backup address is the stand-in
        try (ServerSocket s = new ServerSocket(0)) {
            ApiUrls.serverBaseUrl = "http://127.0.0.1:" + s.getLocalPort();
        }
        // Re-runs initComponents after the URL change and before any request is made.
        CoreHolder.getInstance().getMainModule().initComponents();
        // The request count before the screen opens, so the retry can be counted.
        int calls = backend.server.received.size();

        // both tabs load at once: the first refusal switches and retries, the second is reported
        Activity a = open(4);
        final RecyclerView svip = list(a, 0);
        final RecyclerView free = list(a, 1);
        final String error = ErrorMessages.getErrorText(-999);
        // Waits until some tab has rows and the latest toast is the error text for code -999.
        backend.await(() -> svip.getAdapter().getItemCount() + free.getAdapter().getItemCount() > 0
                && error.equals(ShadowToast.getTextOfLatestToast()));
        // One refusal switched serverBaseUrl to the backend's address and set the flag.
        assertTrue(MainPrActivity.isBakUrl);
        assertEquals(backend.server.baseUrl(), ApiUrls.serverBaseUrl);
        // Exactly one request reached the backend: the retry.
        assertEquals(calls + 1, backend.server.received.size());
        // Only one tab loaded; the other tab's refused call was reported and not retried.
        assertTrue(svip.getAdapter().getItemCount() == 0 || free.getAdapter().getItemCount() == 0);
    }

    @Test
    public void withoutSvipTheListIsLockedAndUpgradeOpensTheVipPageAndClosesTheList() throws Exception {
        // No account is registered here, so the SVIP tab at position 0 is locked.
        Activity a = open(4);
        final RecyclerView list = list(a, 0);
        backend.await(() -> list.getAdapter().getItemCount() > 0);
        View page = (View) list.getParent().getParent();
        TextView upgrade = page.findViewById(R.id.tv_vip_go);
        assertEquals(a.getString(R.string.server_btn_upgrade), upgrade.getText().toString());
        // While locked, the overlay over the list is visible and the button offers an upgrade.
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_enabled).getVisibility());

        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Upgrade starts the VIP page and finishes the list with RESULT_CANCELED, so the caller
        // gets no server.
        assertEquals(VipAndSVipMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
