/*
 * Supplies ACRA with a report sender that, when the core holds account info, attaches the account
 * name and nickname to the crash report. It then writes the report JSON to the link error log and
 * replaces the app log file with it. The factory reports itself enabled for every configuration
 * and builds a new sender on each create call. Without account info, nothing is logged or written.
 */
package com.pelrabex.android.vpnova.global;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;
import org.json.JSONObject;

public class CustomACRACrashSend implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, CoreConfiguration config) {
        return new CrashFileSender();
    }

    @Override
    public boolean enabled(CoreConfiguration config) {
        return true;
    }

    final class CrashFileSender implements ReportSender {

        @Override
        public final void send(Context context, CrashReportData errorContent) throws ReportSenderException {
            // The context is handed to the core first, so the getContext check below can pass
            // before account info is read.
            CoreHolder.getInstance().initContext(context);
            AccountInfo info = null;
            if (null != CoreHolder.getInstance().getContext()) {
                info = CoreHolder.getInstance().getAccountInfo();
            }
            // With no account info the report is dropped: no log line and no file are produced.
            if (info != null) {
                String accountName = info.getAccountHelpInfo().getAccountName();
                String nickname = info.getNickName();
                try {
                    JSONObject json = new JSONObject();
                    json.put("Account", accountName);
                    json.put("NickName", nickname);
                    // The account JSON is added before toJSON, so it appears in both the log line
                    // and the written file.
                    errorContent.put("AccountInfo", json);
                    String stackTrace = errorContent.toJSON();
                    Logger.linkErrorLog("Crash: " + stackTrace);
                    stackTrace = "\n" + stackTrace;
                    if(!TextUtils.isEmpty(stackTrace)) {
                        String logPath = StoragePaths.getLogFilePath(context);
                        File file = new File(logPath);

                        FileOutputStream fos = null;
                        try {
                            // Only the latest report is kept, because the file is replaced rather
                            // than appended to.
                            if (file.exists()) {
                                file.delete();
                                file.createNewFile();
                            }
                            fos = new FileOutputStream(file);
                            fos.write(stackTrace.getBytes());
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the stream even when the write fails.
                            if (fos!=null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building the JSON or the report text ends here, and no
                    // file is written.
                    e.printStackTrace();
                    Logger.linkLog("zhangsan CustomACRACrashSend:" + e.getMessage());
                }
            }
        }

    }

}
