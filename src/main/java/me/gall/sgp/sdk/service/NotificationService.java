/*
 * Declares string keys for each notification category, all sharing the "notification-" prefix,
 * plus lookups that return a player's latest notification data as a map from string names to
 * untyped values, so callers must cast each value themselves.
 */
package me.gall.sgp.sdk.service;

import java.util.Map;

public interface NotificationService {

	/**
	 * 对应notification_ann
	 */
	public final static String ANNOUNCEMENT = "notification-announcement";
	/**
	 * 对应notification_msg_p
	 */
	public final static String PRIVATE_MESSAGE = "notification-private_message";
	/**
	 * 对应notification_msg_p
	 */
	public final static String PUBLIC_MESSAGE = "notification-public_message";
	/**
	 * 对应notification_achi
	 */
	public final static String ACHIEVEMENT = "notification-achievement";
	/**
	 * 对应notification_task
	 */
	public final static String DAILYTASK = "notification-dailytask";
	/**
	 * 对应notification_task
	 */
	public static final String CHECKIN = "notification-checkin";
	/**
	 * 对应notification_mail
	 */
	public static final String UNREAD_MAIL = "notification-unread_mail";
	/**
	 * 对应notification_prom
	 */
	public static final String CAMPAIGN = "notification-campaign";


	/**
	 * 得到最新活动消息的ID
	 * @param playerId
	 * @return
	 */
	Map<String, Object> getLatestNotification(String playerId);
	/**
	 * Same lookup as above, but also takes a long since timestamp that the implementation uses to
	 * bound which notifications count as latest.
	 */
	Map<String, Object> getLatestNotification(String playerId, long since);
}
