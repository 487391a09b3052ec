/*
 * Base class for one downloadable file: subclasses supply the directory and file suffix, and the
 * task downloads into a temp file before reporting to a DownloadCallback. init must run before
 * execute. It validates the URL, derives the target and temp file names from the task id, and
 * stores the callback. execute resets state, then either reports a network failure at once or
 * hands the request to FileDownloader. FileDownloader calls back onFinished, which renames the
 * temp file on success and notifies the callback.
 */
package com.syvitia.app.framework.service.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.util.FileDownloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class DownloadTask implements DownloadCallback, FileDownloader.DownloadListener<DownloadTask> {

    protected Context mContext;
    String url;
    File targetFile;
    File tempFile;
    boolean cancelled = false;
    private Throwable error = null;
    private DownloadCallback listener;

    private String taskKey;
    private long startTime;

    public final void init(Context context, String taskId, String url, DownloadCallback callback) throws MalformedURLException {
        // Building a URL throws MalformedURLException on bad input, so init stops before any field
        // is set.
        new URL(url); // valid url

        if (TextUtils.isEmpty(taskId)) {
            taskId = "0";
        }

        this.url = url;
        this.listener = callback;
        this.taskKey = taskId;

        String suffix = getFileSuffix();
        String directory = getDirectory();

        // Example: id "7" with suffix ".apk" gives 7.apk and 7.download in the same directory; an
        // empty id gives 0.apk.
        targetFile = new File(directory, taskId + suffix);
        tempFile = new File(directory, taskId + ".download");

        mContext = AppUtils.getAppContext(context);
    }

    public final void execute() {
        startTime = System.currentTimeMillis();
        // Resetting these fields lets a paused task object run again after resumeTask re-enqueues
        // it.
        cancelled = false;
        error = null;
        FileDownloader.DownloadRequest<DownloadTask> request = new FileDownloader.DownloadRequest<>();
        request.url = url;
        request.targetFile = tempFile;
        request.resume = false;
        request.readTimeout = 30 * 1000L;
        request.key = getTaskTag();

        Logger.debugLog("DownloadTask", "doInBackground:" + url);
        if (!DeviceUtil.isNetworkConnected(mContext)) {
            // With no network, the failure still goes through onFinished, so the manager receives
            // onTaskFailed just as it would for a download error.
            error = new NetworkErrorException("Network blocked.");
            onFinished(request, false, error, false);
        } else {
            FileDownloader.download(request, this);
        }
    }


    public final void cancel() {
        cancelled = true;
        // Cancel request by key, important!
        FileDownloader.cancelDownload(getTaskTag());
    }

    private String getTaskTag() {
        // The same key names the request and its cancellation; for example, class Downloader with
        // id "0" gives task_Downloader0.
        return "task_" + getClass().getSimpleName() + taskKey;
    }

    public abstract String getFileSuffix();

    public abstract String getDirectory();

    @Override
    public final void onFinished(FileDownloader.DownloadRequest<DownloadTask> request, boolean isBreakPoint, Throwable e, boolean isCancel) {
        // The downloader's report overwrites both fields, so a cancel that comes in through
        // FileDownloader also counts here.
        cancelled = isCancel;
        error = e;
        // Only a finished, uncancelled, error-free download renames the temp file and counts as
        // finished; every other outcome is reported as a failure.
        if (isBreakPoint && !cancelled && error == null) {
            tempFile.renameTo(targetFile);
            if (listener != null) {
                listener.onTaskFinished(this);
            }
        } else {
            Logger.linkLog("DownloadService Download failed." + (error == null ? "" : error.getMessage()));
            if (listener != null) {
                listener.onTaskFailed(this, error);
            }
        }
    }
}
