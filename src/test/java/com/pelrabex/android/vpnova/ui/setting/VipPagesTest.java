/*
 * Drives the VIP and SVIP tabs, daily check-in, rewarded ads, purchases and invites under
 * Robolectric against the backend rule's server. setUp logs out, resets the billing helper to its
 * unpaid mode, clears running animators and builds a plain host activity. Screens are started from
 * the host and then built from the intent it recorded. Each built screen is remembered so tearDown
 * can take its fragments off the EventBus. Tests wait on server requests or view state, then
 * advance the main looper so delayed UI updates land before asserting. Results of child screens
 * are fed back with receiveResult.
 */
package com.pelrabex.android.vpnova.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.utils.PlayStore;
import com.android.vending.billing.utils.Purchase;
import com.facebook.share.widget.ShareDialog;
import com.nineoldandroids.animation.ValueAnimator;
import com.pelrabex.android.vpnova.AppDriver;
import com.pelrabex.android.vpnova.ui.login.LoginActivity;
import com.pelrabex.android.vpnova.ui.setting.presenter.VipPresenter;
import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.framework.util.DateUtils;
import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.app.framework.wl.a.ErrorMessages;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The VIP and SVIP pages, check-in, invites and rewarded ads against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipPagesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Plain activity each test uses as the launcher; open reads the next intent it started.
     */
    private Activity host;
    /**
     * Every activity built through build, kept so tearDown can reach its fragments.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.setContext(app);
        ErrorMessages.appContext = app;
        CoreHolder.getInstance().getUserModule().logout();
        // false leaves purchases unpaid, so a pay tap makes no server call until a test passes
        // true.
        PlayStore.reset(false);
        // the count-up animator keeps its running list across tests
        ValueAnimator.clearAllAnimations();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The pages of one test leave the EventBus, the app's singleton, at its end. */
    @After
    public void tearDown() {
        // Checks isRegistered first, so fragments that already left the bus are skipped.
        for (Activity a : opened) {
            if (a instanceof VipAndSVipMainActivity) {
                for (Fragment f : ((VipAndSVipMainActivity) a).getSupportFragmentManager().getFragments()) {
                    if (EventBus.getDefault().isRegistered(f)) EventBus.getDefault().unregister(f);
                }
            }
        }
    }

    private <T extends Activity> T build(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        opened.add(a);
        return a;
    }

    /**
     * Matches anywhere in the recorded text rather than at its start, so a call is found whatever
     * precedes it.
     */
    private boolean received(String call) {
        synchronized (backend.server.received) {
            for (String r : backend.server.received) {
                if (r.contains(call)) return true;
            }
        }
        return false;
    }

    /**
     * Builds the screen the host last started, so the extras the start helper put into the intent
     * reach the activity.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return build(screen, shadowOf(host).getNextStartedActivity());
    }

    private static <T extends Fragment> T fragment(VipAndSVipMainActivity page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test at once when the page lacks the tab, instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Finds the row whose task key matches and returns its action button. findViewByPosition gives
     * null for a row not yet laid out, so the page must be loaded first.
     */
    private static View taskButton(VipMainInfoFragment vip, String key) {
        for (int i = 0; i < vip.taskAdapter.items.size(); i++) {
            if (key.equals(vip.taskAdapter.items.get(i).getKey())) {
                return vip.recyclerView.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_action);
            }
        }
        throw new AssertionError("no task " + key);
    }

    /** The Free tab opened the way the server list's Earn button opens it, once loaded. */
    private VipMainInfoFragment loadedVipPage() throws Exception {
        // Tab 0 with the task flag set, the values the Earn button passes.
        VipAndSVipMainActivity.startForVipTask(host, 0, true);
        final VipMainInfoFragment vip = fragment(open(VipAndSVipMainActivity.class), VipMainInfoFragment.class);
        // The page is ready once five tasks and three plans have arrived; the 1.5 s idle lets
        // delayed updates such as the count-up run so the shown minutes are final.
        backend.await(() -> vip.taskAdapter.items.size() == 5 && vip.payAdapter.items.size() == 3);
        idle(1500);
        return vip;
    }

    /**
     * Native graphics let the header image decode into a drawable, which waitFor polls for up to
     * five seconds.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void earnButtonOpensTheFreeTabWithTimeTasksAndPlans() throws Exception {
        backend.register("ann@mail.example");
        VipMainInfoFragment vip = loadedVipPage();

        // A fresh account shows 60 minutes. The middle plan, vip1_month at position 1, starts
        // selected, and the expiry stays invisible with no purchase.
        assertEquals("60", vip.remainTimeText.getText().toString());
        assertEquals(1, vip.payAdapter.selectedPosition);
        assertEquals("vip1_month", vip.vipPayInfo.getId());
        assertEquals(0, vip.payAdapter.items.get(0).getType());
        // The page consumed the task flag after scrolling, so the flag is back to false.
        assertFalse("scrolled to the tasks once", vip.gotoVipTask);
        assertEquals(View.INVISIBLE, vip.expiredTimeText.getVisibility());
        ImageView header = vip.getView().findViewById(R.id.iv_vip_bg);
        assertTrue("the header image shows", AppDriver.waitFor(() -> header.getDrawable() != null, 5000));

        vip.getView().findViewById(R.id.tv_instructions).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // The instructions end with a time of day in whole minutes and a period, for example "
        // 08:30:00."; the text doubles as the failure message.
        assertTrue(text.getText().toString(), text.getText().toString().matches(".* \\d\\d:\\d\\d:00\\."));
    }

    @Test
    public void bothTabsSurviveTheirViewsBeingMadeAgain() {
        VipAndSVipMainActivity.start(host, 0);
        VipAndSVipMainActivity page = open(VipAndSVipMainActivity.class);
        FragmentManager manager = page.getSupportFragmentManager();
        for (Fragment tab : new Fragment[] {fragment(page, VipMainInfoFragment.class), fragment(page, SVipMainInfoFragment.class)}) {
            // Detaching and then attaching destroys and recreates the tab's view, which must come
            // back with the fragment still on the bus.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            assertNotNull(tab.getView());
            assertTrue(EventBus.getDefault().isRegistered(tab));
        }
    }

    @Test
    public void inviteCodeScreenAnswersTheFragmentUnderItsOwnRequestCode() {
        VipAndSVipMainActivity.start(host, 0);
        VipMainInfoFragment vip = fragment(open(VipAndSVipMainActivity.class), VipMainInfoFragment.class);
        VipInviteCodeActivity.startForResult(vip, 5);
        // A fragment's request code is carried in the low 16 bits, with the fragment's index above
        // them, so masking with 0xffff recovers 5.
        assertEquals(5, shadowOf(vip.getActivity()).getNextStartedActivityForResult().requestCode & 0xffff);
    }

    @Test
    public void aTaskWithoutAnAccountOpensLogin() throws Exception {
        // No register call here, so the check-in task opens the login screen instead.
        VipMainInfoFragment vip = loadedVipPage();

        taskButton(vip, "sign").performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkInAddsTheDaysMinutesAndKeepsSecondsInThePresenter() throws Exception {
        backend.register("bob@mail.example");
        VipMainInfoFragment vip = loadedVipPage();
        taskButton(vip, "sign").performClick();
        Activity page = vip.getActivity();
        // The check-in screen is started for a result from the page, so its intent is taken from
        // the page's for-result record.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;

        final VipEveryDaySignActivity sign = build(VipEveryDaySignActivity.class, started);
        // The top row holds seven day cells.
        assertEquals(7, ((ViewGroup) sign.findViewById(R.id.ll_sign_top)).getChildCount());
        assertTrue(sign.findViewById(R.id.tv_checkin).isEnabled());
        sign.findViewById(R.id.tv_checkin).performClick();
        backend.await(() -> !sign.findViewById(R.id.tv_checkin).isEnabled());
        // After the check-in reply, the button turns disabled and shows the minutes won, "+30".
        assertEquals("+30", ((TextView) sign.findViewById(R.id.tv_checkin)).getText().toString());
        sign.findViewById(R.id.rl_title_bar_up).performClick();
        assertTrue(sign.isFinishing());

        // Hands the check-in result to the page, as the system would after the child finishes.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        idle(1500);
        assertEquals(vip.getString(R.string.earn_txt_today_earn) + " 90", vip.todayTimeText.getText().toString());
        // 60 minutes before plus 30 from check-in gives 90 on screen, and 90 × 60 = 5400 seconds
        // in the presenter.
        assertEquals(5400, ((VipPresenter) vip.getPresenter()).remainTime);
        assertTrue(received("vip/sign"));
    }

    @Test
    public void clickAdRewardsTheTimeAndStartsTheCooldown() throws Exception {
        backend.register("cid@mail.example");
        VipMainInfoFragment vip = loadedVipPage();
        taskButton(vip, "click").performClick();
        Activity page = vip.getActivity();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;

        final RewardedAdActivity ad = build(RewardedAdActivity.class, started);
        // The ad screen sends vip/earn once built. The dialog it then shows must be dismissed for
        // the screen to finish.
        backend.await(() -> received("vip/earn"));
        idle(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        shown.dismiss();
        idle(100);
        assertTrue(ad.isFinishing());

        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(ad).getResultIntent());
        idle(1500);
        // The click ad adds 10 minutes, from 60 to 70. It counts one click under the user's key
        // and disables the task button while a countdown ending in " s" runs.
        assertEquals("70", vip.remainTimeText.getText().toString());
        String uid = CoreHolder.getInstance().getAccountInfo().getUserId();
        assertEquals(1, ConfigManager.getInstance().getInt(uid + "key_ad_click_count", 0));
        TextView button = (TextView) taskButton(vip, "click");
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString(), button.getText().toString().endsWith(" s"));
    }

    @Test
    public void watchedVideoRewardsItsTimeBeforeItCloses() throws Exception {
        backend.register("vid@mail.example");
        VipMainInfoFragment vip = loadedVipPage();
        taskButton(vip, "view").performClick();
        Activity page = vip.getActivity();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;

        final RewardedAdActivity ad = build(RewardedAdActivity.class, started);
        backend.await(() -> received("vip/earn"));
        idle(100);
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        assertTrue(ad.isFinishing());

        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(ad).getResultIntent());
        idle(1500);
        // The video reward adds 20 minutes, from 60 to 80.
        assertEquals("80", vip.remainTimeText.getText().toString());
    }

    @Test
    public void paidVipPlanReachesTheBackendAndShowsTheExpiry() throws Exception {
        backend.register("dan@mail.example");
        final VipMainInfoFragment vip = loadedVipPage();

        // The first tap runs with the billing helper unpaid, and 200 ms later no vip/pay has been
        // sent.
        vip.payButton.performClick();
        idle(200);
        assertFalse("an unpaid flow sends nothing", received("vip/pay"));

        PlayStore.reset(true);
        vip.payButton.performClick();
        // With purchases paid, the tap reaches vip/pay, and the expiry text, prefixed with the
        // svip_txt_time string, becomes visible.
        backend.await(() -> vip.expiredTimeText.getVisibility() == View.VISIBLE);
        assertTrue(received("vip/pay"));
        assertTrue(vip.expiredTimeText.getText().toString().startsWith(vip.getString(R.string.svip_txt_time)));
    }

    @Test
    public void anUnreportedSubscriptionIsReportedWhenThePageOpens() throws Exception {
        backend.register("ivy@mail.example");
        // Owning vip2_month before the page opens lets the page report it without any tap. The
        // order id and vip type 2 end up stored under the user's keys.
        String order = PlayStore.own("vip2_month", host.getPackageName()).orderId;
        final VipMainInfoFragment vip = loadedVipPage();

        backend.await(() -> received("vip/pay") && vip.expiredTimeText.getVisibility() == View.VISIBLE);
        String uid = CoreHolder.getInstance().getAccountInfo().getUserId();
        assertEquals(order, ConfigManager.getInstance().getString(uid + "key_pay_sub_orderid_vip", ""));
        assertEquals(2, ConfigManager.getInstance().getInt(uid + "_key_vip_type", 0));
    }

    @Test
    public void svipTabListsPlansAndThePlaceholderKeyRefusesEvenAPaidPurchase() throws Exception {
        backend.register("eve@mail.example");
        PlayStore.reset(true);
        VipAndSVipMainActivity.start(host, 1);
        final SVipMainInfoFragment svip = fragment(open(VipAndSVipMainActivity.class), SVipMainInfoFragment.class);
        backend.await(() -> svip.adapter.items.size() == 2 && received("svip/wealth"));
        idle(500);
        // With no subscription, the plan list is hidden and the cycle pager is shown.
        assertEquals(View.GONE, svip.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, svip.cyclePager.getVisibility());

        // The list is forced visible and laid out at 1000 by 1000 so the first row's view holder
        // exists to be clicked.
        svip.recyclerView.setVisibility(View.VISIBLE);
        svip.recyclerView.measure(0, 0);
        svip.recyclerView.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder row = svip.recyclerView.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.ll_main).performClick();
        idle(500);
        // Even with purchases set to paid, the row click sends no svip/pay.
        assertFalse(received("svip/pay"));
    }

    @Test
    public void anSvipReceiptSentToTheBackendShowsTheExpiryDate() throws Exception {
        backend.register("joe@mail.example");
        VipAndSVipMainActivity.start(host, 1);
        final SVipMainInfoFragment svip = fragment(open(VipAndSVipMainActivity.class), SVipMainInfoFragment.class);
        backend.await(() -> received("svip/wealth"));

        // the fragment's report of a subscription, as its inventory check makes it with a usable key
        Method pay = SVipMainInfoFragment.class.getDeclaredMethod("paySvip", Purchase.class, int.class);
        // The method is private, so it is opened with setAccessible and invoked on the live
        // fragment with an svip_year purchase and 12 months.
        pay.setAccessible(true);
        Purchase bought = PlayStore.own("svip_year", host.getPackageName());
        pay.invoke(svip, bought, 12);
        backend.await(() -> svip.expireTime1View.getVisibility() == View.VISIBLE);

        // The expected expiry is now plus 365 days of 86400 seconds. The formatted day is split on
        // dashes, and its first and third parts are compared with the first and third date views.
        String[] day = DateUtils.formatDay(System.currentTimeMillis() / 1000 + 365 * 86400L).split("-");
        assertEquals(day[0], svip.expireTime1View.getText().toString());
        assertEquals(day[2], svip.expireTime3View.getText().toString());
        assertEquals(View.VISIBLE, svip.recyclerView.getVisibility());
        String uid = CoreHolder.getInstance().getAccountInfo().getUserId();
        // The order id and the 12-month type are stored under this user's keys.
        assertEquals(bought.orderId, ConfigManager.getInstance().getString(uid + "key_pay_sub_orderid", ""));
        assertEquals(12, ConfigManager.getInstance().getInt(uid + "key_pay_sub_type", 0));
    }

    @Test
    public void inviteShowsTheOwnCodeAndSharesItOnFacebookAfterItsLogin() throws Exception {
        backend.register("fay@mail.example");
        VipInviteActivity.start(host);
        final VipInviteActivity invite = open(VipInviteActivity.class);
        final TextView code = invite.findViewById(R.id.tv_code);
        backend.await(() -> code.getText().length() > 0);
        assertEquals("0", ((TextView) invite.findViewById(R.id.tv_invite_num)).getText().toString());

        // ShareDialog.posted is static, so it is cleared before the tap to count only this share.
        ShareDialog.posted.clear();
        invite.findViewById(R.id.pib_share_fb).performClick();
        idle(200);
        assertEquals(1, ShareDialog.posted.size());
        // Exactly one share is posted, and its quote contains the invite code shown on screen.
        assertTrue(ShareDialog.posted.get(0).getQuote().contains(code.getText()));
    }

    @Test
    public void aFriendsCodeRewardsItsUserOnce() throws Exception {
        backend.register("gus@mail.example");
        VipInviteActivity.start(host);
        final TextView own = open(VipInviteActivity.class).findViewById(R.id.tv_code);
        backend.await(() -> own.getText().length() > 0);
        // The first account's code is read; that account then logs out and a second one registers
        // to claim it.
        String friendCode = own.getText().toString();
        CoreHolder.getInstance().getUserModule().logout();
        backend.register("hal@mail.example");

        VipInviteCodeActivity.start(host);
        final VipInviteCodeActivity claim = open(VipInviteCodeActivity.class);
        ((EditText) claim.findViewById(R.id.invite_code_edit)).setText(friendCode);
        claim.findViewById(R.id.tv_claim).performClick();
        // The wait ends only when the latest dialog is the reward dialog with a positive button,
        // not an earlier dialog without one.
        backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive) != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) reward.findViewById(R.id.dialog_message)).getText().toString().contains("60(min)"));
        reward.findViewById(R.id.dialog_btn_positive).performClick();
        // Confirming the reward finishes the claim screen with RESULT_OK and stores the invite
        // flag under the claimant's id.
        assertTrue(claim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(claim).getResultCode());
        String uid = CoreHolder.getInstance().getAccountInfo().getUserId();
        assertTrue(ConfigManager.getInstance().getBoolean(uid + "is_invite_friend", false));
    }
}
