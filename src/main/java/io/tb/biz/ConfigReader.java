/*
 * Static helpers that read device, network, package and build details for the logger, and build
 * the server URLs it posts to. Each URL builder picks the test or production base from Consts by
 * the isTest flag and appends a fixed path. Identifiers from the telephony and Wi-Fi services are
 * read only after isPermission confirms that the permission is both declared in the manifest and
 * granted; otherwise they come back as an empty string. getNetWork stores its answer in the shared
 * static network field before returning it. Failed package lookups are logged and turned into
 * fallback values such as null, -1 or an empty string.
 */
package io.tb.biz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import android.annotation.SuppressLint;

import io.tb.consts.Consts;
import io.tb.utils.LogHelper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;

public class ConfigReader {
	/**
	 * Last label computed by getNetWork, kept between calls. An active network whose type name
	 * contains neither MOBILE nor WIFI leaves the previous label in place.
	 */
	protected static String network = "";
	private static final String TAG = "ConfigReader";

	/**
	 * 获取日志传输地址的接口
	 *
	 * @param isTest
	 *            是否是测试
	 * @return
	 */
	public static String getAnalysisURL(boolean isTest) {
		// The path is appended directly, with no separator added; with isTest false the result is
		// Consts.URL_TB followed by "analysis/".
		String url = isTest ? Consts.URL_TB_TEST : Consts.URL_TB;
		return url + "analysis/";
	}

	/**
	 * 获取Android Id，若为已知的默认值则改用设备序列号
	 *
	 * @param ctx
	 * @return
	 */
	public static String getAndroidID(Context ctx) {
		String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		// change value if is default
		if ("9774d56d682e549c".equals(android_id)) {
			try {
				// call system prop class
				Class<?> propClass = Class.forName("android.os.SystemProperties");

				// get method to call and call it to retrieve prop
				Method getMethod = propClass.getMethod("get", String.class);

				// get is static, so the class object passed as the receiver is ignored; the value
				// returned is the ro.serialno system property.
				android_id = (String) getMethod.invoke(propClass, "ro.serialno");
			} catch (Exception e) {
				// Any reflection failure yields an empty ID rather than keeping the constant.
				android_id = "";
				LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "\u53cd\u5c04\u83b7\u53d6AndroidID\u64cd\u4f5c\u51fa\u73b0\u5f02\u5e38");
			}
		}

