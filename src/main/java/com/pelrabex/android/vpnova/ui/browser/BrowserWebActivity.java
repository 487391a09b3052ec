/*
 * Shows a single WebView page. start packs a title, URL and title-change flag into extras.
 * onCreate restores them from the extras or from saved state, normalises the URL, wires progress
 * and title callbacks, then loads by GET, or by POST when a parameters map is present.
 * onSaveInstanceState writes the same four keys back, so recreation takes the savedInstanceState
 * branch. The back key walks WebView history until the page equals the stored url, then finishes,
 * and the lifecycle methods forward pause, resume and teardown to the WebView.
 */
package com.pelrabex.android.vpnova.ui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebView;
import com.syvitia.app.framework.wl.ui.widget.web.WebPageClient;
import com.syvitia.util.LogConfig;
import com.syvitia.util.Logger;
import com.vpnova.pro.android.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BrowserWebActivity extends BaseActivity {
	/**
	 * Only the scheme of MESSAGE_URI is used, compared against incoming intent data.
	 */
	private static final Uri MESSAGE_URI = Uri.parse("com.syvitia.android.gametalk://message_private_url");
	protected BrowserWebView webView;
	ProgressBar progressBar;
	String title;
	private String url;
	String currentUrl;
	private HashMap<String, String> parameters;
	private Intent intent;
	/**
	 * When false, titles reported by loaded pages leave the displayed title unchanged.
	 */
	boolean changeTitle = true;

	private ViewGroup container;

	/**
	 * start never sets extrs_parameters, so screens opened through it get null parameters and load
	 * by GET.
	 */
	public static void start(Context context, String title, String url,boolean changeTitle) {
		Intent intent = new Intent(context, BrowserWebActivity.class);
		intent.putExtra("extrs_title", title);
		intent.putExtra("extrs_url", url);
		intent.putExtra("extrs_is_changetitle", changeTitle);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		if (savedInstanceState == null) {
			intent = getIntent();
			url = intent.getStringExtra("extrs_url");
			title = intent.getStringExtra("extrs_title");
			parameters = (HashMap<String, String>) intent
					.getSerializableExtra("extrs_parameters");
			changeTitle=intent.getBooleanExtra("extrs_is_changetitle", true);
		} else {
			url = savedInstanceState.getString("extrs_url");
			title = savedInstanceState.getString("extrs_title");
			parameters = (HashMap<String, String>) savedInstanceState
					.getSerializable("extrs_parameters");
			changeTitle=savedInstanceState.getBoolean("extrs_is_changetitle");
		}

		// Remote WebView debugging is turned on only when logging is enabled, and only on KitKat
		// or later, where the API exists.
		if (LogConfig.enabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		Uri uri = getIntent().getData();
		String prefix = "com.syvitia.android.gametalk://message_private_url/?=iggurl";
		if (uri != null && MESSAGE_URI.getScheme().equals(uri.getScheme()) && uri.toString().startsWith(prefix)) {
			url = uri.toString().substring(
					prefix.length(), uri.toString().length());
		}
		if (!TextUtils.isEmpty(url)
				&& !(url.toLowerCase().contains("http://"))
				&& !(url.toLowerCase().contains("https://"))) {
			url = "http://" + url;
		}

		webView = (BrowserWebView)findViewById( R.id.browser_webview);
		progressBar = (ProgressBar) findViewById(R.id.browser_loadingBar);
		container = (ViewGroup) findViewById(R.id.fl_container);
		titleBar.setBackClickFinish(this);


		webView.initWebView();
		// Each finished page updates currentUrl and runs script that passes the page body HTML to
		// window.android.showSource.
		webView.setWebViewClient(new WebPageClient(getApplicationContext()) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				currentUrl = url;

				if (BrowserWebActivity.this.webView != null) {
					BrowserWebActivity.this.webView
							.loadUrl("javascript:window.android.showSource(document.body.innerHTML);");
				}

			}
		});

		webView.setWebViewOnLoadListener(new BrowserWebView.OnLoadListener() {
			@Override
			public void onProgress(int num) {
				// The bar shows progress below 100 and is hidden once loading reaches 100.
				if (num < 100) {
					BrowserWebActivity.this.progressBar.setProgress(num);
					BrowserWebActivity.this.progressBar
							.setVisibility(View.VISIBLE);
				} else {
					BrowserWebActivity.this.progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void setTitle(String title) {
				// A reported title replaces both the field and the screen title only when
				// changeTitle is set and the title is non-empty.
				if (changeTitle&& !TextUtils.isEmpty(title)) {
					BrowserWebActivity.this.title = title;
					BrowserWebActivity.this.setTitle(title);
				}
			}
		});

		if (!TextUtils.isEmpty(title)) {
			// 设置title
			setTitle(title);
		}
		if (!TextUtils.isEmpty(url)) {
			// Tabs, carriage returns and newlines are removed anywhere in the URL, then
			// surrounding whitespace is trimmed.
			url = url.replaceAll("[\t\n\r]", "").trim();  
			if (parameters == null) {
				if (webView != null) {
					webView.loadUrl(url);
				}
			} else {
				loadUrlWithParams(url, parameters);
			}
		}
		// currentUrl starts as the requested URL and later follows each finished page.
		currentUrl = url;
	}

	/**
	 * Builds a form body of key=value& pairs in which values are URL-encoded as UTF-8 and keys are
	 * not. For example, {a: "x y"} gives "a=x+y&", trailing ampersand included. The body is posted
	 * as UTF-8 bytes. Any failure is logged and nothing is loaded.
	 */
	private void loadUrlWithParams(String url, Map<String, String> parameters){

        try {
        	String postString="";
        	for (Map.Entry<String, String> param : parameters.entrySet()) {
        		postString+=param.getKey()+ "=" + URLEncoder.encode(param.getValue(),"UTF-8")+"&";
        	}


                if (webView != null) {
            webView.postUrl(url,postString.getBytes("UTF-8") );
                }

        } catch (Throwable e) {
            Logger.linkLog("Browser loadUrlAndPostData:" + e.getMessage());
        }
    }

	@Override
	public void onDestroy() {
		try {
			// destroy runs only when the container was found, but the field is cleared either way,
			// so later key and lifecycle calls skip the WebView.
			if (webView != null) {
				webView.stopLoading();
				webView.removeAllViews();
				if (container != null) {
					container.removeView(webView);
					webView.destroy();
				}
				webView = null;
			}
		} catch (Throwable e) {
			Logger.errorLog("link", e.getMessage());
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("extrs_title", title);
		outState.putString("extrs_url", url);
		outState.putSerializable("extrs_parameters", parameters);
		outState.putBoolean("extrs_is_changetitle", changeTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled here, and it returns false. Repeats
		// fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (webView != null && webView.getUrl() != null) {
				if (webView.canGoBack()) {
					// url is reassigned to the page being left before going back, so the next
					// press compares against that page. When the current page equals url, or there
					// is no history, the activity finishes.
					if (!webView.getUrl().equals(url)) {
						url = webView.getUrl();
						webView.goBack();
					} else {
						finish();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
