/*
 * Exercises StatAgent's event counting and reporting against a local HTTP server started before
 * each test. The server's single handler stores every request body, answers with the current
 * status field and releases the posted latch. A test therefore waits on the latch and then reads
 * received. Each test sets StatAgent fields directly, calls saveConfig and feeds events. An old
 * collect_event_date in prefs just before a ClickEventSender leads to the report post, and the
 * event files in the app's file directory show what was kept.
 */
package com.syvitia.libstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvitia.libstatistics.control.EventController;
import com.syvitia.libstatistics.event.ClickEventSender;
import com.syvitia.libstatistics.prefs.FileStorage;
import com.syvitia.libstatistics.prefs.PrefsHelper;
import com.syvitia.libstatistics.report.ReportCounter;
import com.syvitia.util.AppUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatAgentTest {
    private HttpServer server;
    /**
     * Written by the server thread and read by the test thread, so a copy-on-write list is used.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Counts down on the first request; later count-downs have no further effect, and JUnit builds
     * a fresh test object, and so a fresh latch, for each method.
     */
    private final CountDownLatch posted = new CountDownLatch(1);
    /**
     * Volatile so a status changed by the test is seen by the handler thread.
     */
    private volatile int status = 200;

    @Before
    public void startStatsServer() throws IOException {
        // Port 0 lets the system choose a free port, which the tests read back through getAddress
        // to build the agent URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/submitText", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads until read returns -1 at end of stream, collecting the whole body before
                // decoding it as UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                received.add(body.toString("utf-8"));
                // A length of -1 means the response carries no body.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                posted.countDown();
            }
        });
        server.start();
    }

    @After
    public void stopStatsServer() {
        server.stop(0);
    }

    @Test
    public void countedClicksReachTheStatsUrlAsTheClickSenderFormatsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatAgent agent = StatAgent.getInstance();
        agent.mContext = app;
        agent.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/submitText";
        agent.appId = "7";
        agent.channel = "gp";
        agent.language = "en";
        agent.ip = "enc-ip";
        agent.saveConfig(app);
        agent.setUserId("42");
        agent.setSnId("9");

        // the sixth count of one code writes the counts to the events file
        for (int i = 0; i < 6; i++) {
            agent.onEvent("A00000001");
        }
        // The old collect date is set just before the ClickEventSender goes in, and that send
        // leads to the post the latch waits for.
        PrefsHelper.putString(app, "collect_event_date", "2020-1-1 00:00:00");
        agent.onEvent(new ClickEventSender());

        assertTrue(posted.await(10, TimeUnit.SECONDS));
        // The body has two newline-separated lines: a head line, then the counts, written as code,
        // star, count, plus (A00000001*6+).
        String[] lines = received.get(0).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[1], lines[1].matches("type=click;count=A00000001\\*6\\+;date=\\d{8};time=\\d+;"));
        String uuid = DeviceUtil.getDeviceUuid(app);
        // The checksum is the MD5 hex of the counts line joined with a fixed string and the device
        // id, so any change to the counts line changes the head line.
        String checksum = Md5Utils.md5Hex((lines[1] + "iv8IcGBw" + uuid).getBytes());
        assertEquals("type=head;appId=7;deviceId=" + uuid + ";os=android;professional=1;version="
                + AppUtils.getAppVersionCode(app) + ";userId=42;down=gp;lang=en;sysVersion=" + Build.VERSION.RELEASE
                + ";checksum=" + checksum + ";snId=9;ip=enc-ip;", lines[0]);

        // an accepted report empties the events file
        long end = System.currentTimeMillis() + 5000;
        // The file is removed after the server answers, away from the test thread, so the test
        // polls for up to five seconds.
        while (app.getFileStreamPath("EVENT_PATH.txt").exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(app.getFileStreamPath("EVENT_PATH.txt").exists());
    }

    @Test
    public void routeEventsAreWrittenAsOneLineOnceMoreThanTenAreQueued() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatAgent agent = StatAgent.getInstance();
        agent.mContext = app;
        // flush and deleting the route file keep routes left by earlier tests out of the line
        // checked below.
        agent.flush();
        app.deleteFile("EVENT_ROUTE_PATH.txt");

        for (int i = 1; i <= 10; i++) {
            agent.onEventRoute("R" + i);
        }
        // Ten queued routes are not yet written; the eleventh takes the queue past ten and writes
        // all eleven at once.
        assertFalse(app.getFileStreamPath("EVENT_ROUTE_PATH.txt").exists());
        agent.onEventRoute("R11");

        String written = FileStorage.readFile(app, "EVENT_ROUTE_PATH.txt");
        // Eleven name-star-count-plus entries in queue order, ending in one newline.
        assertTrue(written, written.matches("(R\\d+\\*\\d+\\+){11}\n"));
        assertTrue(written.startsWith("R1*") && written.contains("+R11*"));
    }

    @Test
    public void aReportTheServerRefusesCountsAsSentAndFailed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatAgent agent = StatAgent.getInstance();
        agent.mContext = app;
        agent.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/submitText";
        agent.saveConfig(app);
        agent.setUserId("42");
        agent.setSnId("9");
        // The server still receives the request and releases the latch, but it answers 500.
        status = 500;

        agent.onEvent("A00000002");
        // Saving writes A00000002 to the events file before the report goes out, so the count is
        // there after the refused post.
        EventController.getInstance().saveEventCounts(app);
        PrefsHelper.putString(app, "collect_event_date", "2020-1-1 00:00:00");
        agent.onEvent(new ClickEventSender());

        assertTrue(posted.await(10, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        // The fail counter is updated after the response arrives, so it is polled rather than read
        // at once.
        while (PrefsHelper.getInt(app, "report_fail_number", 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Each of the two counters, kept under eventCodeA and eventCodeB, now reads 1.
        assertEquals("09000001*1+09000002*1+", ReportCounter.buildReportString(app, agent.eventCodeA, agent.eventCodeB));
        // the refused counts stay for the next report
        assertEquals("A00000002*1+", FileStorage.parseCount(FileStorage.readFile(app, "EVENT_PATH.txt")));
    }
}
