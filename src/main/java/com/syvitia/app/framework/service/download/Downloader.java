package com.syvitia.app.framework.service.download;

import android.net.Uri;

import com.syvitia.app.common.util.StoragePaths;

/**
 * The task DownloadService.startDownload runs: the file keeps the url's extension and lands in
 * the app's StreamCraft folder.
 */
public class Downloader extends DownloadTask {

    @Override
    public String getFileSuffix() {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    @Override
    public String getDirectory() {
        return StoragePaths.getStreamCraftDir();
    }

    // A plain download needs nothing done when another task ends.
    @Override
    public void onTaskFinished(DownloadTask task) {
    }

    @Override
    public void onTaskFailed(DownloadTask task, Throwable e) {
    }
}
