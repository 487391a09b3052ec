/*
 * A WebView that adds language and app-version information to every load. The constructor fills
 * the headers once from LanguageUtils and AppUtils. loadUrl appends lang and v query parameters
 * and then loads with those headers. initWebView installs the settings and the two clients;
 * setWebViewOnLoadListener stores its listener on the chrome client that initWebView creates, so
 * calls made before initWebView are ignored.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvitia.app.framework.util.LanguageUtils;
import com.syvitia.util.AppUtils;

import java.util.Map;

public class BrowserWebView extends WebView {

	private Map<String, String> headers = new ArrayMap<String, String>();

	private BrowserWebChromeClient webChromeClient;

	public interface OnLoadListener {
		void onProgress(int progress);
		void setTitle(String title);
	}

	public BrowserWebView(Context context) {
		this(context, null);
	}

	public BrowserWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Headers are read once here, while loadUrl reads the language again on each call, so the
		// two can differ after a language change.
		String languageKey = LanguageUtils.getLanguageKey(context);
		headers.put("Accept-Language", languageKey);
		headers.put("wegamerslanguage", languageKey);
		headers.put("wegamersversion", String.valueOf(AppUtils.getAppVersionCode(context)));
	}

	@Override
	public void loadUrl(String url) {
		// For example, "page" becomes "page?lang=KEY&v=CODE", and "page?a=1" becomes
		// "page?a=1&lang=KEY&v=CODE".
		if (!url.contains("?lang=") && !url.contains("&lang=")) {
			if (url.contains("?")) {
				url += "&lang=" + LanguageUtils.getLanguageKey(getContext()) + "&v=" + AppUtils.getAppVersionCode(getContext());
			} else {
				url += "?lang=" + LanguageUtils.getLanguageKey(getContext()) + "&v=" + AppUtils.getAppVersionCode(getContext());
			}
		}
		// A URL that already had lang but no "&v", such as "page?lang=KEY", gets "&v=CODE"
		// appended; both branches append with "&".
		if (!url.contains("&v")) {
			if (url.contains("?")) {
				url += "&v=" + AppUtils.getAppVersionCode(getContext());
			} else {
				url += "&v=" + AppUtils.getAppVersionCode(getContext());
			}
		}
		// Every load goes through the overload that takes headers, so the three headers are always
		// sent.
		super.loadUrl(url, headers);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void initWebView() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		// Pages are never served from cache, and setBlockNetworkImage keeps images from the
		// network from loading.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBlockNetworkImage(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setWebViewClient(new WebPageClient(getContext()));
		webChromeClient = new BrowserWebChromeClient();
		setWebChromeClient(webChromeClient);
	}

	public void setWebViewOnLoadListener(OnLoadListener listener) {
		// Ignored until initWebView has created the chrome client.
		if (webChromeClient != null) {
			webChromeClient.mOnLoadListener = listener;
		}
	}
}
