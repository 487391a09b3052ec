/*
 * Checks that Logger.linkErrorLog appends a timestamped line to the configured log file. It also
 * checks that a file already 1 MiB long is archived into the same folder before the new line
 * starts a fresh file. Both tests go through logAndWait, which sets the context and paths, logs
 * once, and polls the file for up to five seconds until the message shows up.
 */
package com.syvitia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linkErrorsAreWrittenToTheLogFileWithTheirTime() throws Exception {
        File dir = tmp.newFolder("uilog");
        File file = new File(dir, "ui.txt");
        logAndWait(dir, file);
        String text = FileUtils.readFile(file);
        // The line is the time as year-month-day hours:minutes:seconds, two spaces, then the
        // message and a newline; (?s) lets .* span other lines.
        assertTrue(text, text.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  vpn connect failed\n.*"));
    }

    @Test
    public void aFullLogIsArchivedAndTheNewLinesStartAFreshOne() throws Exception {
        File dir = tmp.newFolder("uilog");
        File file = new File(dir, "ui.txt");
        FileOutputStream out = new FileOutputStream(file);
        // 1024 * 1024 zero bytes make a 1 MiB file, big enough for the next log call to archive
        // it.
        out.write(new byte[1024 * 1024]);
        out.close();
        logAndWait(dir, file);
        assertTrue(FileUtils.readFile(file).endsWith("  vpn connect failed\n"));
        // Two entries remain in the folder: the archived old log and the fresh ui.txt.
        assertEquals(2, dir.list().length);
    }

    private static void logAndWait(File dir, File file) throws InterruptedException {
        // The context and paths are set before every log call, because each test uses its own
        // temporary folder.
        Logger.setContext(RuntimeEnvironment.getApplication());
        Logger.setLogPaths(dir.getPath(), file.getPath());

        Logger.linkErrorLog("vpn connect failed");

        long end = System.currentTimeMillis() + 5000;
        while (!FileUtils.readFile(file).contains("vpn connect failed") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
