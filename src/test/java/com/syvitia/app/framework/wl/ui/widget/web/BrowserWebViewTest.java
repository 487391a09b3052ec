/*
 * Checks how BrowserWebView loads pages and handles its WebView callbacks, using Robolectric
 * shadows to read what was loaded, started or shown. setUp puts the application into CoreHolder
 * and commits the language "jp" to ConfigManager before building the view, so every load in the
 * tests carries that language. initWebView must run before the shadow can hand back a
 * WebViewClient and a WebChromeClient.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.libstatistics.control.EventController;
import com.vpnova.pro.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserWebViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BrowserWebView view;

    @Before
    public void setUp() {
        CoreHolder.getInstance().setContext(app);
        ConfigManager.getInstance().putString("language", "jp");
        // Committed before the view exists, so every query parameter and header in these tests
        // reads "jp".
        ConfigManager.getInstance().commitEdits();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BrowserWebView(activity);
        view.initWebView();
    }

    @Test
    public void loadUrlAddsLanguageAndVersion() {
        // loadUrl appends lang and v query parameters to the plain URL and sends the same two
        // values as custom headers.
        view.loadUrl("http://127.0.0.1/html/a.html");

        assertEquals("http://127.0.0.1/html/a.html?lang=jp&v=1", shadowOf(view).getLastLoadedUrl());
        assertEquals("jp", shadowOf(view).getLastAdditionalHttpHeaders().get("wegamerslanguage"));
        assertEquals("1", shadowOf(view).getLastAdditionalHttpHeaders().get("wegamersversion"));
    }

    @Test
    public void linksOpenOutsideOnceWebLinksReloadWithHeadersEventsAreCounted() {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "market://details?id=app");
        // The same non-web URL is offered twice, yet only one ACTION_VIEW intent is started, as
        // the null from the second getNextStartedActivity shows.
        client.shouldOverrideUrlLoading(view, "market://details?id=app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=app", started.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A web link is reloaded inside the view itself, with the configured language sent as
        // Accept-Language.
        client.shouldOverrideUrlLoading(view, "https://127.0.0.1/b.html");
        assertEquals("https://127.0.0.1/b.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("jp", shadowOf(view).getLastAdditionalHttpHeaders().get("Accept-Language"));

        // StatAgent needs a context before the event branch can count; a URL whose type parameter
        // is eventlisten adds one to the count kept under its event_id, here 42.
        StatAgent.getInstance().mContext = app;
        client.shouldOverrideUrlLoading(view, "http://127.0.0.1/c?type=eventlisten&event_id=42&x=1");
        assertEquals(Integer.valueOf(1), EventController.getInstance().eventCounts.get("42"));
    }

    @Test
    public void offlineErrorShowsTheNetworkNotice() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error callback loads the announcement string as page data,
        // which the shadow records as the last loadDataWithBaseURL.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "http://127.0.0.1/a.html");

        assertEquals(app.getString(R.string.announcement_network_txt),
                shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void jsAlertIsConfirmedWithOk() {
        final boolean[] confirmed = {false};
        // The JsResult listener receives the result once the dialog confirms it; the array lets
        // the lambda record that outcome.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        shadowOf(view).getWebChromeClient().onJsAlert(view, "http://127.0.0.1/", "Saved", result);

        // onJsAlert shows a dialog whose message view holds the alert text, and its positive
        // button confirms the result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(confirmed[0]);
    }
}
