/*
 * Builds and caches paths for storage folders: an external root, a StreamCraft folder under it,
 * and image-cache, UI-log and feedback-temp folders under that, plus a log file in internal
 * storage. A cached path is rebuilt whenever isBlank calls it empty or finds "null" in it; this
 * covers a null root that was concatenated into the text. The root prefers getExternalFilesDir of
 * the context passed to setContext, so setContext must run before the first lookup.
 */
package com.syvitia.app.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.syvitia.util.DeviceUtil;

import java.io.File;

public final class StoragePaths {

	private static String uiLogDir = null;		// 记录界面call
	private static String uiLogFile = null;		// 记录界面call的日志

	private static String externalDir = null; // 文件目录（外部存储）
	private static String streamCraftDir = null; // StreamCraft目录
	private static String imagesCacheDir = null; // 图片缓存目录

	// / 用于获取 Context.getExternalFilesDir(String) 的Context
	private static Context appContext = null;

	public static final String[] imageFolders = {"chatbackground", "noticeimage"};

	/**
	 * Only the path is returned; this folder is not created here.
	 */
	public static String getImagesCacheDir() {
		if (isBlank(imagesCacheDir)) {
			imagesCacheDir = getStreamCraftDir() + "/imagesCache";
		}
		return imagesCacheDir;
	}

	/**
	 * 返回log全路径
	 */
	public static String getLogFilePath(Context context) {
		String tempDir = context.getFilesDir() + "/temp";
		com.syvitia.util.FileUtils.createDirsPath(tempDir);
		return tempDir + "/log.txt";
	}

	/**
	 * 获取反馈临时目录，不存在时创建
	 */
	public static String getFeedbackTempDir() {
		// Not cached: the path is rebuilt, and the folder created, on every call.
		String feedbackTempDir = getExternalDir() + "/StreamCraft";
		feedbackTempDir += "/feedbacktemp";
		com.syvitia.util.FileUtils.createDirsPath(feedbackTempDir);
		return feedbackTempDir;
	}

	public static String getUiLogDir() {
		if (isBlank(uiLogDir)) {
			uiLogDir = getStreamCraftDir() + "/UILog";
		}
		return uiLogDir;
	}

	public static String getUiLogFile() {
		if (isBlank(uiLogFile)) {
			String uiLogDir = getUiLogDir();
			// The folder is created only when the file path is first built.
			com.syvitia.util.FileUtils.createDirsPath(uiLogDir);
			uiLogFile = uiLogDir +  "/log.txt";
		}
		return uiLogFile;
	}

	@Deprecated
	public static void setContext(Context context) {
		StoragePaths.appContext = context;
	}

	private static boolean isBlank(String s) {
		// A null root yields "null/StreamCraft", which counts as blank, so it is retried on the
		// next call. Any real path containing that text is also rebuilt on every call.
		return TextUtils.isEmpty(s) || s.contains("null"); // 含"null"也作为空字符串
	}

	// 外部存储目录，未挂载时为null
	private static String getExternalDir() {
		if (isBlank(externalDir)) {
			Context context = appContext;
			String sdpath = null;
			if (DeviceUtil.isExternalStorageMounted()) {
				boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
				// Falls back to the public external storage root when no context was set, or when
				// the app-specific directory is null or missing.
				if (isKitKat && context != null) {
					File file = context.getExternalFilesDir(null);

					if (file != null && file.exists()) {
						sdpath = file.toString();
					} else {
						sdpath = Environment.getExternalStorageDirectory().toString();
					}
				} else {
					sdpath = Environment.getExternalStorageDirectory().toString();
				}
			}
			// Stays null while storage is unmounted, so the next call checks again.
			externalDir = sdpath;
		}
		return externalDir;
	}

	public static String getStreamCraftDir() {
		if (isBlank(streamCraftDir)) {
			String root = getExternalDir();
			streamCraftDir = root + "/StreamCraft";
		}
		return streamCraftDir;
	}
}
