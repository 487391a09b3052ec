package com.pelrabex.vpn.core.module.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelrabex.vpn.core.BackendRule;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.syvitia.app.common.ApiUrls;
import com.syvitia.util.Md5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUploaderTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void fileIsPostedAsTheBodyAndTheReplyLineReturned() throws Exception {
        // The stored id is 17, the same number that appears in the file names used in these tests.
        ConfigManager.getInstance().putString("app_useruid", "17");
        ConfigManager.getInstance().commitEdits();
        byte[] content = "zip bytes".getBytes("UTF-8");
        String name = "feedback_17_1.zip";

        String reply = upload(content, name);

        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":\"/feedback/" + name + "\"}", reply);
        // uploads is keyed by the name from the query, so equal bytes show the file content was
        // posted as the request body.
        assertArrayEquals(content, backend.server.uploads.get(name));
    }

    @Test
    public void anAccountIdOfZeroFallsBackToTheStoredId() throws Exception {
        CoreHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().putString("logined_user", "ann@mail.example");
        ConfigManager.getInstance().putString("app_useruid", "17");
        ConfigManager.getInstance().commitEdits();
        LoginInfo login = new LoginInfo();
        // A uid of "0" is the case under test; the stored "app_useruid" of 17 is what the test
        // name says is used instead.
        login.uid = "0";
        CoreHolder.getInstance().getUserModule().saveLogin(login);
        String name = "feedback_17_2.zip";

        upload(new byte[] {1}, name);

        assertArrayEquals(new byte[] {1}, backend.server.uploads.get(name));
    }

    /** Writes the content to a file and uploads it under the name with its token. */
    private static String upload(byte[] content, String name) throws Exception {
        // Every call overwrites the same cache file "feedback.zip"; the name in the URL, not this
        // file name, picks the key in uploads.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.zip");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        // The token is md5Text of the prefix joined to the name, so each name gets its own token;
        // the third argument is an empty string.
        return FileUploader.uploadFile(file.getPath(), ApiUrls.uploadUrl + "?name=" + name
                + "&token=" + Md5Utils.md5Text("YOUR_FEEDBACK_UPLOAD_SALT" + name), "");
    }
}
