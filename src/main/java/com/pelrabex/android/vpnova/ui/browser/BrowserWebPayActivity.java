package com.pelrabex.android.vpnova.ui.browser;

import android.content.Context;
import android.content.Intent;

/**
 * The VIP page's web view (the privilege page): a BrowserWebActivity of its own, which takes the
 * page's title when changeTitle is true and opens in a new task when newTask is true.
 */
public class BrowserWebPayActivity extends BrowserWebActivity {

	public static void start(Context context, String title, String url, boolean newTask, boolean changeTitle) {
		Intent intent = new Intent(context, BrowserWebPayActivity.class);
		intent.putExtra("extrs_title", title);
		intent.putExtra("extrs_url", url);
		intent.putExtra("extrs_is_changetitle", changeTitle);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
