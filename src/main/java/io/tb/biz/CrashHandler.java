/*
 * Reports an uncaught exception to the current logger, then hands the crash to the handler that
 * was the default before. The report is the exception message followed by one stack frame per
 * line, sent through sendException together with the app label, device model and SDK level. The
 * earlier handler is captured when this object is constructed, and it runs through the logger's
 * executeTask after the report is queued.
 */
package io.tb.biz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import io.tb.LoggerManager;
import io.tb.TBLogger;
import io.tb.utils.LogHelper;

import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	private Context context;
	/**
	 * Captured at construction, so building this object before installing it as the default makes
	 * it forward to the earlier handler rather than to itself.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public CrashHandler(Context ctx) {
		this.context = ctx;
	}

	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "\u521d\u59cb\u5316ApplicationInfo\u51fa\u73b0\u95ee\u9898\uff0c\u83b7\u53d6\u5e94\u7528\u540d\u79f0\u5931\u8d25\uff0c\uff01");
			e.printStackTrace();
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StackTraceElement[] stackTrace = ex.getStackTrace();
		StringBuffer errorReport = new StringBuffer();
		// The first frame follows the message directly with no separator; a null message appends
		// the text "null".
		errorReport.append(ex.getMessage());
		for (int i = 0; i < stackTrace.length; i++) {
			errorReport.append(stackTrace[i].toString()).append('\n');
		}
		Log.e(TAG, errorReport.toString());
		HashMap<String, String> eventValue = new HashMap<String, String>();
		eventValue.put("exception", errorReport.toString());
		eventValue.put("appName", getApplicationName());
		eventValue.put("modele", ConfigReader.getModel());
		eventValue.put("osversion", String.valueOf(Build.VERSION.SDK_INT));
		LoggerManager.getCurrentLogger().sendException(eventValue);
		// With no earlier handler, the crash ends here once it has been reported.
		if (defaultHandler != null) {
			// the default handler ends the app: it runs once the crash event has been sent
			((TBLogger) LoggerManager.getCurrentLogger()).executeTask(new Runnable() {
				public void run() {
					defaultHandler.uncaughtException(thread, ex);
				}
			});
		}
	}

}
