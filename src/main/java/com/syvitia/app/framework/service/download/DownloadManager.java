/*
 * Schedules download tasks on a worker loop that keeps at most three tasks in the active list.
 * Tasks move between three lists guarded by the manager's lock: TaskQueue.pending for waiting
 * tasks, activeTasks for tasks the worker has taken, and pausedTasks. run repeatedly calls
 * takeNextTask, which moves the head of pending into the active list, and executes that task. When
 * nothing can be taken, run sleeps for a second. Tasks report back through onTaskFinished and
 * onTaskFailed, which take them off the active list; a finished task also posts a DownloadEvent.
 */
package com.syvitia.app.framework.service.download;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.app.framework.service.download.utils.DownloadEvent;
import com.syvitia.util.FileUtils;
import com.syvitia.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载管理
 */
public final class DownloadManager extends Thread implements DownloadCallback {

    /**
     * Application context that each new task receives in init and that re-submission intents are
     * sent from.
     */
    Context mContext;
    List<DownloadTask> activeTasks;
    List<DownloadTask> pausedTasks;
    TaskQueue queue;
    /**
     * Loop flag: begin sets it, and the service's pause-all action clears it so that run returns
     * after its current step.
     */
    Boolean running = false;

    public DownloadManager(Context context) {
        this.mContext = context;
        // The initial capacity matches the three-task limit that takeNextTask enforces.
        activeTasks = new ArrayList<DownloadTask>(3);
        pausedTasks = new ArrayList<DownloadTask>();
        // The queue holds this same list as its active field, so queue.active.add in takeNextTask
        // and activeTasks.remove elsewhere change one shared list.
        queue = new TaskQueue(activeTasks);
    }

    /**
     * A thread runs only once: after pause-all has ended this one, the loop runs on a new thread.
     */
    public final void begin() {
        running = true;
        // Calling start on a thread that has already run throws IllegalThreadStateException, so
        // later restarts wrap this Runnable in a fresh Thread.
        if (getState() == State.NEW) {
            start();
        } else {
            new Thread(this).start();
        }
    }

    @Override
    public final void run() {
        // Each pass either executes one task on this thread or sleeps, so an idle loop checks
        // running and the queue about once a second.
        while (running) {
            DownloadTask task = takeNextTask();
            if (task == null) {
                try {
                    // An interrupt from pause-all arrives here and is only printed; the loop then
                    // ends because running is already false.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debugLog("DownloadService", "execute :" + task.url);
                task.execute();
            }
        }
    }

    /**
     * Re-adds the URL by sending an add intent through the service instead of changing the lists
     * directly.
     */
    final void enqueueUrl(String url) {
        DownloadService.startDownload(mContext, url, false);
    }

    /**
     * Only the active list is searched, so a URL that is pending or paused returns false.
     */
    public final synchronized boolean hasUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            for (DownloadTask task : activeTasks) {
                if (url.equals(task.url)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final synchronized void pauseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The loop iterates over a copy because pauseTask removes entries from activeTasks.
            for (DownloadTask task : new ArrayList<>(activeTasks)) {
                if (task != null && url.equals(task.url)) {
                    pauseTask(task);
                }
            }
        }
    }

    final synchronized void pauseAll() {
        // Each removal shifts the list, so i-- keeps the index on the next element; all pending
        // tasks end up in pausedTasks in order.
        for (int i = 0; i < queue.pending.size(); i++) {
            DownloadTask pTask = queue.getPending(i);
            queue.removePending(pTask);
            pausedTasks.add(pTask);
            i--;
        }

        for (DownloadTask task : new ArrayList<>(activeTasks)) {
            if (task != null) {
                pauseTask(task);
            }
        }
    }

    /**
     * Only the first active match is cancelled, has its temp and target files deleted, and is
     * finished, after which the method returns. Without an active match, every pending and paused
     * entry for the URL is dropped and its files are left in place.
     */
    public final synchronized void cancelUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (DownloadTask task : activeTasks) {
                if (task != null && url.equals(task.url)) {
                    task.cancel();
                    FileUtils.delete(task.tempFile);
                    FileUtils.delete(task.targetFile);
                    finishTask(task);
                    return;
                }
            }

            for (int i = 0; i < queue.pending.size(); i++) {
                DownloadTask pTask = queue.getPending(i);
                if (pTask != null && url.equals(pTask.url)) {
                    queue.removePending(pTask);
                    i--;
                }
            }

            for (DownloadTask task : new ArrayList<>(pausedTasks)) {
                if (task != null && url.equals(task.url)) {
                    pausedTasks.remove(task);
                }
            }
        }
    }

    /**
     * Each matching paused task goes back to the tail of pending and runs once the worker has a
     * free slot.
     */
    public final synchronized void resumeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (DownloadTask task : new ArrayList<>(pausedTasks)) {
                if (task != null && url.equals(task.url)) {
                    resumeTask(task);
                }
            }
        }
    }

    /**
     * Paused tasks wait in pausedTasks for resumeUrl; finished tasks are only removed from
     * activeTasks.
     */
    private synchronized void pauseTask(DownloadTask task) {
        if (task != null) {
            // The task object itself is kept, so resumeTask can enqueue it again; execute then
            // resets its state before the next run.
            task.cancel();
            activeTasks.remove(task);
            pausedTasks.add(task);
        }
    }

    private synchronized void resumeTask(DownloadTask task) {
        if (task != null) {
            pausedTasks.remove(task);
            queue.enqueue(task);
        }
    }

    /**
     * FIFO queue of waiting tasks plus a reference to the manager's active list. It has no locking
     * of its own; the manager's synchronized methods guard it.
     */
    static final class TaskQueue {
        LinkedList<DownloadTask> pending;
        List<DownloadTask> active;

        public TaskQueue(List<DownloadTask> active) {
            this.active = active;
            pending = new LinkedList<>();
        }

        public final void enqueue(DownloadTask task) {
            pending.offer(task);
        }

        /**
         * An index past the end returns null instead of throwing, but a negative index still
         * throws from LinkedList.get.
         */
        public final DownloadTask getPending(int index) {
            if (index >= pending.size()) {
                return null;
            }
            return pending.get(index);
        }

        public final boolean removePending(DownloadTask task) {
            return pending.remove(task);
        }
    }

    /**
     * The type-1 event is posted whether or not the task is still active. The method returns the
     * task when it was removed from activeTasks, and null otherwise.
     */
    private synchronized DownloadTask finishTask(DownloadTask task) {
        DownloadEvent event = new DownloadEvent(task.getClass());
        event.url = task.url;
        event.type = 1;
        EventBus.getDefault().post(event);

        if (activeTasks.contains(task)) {
            activeTasks.remove(task);
        } else {
            return null;
        }
        return task;
    }

    private synchronized void removeActive(DownloadTask task) {
        if (activeTasks.contains(task)) {
            activeTasks.remove(task);
        }
    }

    /**
     * A pending task is moved only while fewer than three are active. For example, with three
     * active tasks the head of pending stays queued and run sleeps.
     */
    private synchronized DownloadTask takeNextTask() {
        if (queue.active.size() < 3) {
            DownloadTask task = queue.pending.poll();
            if (task != null) {
                queue.active.add(task);
                return task;
            }
        }
        return null;
    }

    @Override
    public final void onTaskFinished(DownloadTask task) {
        finishTask(task);
    }

    @Override
    public final void onTaskFailed(DownloadTask task, Throwable e) {
        removeActive(task);
    }
}
