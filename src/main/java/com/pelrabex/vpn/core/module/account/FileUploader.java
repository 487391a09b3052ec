/*
 * Uploads a local file as the body of an HTTP POST, but only when a positive user id is known from
 * the user module or from the app_useruid preference. The file is streamed in chunks, and the
 * first line of the server's reply is returned. Outcomes differ by result: null means no valid uid
 * and the file was deleted, the empty string means an exception, and anything else is the reply
 * line (itself null when the reply is empty).
 */
package com.pelrabex.vpn.core.module.account;

import android.text.TextUtils;

import com.syvitia.util.FileUtils;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.BaseModule;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.util.NumberUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传
 */
public class FileUploader extends BaseModule {
    public static String uploadFile(String filePath, String url, String phoneNum){
        String uid = CoreHolder.getInstance().getUserModule().getUserId();
        // The stored preference is the fallback when the user module has no account or a
        // non-positive id. Its default "0" then fails the check below.
        if (TextUtils.isEmpty(uid) || NumberUtils.toInt(uid) <= 0) {
            uid = ConfigManager.getInstance().getString("app_useruid", "0");
        }
        // Without a valid user id the file is discarded instead of uploaded
        if (NumberUtils.toInt(uid) <= 0) {
            FileUtils.deletePath(filePath);
            return null;
        }

        try {
            File upFile = new File(filePath);

            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Chunked streaming sends the body in 131072-byte chunks instead of buffering the
            // whole file to compute its length.
            httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charsert", "UTF-8");
            httpURLConnection.setConnectTimeout(50000);
            // The file name travels only in these headers; the body written below is the file's
            // bytes as they are.
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;file=" + upFile.getName());
            httpURLConnection.setRequestProperty("fileName", upFile.getName());
            httpURLConnection.connect();

            OutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
            DataInputStream mInputStream = new DataInputStream(
                    new FileInputStream(upFile));

            int length = -1;
            // Copies 2048 bytes at a time. The last read may be shorter, which is why length is
            // passed to write.
            byte[] buffer = new byte[1024 * 2];
            while ((length = mInputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            mInputStream.close();
            os.flush();
            os.close();

			/*
			 * Return Results
			 */
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpURLConnection.getInputStream(), "utf-8"));
            String result = reader.readLine();
            reader.close();
            httpURLConnection.disconnect();
            return result;

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }


}
