/*
 * Base class for report uploads. send asks the subclass whether to send, builds and caches the
 * body, prefixes a header line built from DeviceHeader with a checksum, and posts the text through
 * HttpReporter. The OkHttp callback counts failures with ReportCounter and calls onError, or calls
 * onSuccess when the response status message is ok.
 */
package com.syvitia.libstatistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.libstatistics.report.HttpReporter;
import com.syvitia.libstatistics.report.ReportCounter;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.Md5Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class EventSender {
    /**
     * Built once per instance: later sends reuse it while it is non-empty, even if shouldSend has
     * changed the subclass's count since.
     */
    private String body;

    @Deprecated
    public final void send(final Context context) {
        if (!shouldSend(context)) {
            return;
        }
        if (TextUtils.isEmpty(body)) {
            this.body = buildBody(context);
        }

        final String header;
        try {
            DeviceHeader deviceHeader = DeviceHeader.load(context);
            String content = this.body;
            if (TextUtils.isEmpty(content)) {
                throw new Exception("body = null");
            }
            // 取正文首行加盐和设备标识计算校验和
            String[] lines = content.split("\\n");
            // The else branch covers a body made only of newlines, for which split returns an
            // empty array. Otherwise only the first line is hashed, so lines after it do not
            // affect the checksum.
            String md5Content = Md5Utils.md5Hex((lines.length > 0
                    ? lines[0] + "iv8IcGBw" + DeviceUtil.getDeviceUuid(context)
                    : content + "iv8IcGBw" + DeviceUtil.getDeviceUuid(context)).getBytes());
            deviceHeader.checksum = md5Content;
            // Fields are name=value pairs ending in ';'. userId is left out entirely when empty,
            // and the trailing newline puts the body on the line after the header.
            header = "type=" +
                    deviceHeader.type +
                    ";" +
                    "appId=" +
                    deviceHeader.appId +
                    ";" +
                    "deviceId=" +
                    deviceHeader.deviceId +
                    ";" +
                    "os=" +
                    deviceHeader.os +
                    ";" +
                    "professional=" +
                    1 + ";" +
                    "version=" +
                    String.valueOf(deviceHeader.version) +
                    ";" +
                    (TextUtils.isEmpty(deviceHeader.userId) ? "" :
                            "userId=" +
                                    deviceHeader.userId +
                                    ";") +
                    "down=" +
                    deviceHeader.down +
                    ";" +
                    "lang=" +
                    deviceHeader.lang +
                    ";" +
                    "sysVersion=" +
                    deviceHeader.sysVersion +
                    ";" +
                    "checksum=" +
                    deviceHeader.checksum +
                    ";" +
                    "snId=" +
                    deviceHeader.snId +
                    ";" +
                    "ip=" +
                    deviceHeader.ip +
                    ";" +
                    "\n";
        } catch (Exception e) {
            // Any failure while building the header goes to onError, and nothing is posted.
            onError(context, e.getMessage());
            return;
        }

        HttpReporter.post(context, header + body, FileStorage.getUrl(context), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ReportCounter.incrementReportFailNumber(context);
                onError(context, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                // message() is the reason phrase from the status line, not the response body, so
                // success depends on the server's status text being ok in any letter case.
                if (!"ok".equalsIgnoreCase(response.message())) {
                    ReportCounter.incrementReportFailNumber(context);
                    onError(context, "respone != ok");
                    return;
                }
                //发送成功
                onSuccess(context);
            }
        });
    }

    protected abstract String buildBody(Context context);

    protected abstract boolean shouldSend(Context context);

    protected abstract void onSuccess(Context context);

    public abstract void onError(Context context, String message);
}
