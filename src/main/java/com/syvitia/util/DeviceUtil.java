/*
 * Static helpers that read device state: external storage, connectivity and network type, screen
 * lock, and a device identifier. getDeviceUuid first looks for a saved id through readUuidFile and
 * parseStoredUuid. If none is found, getDeviceId tries the wlan interface MAC, then the Android
 * ID, then the WifiManager MAC, then a random UUID. The result is squeezed into 32 lowercase hex
 * characters, written to a file in external storage and kept in the static cachedUuid. Most
 * helpers catch their own exceptions and return null, false, 0, -1 or an empty string.
 */
package com.syvitia.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtil {

	/**
	 * Returned by getDeviceUuid only when it holds exactly 32 characters; it is set after a stored
	 * value parses or a new one is built.
	 */
	private static String cachedUuid;

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储可用空间（KB），不可用时返回 -1
	 */
	public static long getAvailableExternalStorageKb() {
		// Stays -1 when storage is unmounted or when getAvailableBytes is missing at run time.
		long available = -1L;
		if (isExternalStorageMounted()) {
			File dir = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(dir.getAbsolutePath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				try {
					available = fs.getAvailableBytes() / 1024L;
				} catch (NoSuchMethodError e) {
				}
			} else {
				// The long cast comes before the multiply so large block counts cannot overflow
				// int; for example 4096-byte blocks × 1000 free = 4,096,000 bytes, / 1024 = 4000
				// KB.
				available = (long) fs.getBlockSize() * fs.getAvailableBlocks() / 1024L;
			}
		}
		return available;
	}
	
	private static String generateUuid() {
		String uuid = null;
		try {
			// A random UUID string has 36 characters; getDeviceUuid drops its four dashes, which
			// leaves 32 hex digits.
			uuid = UUID.randomUUID().toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return uuid;
	}

	private static final String DEVICE_CACHE_FILE_NAME = "IGG_UUID8";
	private static final String WLAN_MAC = "02:00:00:00:00:00";
	private static final String ANDROID_EMU_ID = "9774d56d682e549c";
	
	private static String getDeviceId(Context context) {
		String id = null;
		try {
			// Each later source is tried only when the previous one gave nothing or matched a
			// constant that is treated as unusable.
			id = getWlanMacAddress();
			if (TextUtils.isEmpty(id) || WLAN_MAC.equals(id)) {
				id = getAndroidId(context);
			}
			if (TextUtils.isEmpty(id) || ANDROID_EMU_ID.equalsIgnoreCase(id)) {
				id = getWifiMacAddress(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Checked outside the try so that a thrown error still falls back; an id containing a run
		// of fifteen zeros is also replaced by a random UUID.
		if (TextUtils.isEmpty(id) || id.contains("000000000000000")) {
			id = generateUuid();
		}
		return id;
	}

	private static File getUuidFile() {
		File uuidFile = null;
		try {
			String extStorageDirectory = null;
			if (isExternalStorageMounted()) {
				File dir = Environment.getExternalStorageDirectory();
				if (dir != null) {
					extStorageDirectory = dir.toString();
				}
			}
			// Null results when storage is unmounted or its path is empty, and callers then skip
			// both reading and writing.
			if (!TextUtils.isEmpty(extStorageDirectory)) {
				uuidFile = new File(extStorageDirectory, DEVICE_CACHE_FILE_NAME);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uuidFile;
	}

	private static String readUuidFile() {
		String uuid = null;
		File uuidFile = getUuidFile();
		if (uuidFile != null) {
			try {
				uuid = FileUtils.readFile(uuidFile);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return uuid;
	}

	public static String getDeviceUuid(Context context) {

		// Fast path: a cached 32-character value is returned without touching storage.
		if (cachedUuid != null && cachedUuid.length() == 32) {
			return cachedUuid;
		}
		String id;
		// do/while(false) lets each outcome leave through break while sharing the final return.
		do {
			id = readUuidFile();
			// A stored value is used only if parseStoredUuid accepts it; otherwise a fresh id is
			// derived.
			id = parseStoredUuid(id);
			if (!TextUtils.isEmpty(id)) {
				cachedUuid = id;
				break;
			}

			id = getDeviceId(context);
			if (TextUtils.isEmpty(id)) {
				// No usable id: returns an empty string and clears the cache so the next call
				// tries again.
				cachedUuid = null;
				id = "";
				break;
			}

			final StringBuilder builder = new StringBuilder();
			final int nLen = id.length();
			char ch;
			int zero = 0;
			// Runs until 32 characters have been appended; past the end of id, ch is 0 and pads
			// with '0'. Hex digits are kept, with upper A–F lowercased, dashes are skipped, and
			// any other character becomes the hex digit of its code mod 16. Example:
			// "AB:CD:EF:01:23:45" maps ':' (58 % 16 = 10) to 'a', giving the 17 characters
			// "abacdaefa01a23a45" plus 15 padding zeros.
			for (int i = 0; builder.length() < 32; ++i) {
				ch = i < nLen ? id.charAt(i) : 0;

				if (!isNonHexChar(ch)) {
					if (ch >= 'A' && ch <= 'Z') {
						ch = (char) ('a' + (ch - 'A'));
					}
					builder.append(ch);
					continue;
				}

				if (ch == 0) {
					++zero;
					builder.append('0');
					continue;
				}

				if (ch == '-') {
					continue;
				}
				
				// For example '_' (95) gives 95 % 16 = 15, which is appended as 'f'.
				final int val = Math.abs(ch) % 16;
				ch = 'f';
				if (val >= 0 && val <= 9) {
					ch = (char) ('0' + val);
				} else if (val >= 10 && val <= 15) {
					ch = (char) ('a' + (val - 10));
				}
				builder.append(ch);
			}

			id = builder.toString();
			// A result made only of padding (zero == 32) is returned but neither saved nor cached.
			// Otherwise the file gets the 32 characters followed by two '#'-delimited marker
			// fields, the format that parseStoredUuid expects. Write failures are printed, and the
			// value is still cached.
			if (zero < 32) {
				final File uuidFile = getUuidFile();
				if (uuidFile != null) {
					try {
						FileUtils.writeFile(id + "#" + "20180209" + "#", uuidFile, false);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				cachedUuid = id;
			}
		} while (false);
		return id;
	}
	
	/**
	 * Digits, A–F and a–f count as hex; everything else returns true, including the 0 padding
	 * character and '-'.
	 */
	private static boolean isNonHexChar(final char ch) {
		if (('0' <= ch && '9' >= ch) || ('A' <= ch && 'F' >= ch)) {
			return false;
		}
		if ('a' <= ch) {
			return 'f' < ch;
		}

		return true;
	}
	
	private static String parseStoredUuid(String storedId) {
		String id = null;
		try {
			if (!TextUtils.isEmpty(storedId)) {
				storedId = storedId.trim();
				final int len = storedId.length();
				// Needs more than 32 characters after trimming. The first 32 are the id, and the
				// rest must pass isStoredUuidValid. The id is then rejected if any of its
				// characters is not hex, so the string written by getDeviceUuid parses back to its
				// first 32 characters.
				if (len >= 32 && len > 32) {
					final String dataString = storedId.substring(32, len);
					if (isStoredUuidValid(dataString)) {
						id = storedId.substring(0, 32);

						final int idLen;
						if ((idLen = id.length()) > 0) {
							for (int ii = 0; ii < idLen; ++ii) {
								if (isNonHexChar(id.charAt(ii))) {
									id = null;
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	private static boolean isStoredUuidValid(final String data) {
		try {
			// Requires at least 10 characters and two '#' marks. The text between the first two is
			// parsed as an integer and must be at least the marker getDeviceUuid writes.
			// Non-numeric text throws and is reported as invalid.
			if (!TextUtils.isEmpty(data) && data.length() >= 10) {
				int pos = data.indexOf('#');
				if (pos != -1) {
					pos = data.indexOf('#', pos + 1);
					if (pos != -1) {
						final String verdata = data.substring(
								data.indexOf('#') + 1, pos);
						final int ver = Integer.valueOf(verdata.trim());
						return ver >= 20180209;
					}
				}
			}
		} catch (final Throwable ex) {
		}
		return false;
	}

	private static String getLocalIpAddress() {
		String ret = null;
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();

				Enumeration<InetAddress> enIp = intf.getInetAddresses();
				while (enIp.hasMoreElements()) {
					InetAddress inetAddress = enIp.nextElement();
					// ret keeps being overwritten, so the last non-loopback address across all
					// interfaces is returned; null if there is none or on error.
					if (!inetAddress.isLoopbackAddress()) {
						ret = inetAddress.getHostAddress();
					}
				}
			}
		} catch (Throwable e) {
		}
		return ret;
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// False when there is no active network, when it is not connected, or when any call
			// throws.
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取网络类型 0：无网络 2：2G 3：3G及以上 4：WIFI 5：other
	 */
	public static int getNetworkType(Context context) {

		// Starts at 0 (no network), which is also returned when a lookup throws.
		int netType = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				String netName = networkInfo.getTypeName();

				// Availability is only logged here; it does not change the returned type.
				if (!networkInfo.isAvailable()) {
				    Logger.linkDebugLog("DeviceUtil  getNetWorkType_woo :"+networkInfo.toString());
                }

				if ("WIFI".equalsIgnoreCase(netName)) {
					netType = 4;
					return netType;
				}

				if ("MOBILE".equalsIgnoreCase(netName)) {

					Logger.linkDebugLog("GPRS IP: " + getLocalIpAddress());

					boolean isFast = false;
					// 3G及以上=3，其他=2
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					int nNetType = tm.getNetworkType();
					// Subtypes not listed fall to default and leave isFast false, so they report
					// 2.
					switch (nNetType) {
					case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
					case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
					case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
					case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
					case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
					case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.5G
					case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
					case TelephonyManager.NETWORK_TYPE_LTE: // LTE 4G
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
						isFast = true;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
					case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
					case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
					case TelephonyManager.NETWORK_TYPE_1xRTT:// 2G
						isFast = false;
						break;
					default:
						break;
					}
					netType = isFast ? 3 : 2;
				}else{
				    // A type name that is neither WIFI nor MOBILE is reported as 5 after the local
				    // IP is logged.
				    netType = 5;
				    try{

				        Logger.linkLog("=== begin other Net Type Ip:");
                        Logger.linkLog("GPRS IP: " + getLocalIpAddress());
                        Logger.linkLog("=== End other Net Type Ip:");
                    }catch (Throwable e){
				        e.printStackTrace();
                    }
                }

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return netType;
	}


	public static String getAndroidId(Context context) {
		// May return null; getDeviceId treats an empty result as a miss and moves to the next
		// source.
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}


	private static String getWifiMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Any failure, such as a missing service, yields an empty string rather than null.
			return info.getMacAddress();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 取wlan0的硬件地址。
	 */
	private static String getWlanMacAddress() {
		String address = null;
		try {
			// The interface name comes from a system property that defaults to wlan0; any name not
			// starting with "wlan" is replaced by wlan0.
			String wlanName = SystemProperties.get("wifi.interface",
					"wlan0");
			if (!wlanName.startsWith("wlan")) {
				wlanName = "wlan0";
			}
			for (NetworkInterface nif : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				final String name = nif.getName();
				if (name != null) {
					if (!name.equalsIgnoreCase(wlanName)) {
						continue;
					}
				}
				byte[] hardwareAddr = nif.getHardwareAddress();
				// A matching interface without a hardware address ends the search with null.
				if (hardwareAddr == null) {
					return address;
				}
				int sum = 0;
				StringBuilder sb = new StringBuilder();
				// Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0x1B} gives
				// "0A:1B:" and then "0A:1B" once the trailing colon is removed. If the signed byte
				// values sum to zero, address stays null.
				for (byte b : hardwareAddr) {
					sum += b;
					sb.append(String.format(Locale.US, "%02X:", b));
				}
				if (sum != 0) {
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					address = sb.toString();
				}
				// Only the first interface that passes the name check is examined.
				break;
			}
		} catch (Throwable e) {
		}
		return address;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 检查手机锁屏与否
	 */
	public static boolean isKeyguardLocked(Context context) {
		try {
			KeyguardManager keyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			// Lookup failures are swallowed and reported as not locked.
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}						
}
