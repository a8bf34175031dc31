package me.gall.sgp.sdk.service;

import java.util.List;
import java.util.Map;

/**
 * Per-player hash of field to long timestamp. The update methods create a field when it is
 * missing, and the forms without a timestamp work in milliseconds. saveTimestamp overwrites
 * unconditionally, so two writers can clobber each other's value.
 */
public interface TimestampService {

	/**
	 * 获取playerId的Hashthe时间戳指定field上值，如果不存在就新建一个
	 * @param playerId
	 * @param field
	 * @return
	 */
	long updateTimestamp(String playerId, String field, long timestamp);

	/**
	 * 获取playerId的Hashthe时间戳指定field上值，如果不存在就新建一个,单位为毫秒，如果有多个扩展需要操作同一个时间戳，建议使用
	 * @see #updateTimestamp(String, String, long)
	 * @param playerId
	 * @param field
	 * @return
	 */
	long updateTimestamp(String playerId, String field);

	/**
	 * 保存playerId的Hashthe时间戳指定上值，注意时间戳会被覆盖造成坏值。
	 * @param playerId
	 * @param fieldKey 字段名
	 * @param newTimestamp 新插入的值
	 */
	void saveTimestamp(String playerId, String fieldKey, long newTimestamp);

	/**
	 * 获取playerId的Hashthe时间戳集合
	 * @param playerId
	 * @return
	 */
	Map<String, Long> getTimestamps(String playerId);

	/**
	 * 获取playerId的Hashthe指定时间戳的field值
	 * @param playerId
	 * @param fieldKey
	 * @return
	 */
	long getTimestamp(String playerId, String fieldKey);

	/**
	 * 获取playerId的Hashthe集合中时间戳指定field上的值。如果不存在，就新建一个
	 * @param playerId
	 * @param fields
	 * @return
	 */
	long updateTimestamps(String playerId, List<String> fields, long timestamp);

	/**
	 * 获取playerId的Hashthe集合中时间戳指定field上的值。如果不存在，就新建一个,单位为毫秒
	 * @param playerId
	 * @param field
	 * @return
	 */
	long updateTimestamps(String playerId, List<String> field);

	/**
	 * 删除playerId的Hashthe时间戳上指定field
	 * @param playerId
	 * @param field
	 */
	void removeTimestamp(String playerId, String field);

	/**
	 * 删除playerId的Hashthe时间戳上指定field
	 * @param playerId
	 * @param field
	 */
	void removeTimestamps(String playerId, List<String> field);
}
