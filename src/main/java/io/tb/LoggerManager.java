/*
 * Keeps one analytics logger per app ID in a static map. A logger is created and initialised on
 * the first request for its ID, and later requests get the cached one back. Each lookup with a
 * valid ID also records the ID in shared preferences, installs a crash handler as the default
 * uncaught-exception handler and marks that logger as current. clear drops the map, while
 * forceFinish finishes every logger and its activity and then ends the process. The nested
 * receiver reacts to network changes by resending stored events for every app ID recorded in
 * preferences.
 */
package io.tb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import io.tb.biz.ConfigReader;
import io.tb.biz.CrashHandler;
import io.tb.utils.LogHelper;
import io.tb.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoggerManager {
	/**
	 * Keyed by app ID; it is null before the first getLogger call and again after clear.
	 */
	private static HashMap<String, Logger> loggers = null;
	private static CrashHandler crashHandler;
	private static Logger currentLogger;

	private static final String TAG = "LoggerManager";

	protected static void clear() {
		if (loggers != null && !loggers.isEmpty()) {
			loggers.clear();
		}

		loggers = null;
		System.gc();
	}

	protected static void forceFinish() {
		// Iterates over a copy because finishing a logger calls clear, which empties the shared
		// map and sets the field to null while the loop is running.
		HashMap<String, Logger> loggers = new HashMap<String, Logger>(LoggerManager.loggers);
		for (Logger logger : loggers.values()) {
			logger.finish();
		}

		// A context that is not an Activity throws ClassCastException, which is caught and printed
		// so the remaining contexts are still finished.
		for (Logger logger : loggers.values()) {
			if (logger.getContext() != null) {
				try {
					((Activity) logger.getContext()).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public static Logger getCurrentLogger() {
		return currentLogger;
	}

	public static Logger getLogger(Context context) {
		Logger logger = null;
		
		try {
			// Reads the TB_APP_ID, TB_CHANNEL_ID and TB_SANDBOX_MODE values through ConfigReader.
			// Boolean.valueOf gives true only for "true" in any case. Any exception is printed and
			// null is returned.
			logger = getLogger(
				context, 
				ConfigReader.getDatafromMeta(ConfigReader.DATA_TYPE.STRING, "TB_APP_ID", context), 
				ConfigReader.getDatafromMeta(ConfigReader.DATA_TYPE.STRING, "TB_CHANNEL_ID", context),
				Boolean.valueOf(ConfigReader.getDatafromMeta(ConfigReader.DATA_TYPE.BOOLEAN, "TB_SANDBOX_MODE", context))
			);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return logger;
	}

	public static Logger getLogger(Context context, String appId) {
		return getLogger(context, appId, "", false);
	}
	
	public static Logger getLogger(Context context, String appId, String channelId) {
		return getLogger(context, appId, channelId, false);
	}
	
	/**
	 * @param isSandboxMode 沙盒模式，true：开
	 *                                 false：关（默认）
	 * */
	public static Logger getLogger(
		Context context,
		String appId, 
		String channelId,
		String codePath,
		boolean isSandboxMode
	) {
		// codePath is ignored here and in the four-argument overload below.
		return getLogger(context, appId, channelId, isSandboxMode);
	}
	
	public static Logger getLogger(
		Context context,
		String appId, 
		String channelId,
		String codePath
	) {
		return getLogger(context, appId, channelId, false);
	}
	
	/**
	 * @param isSandboxMode 沙盒模式，true：开
	 *                                 false：关（默认）
	 * */
	public static Logger getLogger(
		Context context,
		String appId, 
		String channelId,
		boolean isSandboxMode
	) {
		if (loggers == null) {
			loggers = new HashMap<String, Logger>();
		}

		Logger logger = null;

		// A null or empty app ID only prints a stack trace, and null is returned without touching
		// the map, preferences or crash handler.
		if (appId == null || "".equals(appId)) {
			try {
				throw new Exception("没写传入有效的AppID，请检查是否按接入文档的要求接入了有效的AppID");
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			// A repeat call with the same app ID reuses the stored logger, so its channel and
			// sandbox arguments are ignored and init does not run again.
			if (!loggers.containsKey(appId)) {															
				logger = new TBLogger(
					appId, 
					channelId == null ? "" : channelId,
					isSandboxMode,
					context
				);

				logger.init();
				loggers.put(appId, logger);
			}

			saveAppId(appId, context);

			if (crashHandler == null) {
				crashHandler = new CrashHandler(context);
			}
			
			// Installed on every valid call, so this handler becomes the default again even if
			// other code has replaced it in between.
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			currentLogger = loggers.get(appId);
			logger = loggers.get(appId);
		}

		return logger;
	}

	private static void saveAppId(String appId, Context context) {
		// Each app ID is saved with itself as both key and value, so the preference file acts as a
		// set; the receiver later reads the values back.
		Map<String, ?> map = SPHelper.getAllData(context, "_TB_AppIds", Context.MODE_PRIVATE);
		
		if (!map.containsKey(appId)) {
			SPHelper.saveData(context, "_TB_AppIds", appId, appId, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 网络状态变化时的广播接收器
	 * */
	public static class NetworkStateChangeReceiver extends BroadcastReceiver {
		/**
		 * @param context 上下文参数
		 * @param intent 信息载体
		 * */
		@Override
		public void onReceive(Context context, Intent intent) {			
			LogHelper.showDebug(
				LogHelper.LOG_TYPE.SANDBOX, TAG, "监听到网络发生变化！"
			);

			//获取网络状态
			String action = intent.getAction();
			
			// Only Wi-Fi supplicant, Wi-Fi state and connectivity broadcasts count, and the resend
			// happens only when ConfigReader reports a connection.
			if (action.equals(
				WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION
			)||action.equals(
					WifiManager.WIFI_STATE_CHANGED_ACTION
				)||action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
					if (ConfigReader.isConnect(context)){
						uploadStorageEvent(context, getLoggers(context));
					}
			}
		}

		/** 
		 * 获取所有存档的Logger 
		 * @param context 上下文参数
		 * @return 所有存档的Logger键值对
		 * */
		private Map<String, String> getLoggers(Context context) {
			Map<String, String> loggers = (Map<String, String>) SPHelper.getAllData(
				context, "_TB_AppIds", Context.MODE_PRIVATE
			);

			return loggers;
		}

		/**
		 * @param context 上下文参数
		 * @param loggers 存在的所有Logger
		 * */
		private void uploadStorageEvent(Context context, Map<String, String> loggers) {
			Set<String> keySet = loggers.keySet();

			for (Object obj : keySet) {
				String appId = loggers.get(obj);
				// Each stored app ID gets a temporary logger with no channel and sandbox off,
				// which queues a nameless storage event. shutdown lets that queued task finish but
				// refuses new tasks.
				TBLogger logger = new TBLogger(appId, context);
				logger.uploadEvent(null, null, true, null);
				logger.executorService.shutdown();
			}
		}

	}

}
