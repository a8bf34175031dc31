package me.gall.sgp.sdk.service;

import java.util.List;

/**
 * 与用户交流的两种方式:
 * <li>1. 广播消息（由agent统一处理。）
 * <li>2. 私信（玩家直接接受。）
 */
public interface PrivateChannelService {
	
	/**
	 * Seven days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000. The product is computed in
	 * int and only then widened to long. It fits now, but anything past about 24 days would
	 * overflow unless one factor is a long literal.
	 */
	long DEFAUTL_TTL = 7 * 24 * 3600 * 1000;

	/**
	 * push messages to private channel
	 * 
	 * @param receiver
	 * @param channelId
	 * @param messages
	 */
	void pushMessages(String receiver, String channelId, List<String> messages, long ttl);

	/**
	 * push message to private channel
	 * 
	 * @param receiver
	 * @param channelId
	 * @param message
	 */
	void pushMessage(String receiver, String channelId, String message, long ttl);

	/**
	 * pop messages from private channel<br>
	 * will do nothing if channel empty.
	 * 
	 * @param receiver
	 * @param channelId
	 * @return messages
	 */
	List<String> popMessage(String receiver, String channelId);

	/**
	 * 获取一个私有Channel中的最新时间范围内的消息
	 * 
	 * @param receiver
	 *            接收者
	 * @param channelId
	 *            频道
	 * @param consumable
	 *            获取的信息是否为可被消耗掉的。否则将不会被删除
	 * @param timestamp
	 *            查询此时间戳之后返回信息
	 * @return
	 */
	List<String> popMessage(String receiver, String channelId, boolean consumable, long timestamp);

	/**
	 * Empties this receiver's channel without returning the messages, unlike popMessage.
	 */
	void clearChannel(String receiver, String channelId);
}
