/*
 * Builds a crash event from the stack trace a caller stores in stackTrace. shouldSend lets one
 * crash through per clock hour by saving the current hour in ConfigManager. A successful send
 * deletes the local log file.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.libstatistics.event.EventSender;
import com.syvitia.util.FileUtils;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.module.system.ConfigManager;

@SuppressWarnings("AccessStaticViaInstance")
public final class CrashReport extends EventSender {
	private final String type = "clientError";
	private final String errorType = "fall";

	private String time;
	public String stackTrace;

	public CrashReport() {
	}

	@Override
	protected String buildBody(Context context) {
		time = String.valueOf(System.currentTimeMillis());
		// The trace sits between <VaLuE> markers because it can hold ';' and line breaks that
		// would otherwise read as field separators. The body ends with CRLF.
		String stats = "type=" + type + ";errorType=" + errorType + ";stack=<VaLuE>" + stackTrace + "</VaLuE>;time=" + time + ";" + "\r\n";
		Logger.linkLog("Error: reportCrash, " + stats);
		return stats;
	}

    @Override
    protected boolean shouldSend(Context context) {
        long _hour = ConfigManager.getInstance().getLong("crash_upload", 0L);
        boolean isReportImmediately;
        // Hours since the epoch: at 7,300,000 ms the bucket is 2, and a stored 0 means no hour was
        // recorded. The hour is saved before sending, so a failed send still holds back later
        // crashes in that hour.
        if (_hour == 0 || _hour != (System.currentTimeMillis() / 3600000)) {
            //小时不同 立即上报崩溃
            isReportImmediately = true;
            ConfigManager.getInstance().putLong("crash_upload", System.currentTimeMillis() / 3600000);
            ConfigManager.getInstance().commitEdits();
            Logger.linkDebugLog("Error: reportCrash, isReportImmediately == true");
        } else {
            //相同 不立即上报崩溃
            isReportImmediately = false;
            Logger.linkDebugLog("Error: reportCrash, isReportImmediately == false");
        }

        return isReportImmediately;
    }

    @Override
    protected void onSuccess(Context context) {
        Logger.linkDebugLog("Error: reportCrash====success");
        // The log file is removed only on success, so a failed upload keeps it.
        String logFilePath = StoragePaths.getLogFilePath(context);
        FileUtils.deletePath(logFilePath);
    }

	@Override
	public void onError(Context context, String errorMsg) {
        Logger.linkDebugLog("Error: reportCrash====failed");
	}
}
