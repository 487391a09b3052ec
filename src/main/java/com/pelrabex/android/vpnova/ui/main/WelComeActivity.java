/*
 * Shows a welcome screen with an embedded web view preloaded with the privacy page, links to the
 * user agreement and privacy pages, and a start button. Pressing start records an event, stores
 * is_show_welcome as true and finishes the activity. The back key press is not passed to the base
 * class. Both page links check the network first and show a toast instead of opening the browser
 * when offline. Page URLs are built from ApiUrls.serverBaseUrl, the stored language and a fixed
 * file name.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebView;
import com.syvitia.app.framework.wl.ui.widget.web.WebPageClient;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.DeviceUtil;
import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.android.vpnova.ui.browser.BrowserWebActivity;
import com.pelrabex.android.vpnova.ui.widget.ToastManager;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

/**
 * 欢迎界面
 */
public class WelComeActivity extends BaseActivity {

    private TextView startButton;
    protected BrowserWebView webView;

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, WelComeActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        startButton = findViewById(R.id.tv_start_vpn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the flag is saved and the screen closes.
                StatAgent.getInstance().onEvent("A00000002");
                // Stored as true once the user taps start; the put is followed by commitEdits so
                // the flag is written.
                ConfigManager.getInstance().putBoolean("is_show_welcome", true);
                ConfigManager.getInstance().commitEdits();
                finish();
            }
        });


        webView = findViewById(R.id.browser_webview);
        {
            webView.initWebView();

            //页面加载完成后把页面内容传给 window.android.showSource
            webView.setWebViewClient(new WebPageClient(getApplicationContext()) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (webView != null) {
                        webView.loadUrl("javascript:window.android.showSource(document.body.innerHTML);");
                    }
                }
            });
        }
        //进入用户协议界面
        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络是否可用
                if(!DeviceUtil.isNetworkConnected(WelComeActivity.this)){
                    String warningString = getResources().getString(R.string.announcement_network_txt);
                    ToastManager.show(WelComeActivity.this , warningString);
                }else {
                    //打点
                    StatAgent.getInstance().onEvent("E00000016");
                    // For example, a language value of en gives serverBaseUrl +
                    // "/html/en/agree.html"; the URL is built at click time.
                    String userAgreeUrl = ApiUrls.serverBaseUrl + "/html/" + ConfigManager.getLanguageOrDefault() + "/agree.html";
                    //加载url
                    BrowserWebActivity.start(WelComeActivity.this, getResources().getString(R.string.menu_txt_user_agreement), userAgreeUrl, false);
                }
            }
        });
        // Built once in onCreate and shared by the privacy link and the preload below, so a
        // language change after creation is not reflected here.
        String url = ApiUrls.serverBaseUrl + "/html/" + ConfigManager.getLanguageOrDefault() + "/privacy.html";
        //进入隐私政策界面
        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络是否可用
                if(!DeviceUtil.isNetworkConnected(WelComeActivity.this)){
                    String warningString = getResources().getString(R.string.announcement_network_txt);
                    ToastManager.show(WelComeActivity.this , warningString);
                }else {
                    //打点
                    StatAgent.getInstance().onEvent("E00000017");
                    BrowserWebActivity.start(WelComeActivity.this ,getResources().getString(R.string.menu_txt_privacy_policy),url, false);
                }
            }
        });
        // Preloads the privacy page; when it finishes, the client above hands the page body HTML
        // to window.android.showSource.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 屏蔽返回键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the base activity from handling the back
        // press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not just on the first show.
        AppInitializer.sendScreenView("welcomePage");
    }
}
