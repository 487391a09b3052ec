/*
 * Holds the server addresses the app uses for uploads, text submission and other requests. Each
 * primary address is picked once, when the class loads, by LogConfig.verbose, so changing that
 * flag afterwards leaves these fields unchanged.
 */
package com.syvitia.app.common;

public final class ApiUrls {

	/**
	 * 文件上传
	 */
	public static String uploadUrl = com.syvitia.util.LogConfig.verbose ? "http://upload.example/app_api/app_upload.php" : "http://10.0.2.81/test/app_upload.php";

	/**
	 * 文本提交
	 */
	public static String submitTextUrl = com.syvitia.util.LogConfig.verbose ? "http://text.example:7070/submitText" : "http://10.0.3.234:7071/submitText";

	/**
	 * Base address for other server requests, chosen by the same flag as the two fields above.
	 */
	public static String serverBaseUrl = com.syvitia.util.LogConfig.verbose ? "http://203.0.113.10" : "http://10.0.3.233:91";

	/**
	 * The backup addresses that a refused request switches to once, when verbose.
	 */
	public static String bakServerBaseUrl = "http://203.0.113.10";

	public static String bakSubmitTextUrl = "http://report.service.example:7070/submitText";

}
