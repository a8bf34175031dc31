package io.tb.biz;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.tb.Logger;
import io.tb.LoggerManager;
import io.tb.utils.AlarmHelper;
import io.tb.utils.LogHelper;
import io.tb.utils.LogHelper.LOG_TYPE;
import io.tb.utils.SPHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends _TB_survive for each app id in _TB_AppIds, at most once per local calendar date. It stops
 * itself after every start.
 */
public class SurvivalEventService extends Service {
	private static final String TAG = "SurvivalEventService";
	private static final String PATTERN = "yyyy-MM-dd";
	private AlarmHelper alarm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// isUploadEvent stores today's date before sending, so a failed send is not retried the
		// same day. init and the alarm run only on a sending start. The alarm uses a 30000 ms
		// interval and first fires 5 s from now.
		if (isUploadEvent()) {
			init(intent);
			uploadEvent();
			alarm.startPendingIntent();
		}
		this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	private String getCurDateFromStorage() {
		String s = SPHelper.getData(this,
				"_TB_Date",
				"Date", "0",
				Context.MODE_PRIVATE);
		LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "日期获取：" + s);
		return s;
	}

	private static String getDate() {
		Calendar calendar = new GregorianCalendar();
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		return format.format(calendar.getTime());
	}

	private void init(Intent intent) {
		// Registers an appId only the first time it is seen. A later intent with another channelId
		// or mode does not overwrite it.
		if (intent.getStringExtra("appId") != null) {
			String data = SPHelper.getData(this,
					"LoggerAppIds",
					intent.getStringExtra("appId"), null,
					Context.MODE_PRIVATE);
			if (data == null) {
				String appId = intent.getStringExtra("appId");
				SPHelper.saveData(this,
						"LoggerAppIds",
						appId, appId,
						Context.MODE_PRIVATE);
				SPHelper.saveData(this,
						"Logger_" + appId,
						"appId", appId,
						Context.MODE_PRIVATE);
				SPHelper.saveData(this,
						"Logger_" + appId,
						"channelId",
						intent.getStringExtra("channelId"),
						Context.MODE_PRIVATE);
				SPHelper.saveData(
						this,
						"Logger_" + appId,
						"isSandBoxMode",
						String.valueOf(intent.getBooleanExtra(
								"isSandBoxMode", false)),
						Context.MODE_PRIVATE);
			}
		}
		alarm = new AlarmHelper(getClass(), this,
				30000L,
				System.currentTimeMillis()
				+ 5000L); 
	}

	private boolean isUploadEvent() {
		String curDate = getDate();
		String oldDate = getCurDateFromStorage();
		// The stored default "0" never equals a formatted date, so the first start always sends.
		if (curDate.equals(oldDate)) {
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "今天已发送过存活事件，此次不再发送！");
			return false;
		} else {
			saveCurDateToStorage();
			return true;
		}
	}

	private void saveCurDateToStorage() {
		String curDate = getDate();
		LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "日期保存：" + curDate);
		SPHelper.saveData(this,
				"_TB_Date",
				"Date", curDate,
				Context.MODE_PRIVATE);
	}

	private void uploadEvent() {
		Map<String, ?> data = SPHelper.getAllData(this,
				"_TB_AppIds",
				Context.MODE_PRIVATE);
		Iterator<String> itr = data.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			// Reads appId, channelId and isSandBoxMode from Logger_<key>. A missing isSandBoxMode
			// parses as false.
			Logger logger = LoggerManager.getLogger(this, 
					SPHelper.getData(this,
							"Logger_" + key, "appId",
							null, Context.MODE_PRIVATE),
					SPHelper.getData(this,
							"Logger_" + key, "channelId",
							null, Context.MODE_PRIVATE), Boolean
							.valueOf(SPHelper.getData(this,
									"Logger_" + key,
									"isSandBoxMode", null,
									Context.MODE_PRIVATE)).booleanValue());

			logger.send("_TB_survive", null);
		}
	}
}
