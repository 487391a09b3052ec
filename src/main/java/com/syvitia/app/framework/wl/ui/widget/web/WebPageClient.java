/*
 * Intercepts every WebView navigation and routes it by scheme. Web-scheme urls are reloaded with
 * language and app-version headers, while urls ending in .apk or starting with market:, mailto: or
 * tel: are passed to UrlUtils.openExternalUrl. A url's event_id value is reported to StatAgent.
 * The constructor fills extraHeaders from the Context before any load, and both
 * shouldOverrideUrlLoading and onPageFinished send external urls through handleExternalUrl, whose
 * loadedUrls list makes a url reaching both paths open only once. A failed load while the device
 * is offline is replaced by a local notice page.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.app.framework.util.LanguageUtils;
import com.syvitia.app.framework.util.UrlUtils;
import com.syvitia.libstatistics.StatAgent;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPageClient extends WebViewClient {

    private static final String[] httpSchemes = new String[]{
            "http://",
            "https://",
            "ftp://"
    };
    private static final String[] intentSchemes = new String[]{
            "market://",
            "mailto:",
            "tel:"
    };
    /**
     * Filled once in the constructor and sent with every http, https or ftp load that
     * shouldOverrideUrlLoading reissues.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    /**
     * Null until the first external url arrives; afterwards it holds every url already handed off,
     * for the lifetime of this client, and is never cleared.
     */
    private List<String> loadedUrls;

    public WebPageClient(Context context) {
        super();
        String lanKey = LanguageUtils.getLanguageKey(context);
        extraHeaders.put("Accept-Language", lanKey);
        extraHeaders.put("wegamerslanguage", lanKey);
        // The version header carries the numeric version code as text, e.g. code 57 is sent as
        // "57".
        extraHeaders.put("wegamersversion", String.valueOf(AppUtils.getAppVersionCode(context)));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (null == view) {
            return;
        }

        super.onReceivedError(view, errorCode, description, failingUrl);

        // Only an offline failure replaces the page; other errors keep the WebView's default
        // handling. The notice string is loaded as HTML with an empty base url and history url.
        if (!DeviceUtil.isNetworkConnected(view.getContext())) {
            view.loadDataWithBaseURL("",
                    view.getContext().getString(R.string.announcement_network_txt), "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        if (null == view) {
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (null == view) {
            return;
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null == view) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.onPageFinished(view, url);
        // Lets network images load once the page has finished.
        view.getSettings().setBlockNetworkImage(false);

        Context context = null;
        // context doubles as a flag: it is set only for urls ending in .apk or starting with an
        // intent scheme, compared case-insensitively, so ordinary pages finish without any
        // hand-off.
        if (!url.toLowerCase().endsWith(".apk")) {
            for (String intentScheme : intentSchemes) {
                if (url.toLowerCase().startsWith(intentScheme)) {
                    context = view.getContext();
                    break;
                }
            }
        } else {
            context = view.getContext();
        }

        if (null != context) {
            handleExternalUrl(context, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the navigation instead of letting the WebView try an empty url.
        if (TextUtils.isEmpty(url) || null == view) {
            return true;
        }
        String u = url.trim();
        // Example: "a?type=eventlisten&event_id=42&x=1" sends the event code "42".
        if (u.contains("type=eventlisten")) {
            String[] split = u.split("event_id=");
            if (split != null && split.length > 1) {
                StatAgent.getInstance().onEvent(split[1].split("&")[0]);
            }
        }

        // Downloads and intent schemes are handed off; web schemes load with the extra headers
        if (u.toLowerCase().endsWith(".apk")) {
            handleExternalUrl(view.getContext(), u);
            return true;
        }
        boolean isOutter = false;
        for (String intentScheme : intentSchemes) {
            if (u.toLowerCase().startsWith(intentScheme)) {
                isOutter = true;
                break;
            }
        }
        if (isOutter) {
            handleExternalUrl(view.getContext(), u);
            return true;
        }
        for (String httpScheme : httpSchemes) {
            if (u.toLowerCase().startsWith(httpScheme)) {
                view.loadUrl(u, extraHeaders);
                return true;
            }
        }

        return true;
    }

    // Hands each url to UrlUtils only the first time it is seen.
    private void handleExternalUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isNeedHandled = true;

        // Exact, case-sensitive match on the whole url string; a url seen once is never handed off
        // again.
        if (loadedUrls != null) {
            int n = loadedUrls.size();
            for (int index = 0; index < n; index++) {
                String eachUrl = loadedUrls.get(index);
                if (eachUrl.equals(url)) {
                    isNeedHandled = false;
                    break;
                } else {
                    continue;
                }//end of if
            }//end of for
        } else {
            loadedUrls = new ArrayList<>();
            isNeedHandled = true;
        }
        if (isNeedHandled) {
            loadedUrls.add(url);
            UrlUtils.openExternalUrl(context, url);
        }
    }
}
