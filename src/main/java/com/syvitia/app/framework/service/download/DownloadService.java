/*
 * Runs download commands as JobIntentService work; each intent carries an int action and usually a
 * URL. onHandleWork dispatches each action to one process-wide DownloadManager, created in the
 * first onCreate. Adding a download checks storage, builds a task of the class named in the
 * intent, enqueues it and starts the worker if it is stopped. Pause, resume and cancel act on one
 * URL, pause-all stops the worker, and start either restarts the worker or re-submits every known
 * task. startDownload is the static entry point that builds an add intent and enqueues it as work.
 */
package com.syvitia.app.framework.service.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvitia.app.framework.util.ToastUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.Logger;
import com.vpnova.pro.android.R;

/**
 * 下载Service
 */
public class DownloadService extends JobIntentService {

    /**
     * Action codes are carried in the "action" extra; when that extra is missing it reads as -1
     * and falls through to default.
     */
    private static final int ACTION_DOWNLOAD_START = 2;
    private static final int ACTION_DOWNLOAD_PAUSE = 3;
    private static final int ACTION_DOWNLOAD_CANCEL = 4;
    private static final int ACTION_DOWNLOAD_RESUME = 5;
    private static final int ACTION_DOWNLOAD_ADD = 6;
    private static final int ACTION_PAUSE_ALL = 7;

    /**
     * One manager for the process: the service is destroyed once its queued work is done, while
     * the worker goes on, and the next one finds its tasks here.
     */
    private static DownloadManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first service instance builds the manager. It keeps the application context
        // rather than this service, because the manager outlives each service instance.
        if (manager == null) {
            manager = new DownloadManager(getApplicationContext());
        }
    }

    /**
     * Convenience method to enqueue work in to this service.
     */
    public static void startDownload(Context context, String url, boolean isPaused) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", DownloadService.ACTION_DOWNLOAD_ADD);
        intent.putExtra("url", url);
        intent.putExtra("is_paused", isPaused);
        // This method always names Downloader as the task class, so every add it builds creates a
        // Downloader.
        intent.putExtra("task_class", Downloader.class);
        // Every piece of work uses job id 0, since JobIntentService expects a single job id for
        // each service class.
        JobIntentService.enqueueWork(context, DownloadService.class, 0, intent);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }

        int action = intent.getIntExtra("action", -1);
        switch (action) {
            case ACTION_PAUSE_ALL:
                // Clearing the flag first lets run() leave its loop; pauseAll then moves pending
                // tasks to pausedTasks and cancels the active ones.
                manager.running = false;
                manager.pauseAll();
                // The interrupt wakes the worker if it is in its one-second sleep, so the loop
                // sees running as false right away.
                manager.interrupt();

                break;
            case ACTION_DOWNLOAD_RESUME: {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    manager.resumeUrl(url);
                }
                break;
            }
            case ACTION_DOWNLOAD_CANCEL: {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    manager.cancelUrl(url);
                }
                break;
            }
            case ACTION_DOWNLOAD_PAUSE: {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    manager.pauseUrl(url);
                }
                break;
            }
            case ACTION_DOWNLOAD_ADD: {
                String url = intent.getStringExtra("url");
                // When the id extra is absent, init falls back to "0", and that value then names
                // the target and temp files.
                String id = intent.getStringExtra("id");
                Logger.debugLog("DownloadService", "add :" + url);
                try {
                    // Only URLs in the active list count as already present; a URL that is only
                    // pending or paused is added again.
                    if (!TextUtils.isEmpty(url) && !manager.hasUrl(url)) {
                        Class cls = (Class) intent.getSerializableExtra("task_class");

                        if (!DeviceUtil.isExternalStorageMounted()) {
                            ToastUtils.showResToast(R.string.sdcard_disable, Toast.LENGTH_LONG);
                            return;
                        }

                        long size = DeviceUtil.getAvailableExternalStorageKb();
                        // The free space is compared in KB, so for example 499 KB free shows the
                        // same toast as unmounted storage and drops the add.
                        if (size < 500) {
                            ToastUtils.showResToast(R.string.sdcard_disable, Toast.LENGTH_LONG);
                            return;
                        }
                        // At most 100 tasks across pending, active and paused; further adds are
                        // dropped without a message.
                        if (manager.queue.pending.size() + manager.activeTasks.size() + manager.pausedTasks.size() < 100) {
                            DownloadTask task = null;
                            try {
                                if (cls != null) {
                                    // newInstance needs a public no-argument constructor. A
                                    // failing constructor, or an invalid URL rejected by init, is
                                    // only printed, and nothing is queued.
                                    task = (DownloadTask) cls.newInstance();
                                    task.init(manager.mContext, id, url, manager);
                                }
                                if (task != null) {
                                    // The enqueue happens under the manager's lock, the same lock
                                    // takeNextTask holds while polling.
                                    synchronized (manager) {
                                        manager.queue.enqueue(task);
                                    }
                                    // The worker thread is started lazily on the first accepted
                                    // task, and again after pause-all has ended it.
                                    if (!manager.running) {
                                        manager.begin();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Errors outside the inner catch, such as a failed cast of task_class, are
                    // logged and the intent is dropped.
                    Logger.errorLog("DownloadService", "error class:" + throwable);
                }

                break;
            }
            case ACTION_DOWNLOAD_START:
                // A stopped worker is restarted and resumes taking tasks that are still pending.
                if (!manager.running) {
                    manager.begin();
                } else {
                    // Re-submit every known task through the service, holding the lock the worker
                    // takes to change the lists
                    synchronized (manager) {
                        for (DownloadTask task : manager.activeTasks) {
                            // Each call only enqueues another add intent, which is handled after
                            // this one completes; a URL that is still active at that point is
                            // skipped by hasUrl.
                            startDownload(manager.mContext, task.url, task.cancelled);
                        }
                        for (int i = 0; i < manager.queue.pending.size(); i++) {
                            manager.enqueueUrl(manager.queue.getPending(i).url);
                        }
                        for (DownloadTask task : manager.pausedTasks) {
                            manager.enqueueUrl(task.url);
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
