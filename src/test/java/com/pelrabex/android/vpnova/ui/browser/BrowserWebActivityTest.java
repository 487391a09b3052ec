/*
 * Drives the in-app browser activity through its intent extras, a link URI and the back key, and
 * inspects its WebView through the Robolectric shadow. The shadow records the last loaded URL, the
 * history entries and the goBack calls, and renders nothing. open passes a title and an address
 * under "extrs_title" and "extrs_url", while the link test sets only intent data and no extras.
 */
package com.pelrabex.android.vpnova.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserWebActivityTest {

    /**
     * Returns the activity after setup, so onCreate through onResume have run and the first load
     * has already been issued.
     */
    private BrowserWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                .putExtra("extrs_title", "Offer").putExtra("extrs_url", url);
        return Robolectric.buildActivity(BrowserWebActivity.class, intent).setup().get();
    }

    @Test
    public void addressWithoutSchemeLoadsOverHttpUnderItsTitle() {
        BrowserWebActivity browser = open("pages.example/offer.html");
        WebView web = browser.findViewById(R.id.browser_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://pages.example/offer.html"));
        assertEquals("Offer", browser.getTitle().toString());
    }

    @Test
    public void messageLinkOpensTheAddressItCarriesAndTheBareLinkOpensNothing() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                .setData(Uri.parse("com.syvitia.android.gametalk://message_private_url/?=iggurlpages.example/m.html"));
        WebView web = Robolectric.buildActivity(BrowserWebActivity.class, link).setup().get().findViewById(R.id.browser_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://pages.example/m.html"));

        // The same intent is reused with only its data changed; with no query at all,
        // getLastLoadedUrl stays null, meaning no load was issued.
        link.setData(Uri.parse("com.syvitia.android.gametalk://message_private_url"));
        web = Robolectric.buildActivity(BrowserWebActivity.class, link).setup().get().findViewById(R.id.browser_webview);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        BrowserWebActivity browser = open("http://pages.example/a.html");
        WebView web = browser.findViewById(R.id.browser_webview);
        // The history is set by hand, canGoBack true plus one pushed entry, so the back key should
        // call goBack once and leave the activity open.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).pushEntryToHistory("http://pages.example/b.html");
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!browser.isFinishing());
    }
}
