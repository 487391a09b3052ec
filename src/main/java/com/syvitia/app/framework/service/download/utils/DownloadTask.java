package com.syvitia.app.framework.service.download.utils;

/**
 * The downloader class is fixed when the task is built. The type and url fields can be set
 * afterwards.
 */
public final class DownloadTask {

    public int      type;

    public String   url;

    public final Class<? extends com.syvitia.app.framework.service.download.Downloader> downloaderClass;

    public DownloadTask(Class<? extends com.syvitia.app.framework.service.download.Downloader> downloaderClass) {
        this.downloaderClass = downloaderClass;
    }
}
