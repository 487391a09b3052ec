package com.syvitia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsAFolderWithItsSubfoldersAndFileContents() throws Exception {
        File dir = tmp.newFolder("feedbacktemp");
        FileUtils.writeFile("log one", new File(dir, "a.txt"), false);
        new File(dir, "sub").mkdirs();
        FileUtils.writeFile("log two", new File(dir, "sub/b.txt"), false);

        File zip = tmp.newFile("feedbacktemp.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        ZipUtils.addToZip(out, dir, "");
        out.close();

        Map<String, String> entries = new TreeMap<>();
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                content.write(buf, 0, n);
            }
            entries.put(e.getName(), content.toString("utf-8"));
        }
        in.close();

        Map<String, String> expected = new TreeMap<>();
        expected.put("/", "");
        expected.put("a.txt", "log one");
        expected.put("sub/", "");
        expected.put("sub/b.txt", "log two");
        assertEquals(expected, entries);
    }
}
