/*
 * Reads a whole file as UTF-8 text, and builds the path of a log file under the app's internal
 * files directory, creating its folder first.
 */
package com.syvitia.app.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtils {

	/**
	 * 从文件中读取文本
	 *
	 * @param filePath 文件路径
	 * @return 返回文本
	 */
	public static String readTextFile(String filePath) {
		// Null is returned for an empty path, a missing file or an IOException.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized by available() and filled by one read call.
			byte[] byteArray = new byte[in.available()];
			in.read(byteArray);
			return new String(byteArray, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the return inside try.
			com.syvitia.util.FileUtils.close(in);
		}
	}

	/**
	 * 返回log全路径
	 */
	public static String getLogFilePath(Context context) {
		String tempDir = context.getFilesDir() + "/temp";
		com.syvitia.util.FileUtils.createDirsPath(tempDir);
		return tempDir + "/log.txt";
	}

}
