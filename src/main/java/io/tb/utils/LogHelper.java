package io.tb.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogHelper {
	public enum LOG_TYPE {
		SANDBOX, PRODUCTION
	}

	public static void showDebug(LOG_TYPE type, String tag, String msg) {
		// PRODUCTION logs at INFO; SANDBOX or null logs at DEBUG.
		Log.println(type == LOG_TYPE.PRODUCTION ? Log.INFO : Log.DEBUG, tag, msg);
	}
}
