package com.syvitia.app.framework.service.download.utils;

import com.syvitia.app.framework.service.download.DownloadTask;

/**
 * Posted on EventBus when a task finishes. The downloader class is fixed when the event is built;
 * the type and url fields can be set afterwards.
 */
public final class DownloadEvent {

    public int      type;

    public String   url;

    public final Class<? extends DownloadTask> downloaderClass;

    public DownloadEvent(Class<? extends DownloadTask> downloaderClass) {
        this.downloaderClass = downloaderClass;
    }
}
