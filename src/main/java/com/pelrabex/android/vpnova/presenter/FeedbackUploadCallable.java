/*
 * Gathers diagnostic files into a temporary feedback directory, zips that directory and uploads
 * the archive, returning the server's reply text or null. call runs the whole sequence in order:
 * earlier output is removed, pending statistics are flushed, logs and databases are copied, then
 * the archive is written and sent. FeedbackResultContinuation takes the returned string and turns
 * it into onSuccess or onFailure from its JSON "code".
 */
package com.pelrabex.android.vpnova.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.app.common.ApiUrls;
import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.libstatistics.StatAgent;
import com.syvitia.util.FileUtils;
import com.syvitia.util.Logger;
import com.syvitia.util.Md5Utils;
import com.syvitia.util.ZipUtils;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.account.FileUploader;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.system.SystemDbModule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

/**
 * Callable for user feedback info loading and submitting to back-end server.
 */
public final class FeedbackUploadCallable implements Callable<String> {

    private final boolean mOvpnLog;
    private final Context mContext;

    public FeedbackUploadCallable(final Context context, final boolean ovpnLog) {
        mContext = context;
        mOvpnLog = true;
    }

    @Override
    public String call() throws Exception {
        return buildAndUpload();
    }

    /**
     * Build user upload file and invoke back-end server upload API.
     *
     * @return upload result if not empty; otherwise, null.
     */
    private String buildAndUpload() throws Exception {
        // Delete exist file
        FileUtils.deletePath(StoragePaths.getFeedbackTempDir());
        // Removes the archive left by an earlier run before anything new is written.
        File zipCurFile = new File(StoragePaths.getStreamCraftDir(), "feedbacktemp.zip");
        FileUtils.delete(zipCurFile);

        // write user action, log information
        StatAgent.getInstance().flush();

        // getFileStreamPath resolves the name inside the app's private files directory.
        File routeLog = mContext.getFileStreamPath("EVENT_ROUTE_PATH.txt");
        FileUtils.copy(routeLog, new File(StoragePaths.getFeedbackTempDir() + File.separator + "route_log.txt"));

        FileUtils.copyPath(StoragePaths.getUiLogFile(), StoragePaths.getFeedbackTempDir() + File.separator + "log.txt");

        // copy db file to temp path
        String userid = CoreHolder.getInstance().getUserModule().getUserId();
        // Falls back to the stored uid when the module's id is empty or does not parse to a
        // positive number; "0" is the default when nothing is stored.
        if (TextUtils.isEmpty(userid) || NumberUtils.parseUid(userid) <= 0) {
            userid = ConfigManager.getInstance().getString("app_useruid", "0");
        }

        // Database copying is best effort: a failure here only prints the stack trace, and the
        // archive is still built from whatever was copied.
        try {
            String dir = SystemDbModule.getDatabaseDirectory(mContext);
            FileUtils.copyPath(dir + "link_sys.db", StoragePaths.getFeedbackTempDir() + File.separator + "link_sys.db");
            FileUtils.copyPath(dir + userid, StoragePaths.getFeedbackTempDir() + File.separator + userid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = null;
        try {
            String zipDir = StoragePaths.getFeedbackTempDir();
            String zipCur = StoragePaths.getStreamCraftDir();
            File sF = new File(zipDir);
            File zipFile = new File(zipCur);
            // Creates the output directory when it is missing, since FileOutputStream does not
            // create parent folders.
            if (!zipFile.exists()) {
                zipFile.mkdirs();
            }

            // The archive is named after the temp directory's last path segment plus ".zip".
            String zipFileString = sF.getName() + ".zip";
            FileOutputStream fo = new FileOutputStream(new File(zipCur, zipFileString));
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fo));
            ZipUtils.addToZip(out, sF, "");
            // Closing finishes the zip entries and flushes the buffer; the file is incomplete
            // until then, so this must come before the upload.
            out.close();

            // upload the archive
            String logFileName = "feedback_" + userid + "_" + System.currentTimeMillis() + ".zip";
            // The token is the MD5 of a fixed prefix joined with the remote file name, e.g. for
            // user 42 at millis 1000 it hashes the prefix plus "feedback_42_1000.zip".
            String token = Md5Utils.md5Text("YOUR_FEEDBACK_UPLOAD_SALT" + logFileName);
            CoreHolder.getInstance().getAccountSettingsModule();
            // Sends feedbacktemp.zip from the same directory, passing the remote name and token as
            // query parameters; any exception while zipping or uploading leaves path null.
            path = FileUploader.uploadFile(StoragePaths.getStreamCraftDir() + File.separator + "feedbacktemp.zip", ApiUrls.uploadUrl + "?name=" + logFileName + "&token=" + token, logFileName);
        } catch (Exception e) {
            Logger.linkLog("FeedbackPresenter submitFeedback Exception" + e.toString());
            e.printStackTrace();
        }
        // An empty reply becomes null, which the result continuation reports as a failure.
        return !TextUtils.isEmpty(path) ? path : null;
    }
}
