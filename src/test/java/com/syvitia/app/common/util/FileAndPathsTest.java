/*
 * Checks the file helpers and storage paths in the app's utility classes. It reads a UTF-8 text
 * file and a missing one, writes a file into folders that do not exist yet, and checks that the
 * feedback folder is created with a parent folder named StreamCraft.
 */
package com.syvitia.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileAndPathsTest {

    @Test
    public void textFileIsReadAsUtf8AndMissingOneGivesNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String log = StoragePaths.getLogFilePath(app);
        // The en dash takes more than one byte in UTF-8, so reading the file with another charset
        // would not give back the same string.
        Files.write(new File(log).toPath(), "crash – trace".getBytes(StandardCharsets.UTF_8));

        assertEquals("crash – trace", FileUtils.readTextFile(log));
        // A missing file gives null rather than an exception.
        assertNull(FileUtils.readTextFile(log + ".missing"));
    }

    @Test
    public void aForcedWriteMakesTheMissingFolders() {
        // Neither "feedbacktemp" nor "sub" exists yet under the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedbacktemp/sub/log.txt");

        // The true flag is the forced write, which is expected to create the folders and return
        // true.
        assertTrue(com.syvitia.util.FileUtils.writeFile("log one", file, true));
        assertEquals("log one", FileUtils.readTextFile(file.getPath()));
    }

    @Test
    public void feedbackFolderIsMadeUnderStreamCraft() {
        // External storage is reported as mounted before the context is set and the path is asked
        // for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.setContext(RuntimeEnvironment.getApplication());

        File feedback = new File(StoragePaths.getFeedbackTempDir());
        assertTrue(feedback.isDirectory());
        // The feedback directory exists after the call and sits directly inside a folder named
        // StreamCraft.
        assertEquals("StreamCraft", feedback.getParentFile().getName());
    }
}
