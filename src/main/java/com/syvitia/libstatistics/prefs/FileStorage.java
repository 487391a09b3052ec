package com.syvitia.libstatistics.prefs;

import android.content.Context;

import com.syvitia.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event files in the app's private files folder, and the reporting settings saved by
 * StatAgent.saveConfig.
 */
public final class FileStorage {

	/**
	 * Appends content to the file, so records written at different times add up.
	 */
	public static void writeFile(Context context, String content, String fileName) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
			fos.write(content.getBytes("utf-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws when the file does not exist.
	 */
	public static String readFile(Context context, String fileName) throws IOException {
		FileInputStream fis = context.openFileInput(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = fis.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("utf-8");
		} finally {
			fis.close();
		}
	}

	/**
	 * Moves the file to backupName, replacing an older backup, once it is larger than maxBytes.
	 */
	public static boolean backupIfTooLarge(Context context, int maxBytes, String fileName, String backupName) {
		File file = context.getFileStreamPath(fileName);
		if (file.length() <= maxBytes) {
			return false;
		}
		File backup = context.getFileStreamPath(backupName);
		backup.delete();
		return file.renameTo(backup);
	}

	/**
	 * Sums the "id*count+" records of the events file per id, in order of first appearance, e.g.
	 * "A*1+B*2+A*3+" gives "A*4+B*2+". Records that are not "id*number" are skipped; nothing
	 * left gives "".
	 */
	public static String parseCount(String content) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String record : content.split("\\+")) {
			String[] fields = record.trim().split("\\*");
			try {
				if (fields.length == 2 && fields[0].length() > 0) {
					Integer count = counts.get(fields[0]);
					counts.put(fields[0], Integer.parseInt(fields[1]) + (count == null ? 0 : count));
				}
			} catch (NumberFormatException e) {
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			sb.append(entry.getKey()).append("*").append(entry.getValue()).append("+");
		}
		return sb.toString();
	}

	/**
	 * Whole hours from one "yyyy-M-d HH:mm:ss" time to another; throws when either does not parse.
	 */
	public static int hoursBetween(String from, String to) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / 3600000L);
	}

	public static String getDeviceId(Context context) {
		return DeviceUtil.getDeviceUuid(context);
	}

	public static String getUrl(Context context) {
		return PrefsHelper.getString(context, "url", "");
	}

	public static String getAppId(Context context) {
		return PrefsHelper.getString(context, "app_id", "");
	}

	public static String getUserId(Context context) {
		return PrefsHelper.getString(context, "userId", "");
	}

	public static String getSnId(Context context) {
		return PrefsHelper.getString(context, "snId", "");
	}

	public static String getChannel(Context context) {
		return PrefsHelper.getString(context, "channel", "");
	}

	public static String getLanguage(Context context) {
		return PrefsHelper.getString(context, "language", "");
	}

	public static String getIp(Context context) {
		return PrefsHelper.getString(context, "ip", "");
	}
}
