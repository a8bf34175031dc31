package io.tb.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 定时启动服务的闹钟
 */
public class AlarmHelper {
	private Class<?> target;
	private Context context;
	private long interval;
	private long triggerAt;

	public AlarmHelper(Class<?> target, Context context, long interval, long triggerAt) {
		this.target = target;
		this.context = context;
		this.interval = interval;
		this.triggerAt = triggerAt;
	}

	public void startPendingIntent() {
		// Request code 0 with FLAG_UPDATE_CURRENT: calls for the same target reuse one
		// PendingIntent, so a new alarm replaces the old one instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, target),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC: triggerAt is wall-clock milliseconds, and the alarm does not wake the device;
		// interval is in milliseconds.
		alarmManager.setRepeating(AlarmManager.RTC, triggerAt, interval, pendingIntent);
	}
}
