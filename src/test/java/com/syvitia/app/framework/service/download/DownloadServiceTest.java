/*
 * Runs DownloadService against a local HttpServer that serves BODY at /files/app.apk, while any
 * other path finds no context and fails. DownloadService.startDownload enqueues work through the
 * JobScheduler, and the shadow scheduler keeps the intent so the test can pass it straight to
 * onHandleWork. A finished download posts a DownloadEvent on the default EventBus, and onDownload
 * stores the event and releases the latch the tests wait on. Each test ends with pauseAll, which
 * sends action 7 and joins every thread running DownloadManager.run, so no worker carries over
 * into the next test.
 */
package com.syvitia.app.framework.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.sun.net.httpserver.HttpServer;
import com.syvitia.app.common.util.StoragePaths;
import com.syvitia.app.framework.service.download.utils.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DownloadServiceTest.WorkCapturingJobScheduler.class)
public class DownloadServiceTest {

    /** Keeps the last work item enqueued, so that the test can hand it to the service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkCapturingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * The field is static and shared by all tests; startDownload reads it right after each
         * enqueue, so it always holds that call's intent.
         */
        static Intent lastWork;

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            lastWork = work.getIntent();
            // Calling super keeps the scheduler's own record of the job.
            return super.enqueue(job, work);
        }
    }

    private static final byte[] BODY = "file served over http".getBytes();
    private HttpServer server;
    /**
     * A CountDownLatch cannot be reset, so the third test assigns a new one before waiting again.
     */
    private CountDownLatch finished = new CountDownLatch(1);
    private DownloadEvent event;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free loopback port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            OutputStream out = exchange.getResponseBody();
            out.write(BODY);
            out.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory gets fixed StatFs figures of 1000 for each count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The test object itself is the subscriber; it is unregistered in tearDown because the
        // default bus is shared across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    @Subscribe
    public void onDownload(DownloadEvent event) {
        this.event = event;
        finished.countDown();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private void startDownload(DownloadService service, String url) {
        DownloadService.startDownload(RuntimeEnvironment.getApplication(), url, false);
        // The captured work runs right away on the test thread instead of through the job system.
        service.onHandleWork(WorkCapturingJobScheduler.lastWork);
    }

    /** PAUSE_ALL ends the worker thread, whichever thread runs the manager's loop. */
    private void pauseAll(DownloadService service) throws InterruptedException {
        service.onHandleWork(new Intent().putExtra("action", 7));
        // Each thread with that frame is given up to 5 seconds to end; if no such thread exists,
        // nothing is checked.
        for (Map.Entry<Thread, StackTraceElement[]> worker : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(worker.getValue()).contains(DownloadManager.class.getName() + ".run(")) {
                worker.getKey().join(5000);
                assertFalse(worker.getKey().isAlive());
            }
        }
    }

    @Test
    public void startDownloadFetchesTheFile() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        startDownload(service, url("app.apk"));

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(url("app.apk"), event.url);
        assertEquals(Downloader.class, event.downloaderClass);
        // The file of the first download is expected as "0.apk" in the StreamCraft directory, with
        // exactly the served bytes.
        File target = new File(StoragePaths.getStreamCraftDir(), "0.apk");
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        pauseAll(service);
    }

    @Test
    public void failedDownloadsFreeTheirSlots() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // three tasks run at once: three failures must not keep the fourth waiting
        for (int i = 0; i < 3; i++) {
            startDownload(service, url("missing" + i + ".apk"));
        }
        // This fourth request can only finish if the three failed tasks gave up their places.
        startDownload(service, url("app.apk"));

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(url("app.apk"), event.url);
        pauseAll(service);
    }

    @Test
    public void downloadsRunAgainAfterPauseAll() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Pausing after a failed task leaves the manager with no worker thread.
        startDownload(service, url("missing.apk"));
        pauseAll(service);

        // an add starts the worker again
        startDownload(service, url("app.apk"));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        pauseAll(service);

        // and so does a start request
        finished = new CountDownLatch(1);
        service.onHandleWork(new Intent().putExtra("action", 2));
        startDownload(service, url("app.apk"));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        pauseAll(service);
    }

    @Test
    public void theServiceCreatedAgainReachesTheWorkerTheLastOneStarted() throws Exception {
        ServiceController<DownloadService> first = Robolectric.buildService(DownloadService.class).create();
        startDownload(first.get(), url("app.apk"));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // the job service is destroyed once its queued work is done
        first.destroy();

        // A newly created service is expected to stop the worker that the destroyed one started.
        pauseAll(Robolectric.buildService(DownloadService.class).create().get());
    }
}