		return android_id;
	}

	/**
	 * Always returns an empty string.
	 */
	protected static String getCustomparameters() {
		return "";
	}

	/**
	 * 从AndroidManifest的meta-data中读取配置值
	 */
	public static String getDatafromMeta(DATA_TYPE dataType, String name, Context ctx) {
		String datafromMeta = null;
		Bundle metaData = null;
		ApplicationInfo appInfo;

		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// An app with no meta-data gets an empty Bundle, so the lookups below return defaults
			// instead of failing on a null Bundle.
			if (appInfo.metaData == null) {
				appInfo.metaData = new Bundle();
			}
			// INT and BOOLEAN results are turned into text, so a missing key gives "0" or "false",
			// while STRING gives null. For example, meta-data channel=5 read as INT gives "5".
			if (DATA_TYPE.INT == dataType) {
				metaData = appInfo.metaData;
				datafromMeta = String.valueOf(metaData.getInt(name));
			} else if (DATA_TYPE.STRING == dataType) {
				datafromMeta = appInfo.metaData.getString(name);
			} else if (DATA_TYPE.BOOLEAN == dataType) {
				datafromMeta = String.valueOf(appInfo.metaData.getBoolean(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.showDebug(
					LogHelper.LOG_TYPE.SANDBOX,
					TAG,
					"\u914d\u7f6e\u6587\u4ef6\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u5bf9\u7167\u6587\u6863\u68c0\u67e5Meta\u662f\u5426\u586b\u5199\u6709\u8bef");
			e.printStackTrace();
		}
		// Null when the package lookup fails, or when dataType is null or matches none of the
		// branches.
		return datafromMeta;
	}

	/**
	 * @param isTest
	 *            是否是测试环境
	 * @return 获取更新事件日志上传的URL
	 */
	public static String getExploreURL(boolean isTest) {
		String url = isTest ? Consts.URL_TB_TEST : Consts.URL_TB;
		return url + "explore";
	}

	/**
	 * Shared base selector. Only getOnlineParamEventURL uses it; the other URL builders repeat the
	 * same choice inline.
	 */
	private static String getHost(boolean isTest) {
		String host = isTest ? Consts.URL_TB_TEST : Consts.URL_TB;
		return host;
	}

	public static String getIMEI(Context c) {
		String imei = "";
		// Empty when READ_PHONE_STATE is not both declared and granted. Otherwise the value is
		// whatever the telephony service reports, which can be null.
		if (isPermission(c, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = getTelephonyManager(c);
			// 获取手机IMEI号
			imei = tm.getDeviceId();
		}
		return imei;
	}

	public static String getIMSI(Context c) {
		String imsi = "";
		if (isPermission(c, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = getTelephonyManager(c);
			// 获取手机IMSI号
			imsi = tm.getSubscriberId();
		}
		return imsi;
	}

	/**
	 * @param isTest
	 *            是否是测试环境
	 * @return 获取事件日志上传的URL，有一些系统事件会上传到该地址
	 */
	public static String getJoinURL(boolean isTest) {
		String url = isTest ? Consts.URL_TB_TEST : Consts.URL_TB;
		return url + "join";
	}

	public static String getMAC(Context ctx) {
		String macAddress = "";
		if (isPermission(ctx, "android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = null;
			if (wifiManager != null) {
				wifiInfo = wifiManager.getConnectionInfo();
			}
			// An absent Wi-Fi service or missing connection info yields an empty string.
			macAddress = wifiInfo == null ? "" : wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	/**
	 * @return 获取手机的生产商
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * @return 获取手机的型号
	 */

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * @return 获取移动网络类型
	 */
	@SuppressLint("DefaultLocale")
	public static String getNetWork(Context ctx) {
		// The active network is inspected only when Wi-Fi or mobile data reports a connection. A
		// mobile network is labelled by its extra info, and Wi-Fi by the fixed text WIFI.
		if (isWifiConnect(ctx) || isMobileConnect(ctx)) {
			ConnectivityManager manager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// The per-type checks can pass while no network is active, so a null active network
			// still maps to NONETWORK.
			if (networkInfo == null) {
				network = "NONETWORK";
			} else if (networkInfo.getTypeName().toUpperCase().indexOf("MOBILE") != -1) {
				network = networkInfo.getExtraInfo();
			} else if (networkInfo.getTypeName().toUpperCase().indexOf("WIFI") != -1) {
				network = "WIFI";
			}
		} else {
			network = "NONETWORK";
		}
		return network;
	}

	public static String getNumber(Context c) {
		String number = "";
		if (isPermission(c, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = getTelephonyManager(c);
			number = tm.getLine1Number();
		}
		return number;
	}

	/**
	 * @param isTest
	 *            是否是测试环境
	 * @return 获取修改参数事件日志上传的URL，有一些系统事件会上传到该地址
	 */
	public static String getOnlineParamEventURL(boolean isTest) {
		String url = getHost(isTest);
		return url + "customparameters/";
	}

	public static String getOs() {
		return "android";
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static String getResolution(Context ctx) {
		int width = -1;
		int height = -1;
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Width comes first; a 1080 by 1920 display gives "1080*1920".
		return width + "*" + height;
	}

	public static String getSDCardPath() {
		String sdcardPath = Environment.getExternalStorageDirectory().toString();
		return sdcardPath;
	}

	/**
	 * @return 获取SIM卡的序列号
	 */

	public static String getSN(Context ctx) {
		String simSerialNumber = "";
		if (isPermission(ctx, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			// 获取手机SIM序列号
			simSerialNumber = telephonyManager.getSimSerialNumber();
		}
		return simSerialNumber;
	}

	// 获取签名
	public static String getSignature(Context c) {
		String packName = c.getPackageName();
		String signature = "";
		try {
			PackageManager pm = c.getPackageManager();
			// Only the first signing certificate is parsed. The result is its RSA modulus in hex,
			// or null when the package cannot be found.
			PackageInfo pInfo = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
			byte[] certBytes = pInfo.signatures[0].toByteArray();
			signature = parseSignature(certBytes);
		} catch (PackageManager.NameNotFoundException e) {
			signature = null;
			e.printStackTrace();
		}
		return signature;
	}

	private static TelephonyManager getTelephonyManager(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm;
	}

	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	/**
	 * @return 获取升级APK会调用的URL
	 */

	public static String getUpdateInfoURL(boolean isTest) {
		String url = isTest ? Consts.URL_TB_TEST : Consts.URL_TB;
		return url + "update/info";
	}

	public static int getVersionCode(Context ctx) {
		// -1 marks a failed lookup; the initial value and the catch branch both use it.
		int versionCode = -1;
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "\u83b7\u53d6\u7248\u672c\u53f7\u64cd\u4f5c\u51fa\u73b0\u5f02\u5e38\uff01");
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * @return 获取APP版本名称
	 */
	public static String getVersionName(Context ctx) {
		String versionName;
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup gives an empty name rather than null.
			versionName = "";
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "\u83b7\u53d6\u7248\u672c\u540d\u79f0\u64cd\u4f5c\u51fa\u73b0\u5f02\u5e38\uff01");
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * @return 网络是否连接
	 */
	public static final boolean isConnect(Context ctx) {
		return isWifiConnect(ctx) || isMobileConnect(ctx);
	}

	/**
	 * && binds tighter than ||, so mobile counts as connected when that network is connected or
	 * connecting, or when the telephony service alone reports data as connected.
	 */
	private static boolean isMobileConnect(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobile != null && mobile.isConnectedOrConnecting()
				|| getTelephonyManager(ctx).getDataState() == TelephonyManager.DATA_CONNECTED;
	}

	/**
	 * A permission counts only if the manifest requests it and a runtime check for this process's
	 * pid and uid grants it.
	 */
	public static boolean isPermission(Context c, String param) {
		boolean isPermission = false;
		String[] requestedPermissions = null;
		PackageManager pm = c.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_PERMISSIONS);
			requestedPermissions = info.requestedPermissions;

		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "\u83b7\u53d6APP\u6240\u6709\u6743\u9650\u64cd\u4f5c\u51fa\u73b0\u9519\u8bef\uff01");
			e.printStackTrace();
		}
		// If the package lookup failed, the list stays null and the answer is false.
		if (requestedPermissions != null && requestedPermissions.length > 0) {
			List<String> list = Arrays.asList(requestedPermissions);
			if (list.contains(param) && c.checkPermission(param, android.os.Process.myPid(),
					android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
				isPermission = true;
			}
		}
		return isPermission;
	}

	/*
	 * 判断WiFi网络是否已连接
	 */
	private static boolean isWifiConnect(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Unlike the mobile check, a Wi-Fi network that is still connecting counts as not
		// connected.
		return wifi != null && wifi.isConnected();
	}

	/**
	 * Decodes the bytes as an X.509 certificate and returns the RSA modulus of its public key as
	 * lowercase hexadecimal. Null input, or a certificate that fails to parse, gives an empty
	 * string.
	 */
	public static String parseSignature(byte[] signature) {
		String sign = "";
		if (signature != null) {
			try {
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				X509Certificate cert = (X509Certificate) certFactory
						.generateCertificate(new ByteArrayInputStream(signature));
				String pubKey = ((RSAPublicKey) cert.getPublicKey()).getModulus().toString(16);
				if (pubKey != null) {
					if (pubKey.contains("modulus:")) {
						pubKey = pubKey
								.substring(
										pubKey.indexOf("modulus: ") + 9,
										pubKey.indexOf("\n", pubKey.indexOf("modulus:")));
						pubKey.trim();
					}
				}
				sign = pubKey;
			} catch (CertificateException e) {
				e.printStackTrace();
			}
		}
		return sign;

	}

	/**
	 * @return 判断SD卡是否存在
	 */

	public static boolean sdCardIsExist() {
		// True only for the plain mounted state; other states, such as a read-only mount, count as
		// absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Selects which Bundle getter getDatafromMeta uses and how its value is turned into text.
	 */
	public enum DATA_TYPE {
		INT, STRING, BOOLEAN,
	}
}
