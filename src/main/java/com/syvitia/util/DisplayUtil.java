/*
 * Screen helpers that read the system display metrics rather than an app context: dp-to-pixel
 * conversion, width, height and a size string that ignores orientation.
 */
package com.syvitia.util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtil {

	private static int cachedWidth = 0;

	private static int cachedHeight = 0;

	public static int dp2px(float dp) {
		// The int cast truncates, so 3 dp at density 1.5 gives 4.5 and returns 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static String getScreenSize() {
		final int w = getScreenWidth();
		final int h = getScreenHeight();
		String ss = null;
		// The smaller side comes first, so a screen 1920 wide and 1080 high gives "1080*1920", the
		// same as in portrait.
		if (w <= h) {
			ss = new StringBuilder().append(w).append("*").append(h)
					.toString();
		} else {
			ss = new StringBuilder().append(h).append("*").append(w)
					.toString();
		}
		return ss;
	}
}
