package io.tb.biz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.tb.LoggerManager;
import io.tb.TBLogger;
import io.tb.utils.AlarmHelper;
import io.tb.utils.LogHelper;
import io.tb.utils.LogHelper.LOG_TYPE;
import io.tb.utils.SPHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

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
				0);
		LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "日期获取：" + s);
		return s;
	}

	private static String getDate() {
		Calendar calendar = new GregorianCalendar();
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		return format.format(calendar.getTime());
	}

	private void init(Intent intent) {
		if (intent.getStringExtra("appId") != null) {
			String data = SPHelper.getData(this,
					"LoggerAppIds",
					intent.getStringExtra("appId"), null,
					0);
			if (data == null) {
				String appId = intent.getStringExtra("appId");
				SPHelper.saveData(this,
						"LoggerAppIds",
						appId, appId,
						0);
				SPHelper.saveData(this,
						"Logger_" + appId,
						"appId", appId,
						0);
				SPHelper.saveData(this,
						"Logger_" + appId,
						"channelId",
						intent.getStringExtra("channelId"),
						0);
				SPHelper.saveData(
						this,
						"Logger_" + appId,
						"isSandBoxMode",
						String.valueOf(intent.getBooleanExtra(
								"isSandBoxMode", false)),
						0);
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
				0);
	}

	private void uploadEvent() {
		Map<String, ?> data = SPHelper.getAllData(this,
				"_TB_AppIds",
				0);
		Iterator<String> itr = data.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			TBLogger logger = (TBLogger) LoggerManager.getLogger(this, 
					SPHelper.getData(this,
							"Logger_" + key, "appId",
							null, 0),
					SPHelper.getData(this,
							"Logger_" + key, "channelId",
							null, 0), Boolean
							.valueOf(SPHelper.getData(this,
									"Logger_" + key,
									"isSandBoxMode", null,
									0)).booleanValue());

			logger.send("_TB_survive", null);
		}
	}
}
