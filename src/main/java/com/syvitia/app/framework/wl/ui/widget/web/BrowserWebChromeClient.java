/*
 * Routes WebView page events to the app. JavaScript alerts are shown as the app's own dialog, and
 * progress and title changes are forwarded to mOnLoadListener, which BrowserWebView assigns.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.widget.dialog.AlertDialog;
import com.vpnova.pro.android.R;

public class BrowserWebChromeClient extends WebChromeClient {
	
	/**
	 * Package-private so BrowserWebView can set it; events are dropped while it is null.
	 */
	BrowserWebView.OnLoadListener mOnLoadListener;
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		String title = view.getContext().getString(R.string.dlg_title_notice);
		AlertDialog.Builder builder = DialogUtils.createDialog(view.getContext());
		builder.title = title;
		builder.message = message;
		builder.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				result.confirm();
			}
		});
		Dialog dialog = builder.create();
		// Without cancel, OK is the only way to close the dialog, and OK confirms the JsResult
		// that the page is waiting on.
		dialog.setCancelable(false);
		dialog.show();
		// Returning true tells the WebView that the app is handling the alert, so its default
		// dialog is not shown.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mOnLoadListener != null) {
			mOnLoadListener.onProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (mOnLoadListener != null) {
			mOnLoadListener.setTitle(title);
		}
	}
}
