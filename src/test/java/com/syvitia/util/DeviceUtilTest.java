/*
 * Checks how DeviceUtil.getDeviceUuid stores its id in a file on mounted external storage and
 * reads it back. Between steps the test clears the static cachedUuid field by reflection, so each
 * call behaves like the first call in a new process. The file holds 32 lowercase hex characters
 * and a fixed suffix; a well-formed file is taken as it is, and content that does not match is
 * replaced by a newly made id.
 */
package com.syvitia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUtilTest {

    @Test
    public void theDeviceIdIsKeptInItsFileAndReadBackAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "IGG_UUID8");
        // Removing both the file and the cached value forces the first call to create an id and
        // write it out.
        file.delete();
        dropCachedId();

        String id = DeviceUtil.getDeviceUuid(app);
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id + "#20180209#", FileUtils.readFile(file));

        // An id written by hand comes back once the cache is dropped, showing that the file is
        // read rather than a new id being made.
        FileUtils.writeFile("0123456789abcdef0123456789abcdef#20180209#", file, false);
        dropCachedId();
        assertEquals("0123456789abcdef0123456789abcdef", DeviceUtil.getDeviceUuid(app));

        // a damaged file is replaced by an id made from the device
        FileUtils.writeFile("not an id", file, false);
        dropCachedId();
        String made = DeviceUtil.getDeviceUuid(app);
        assertNotEquals("0123456789abcdef0123456789abcdef", made);
        assertEquals(made + "#20180209#", FileUtils.readFile(file));
    }

    /** As a new process would start. */
    private static void dropCachedId() throws Exception {
        // cachedUuid is static, so set is called with a null target object.
        Field cached = DeviceUtil.class.getDeclaredField("cachedUuid");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}
