package com.syvitia.app.framework.service.download;

/**
 * Told by a DownloadTask how its download ended.
 */
public interface DownloadCallback {
    void onTaskFinished(DownloadTask task);

    void onTaskFailed(DownloadTask task, Throwable e);
}
