package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.Channel;
import me.gall.sgp.sdk.entity.app.Message;

/**
 * Most methods here name the channel parameter messageId. popMessage(int, String) puts count
 * first, while the four-argument popMessage puts count last. Overloads with the same parameter
 * types in a different order are easy to mix up.
 */
public interface PublicChannelService  {

	/**
	 * create top channel
	 * 
	 * @param channel_id
	 * @param name
	 * @return the created channel
	 */
	Channel createChannel(String channel_id, String name);

	/**
	 * push message to public channel
	 * 
	 * @param publisher
	 * @param channelId
	 * @param content
	 * @return
	 */
	boolean pushMessage(String publisher, String channelId, String content);

	/**
	 * get message by id
	 * 
	 * @param id
	 * @return
	 */
	String getMessageContent(Integer id);

	/**
	 * delete messages
	 * 
	 * @param messageId
	 * @param ids
	 */
	void deleteMessage(String messageId, Integer... ids);


	/**
	 * pop all message from public channel
	 * 
	 * @param messageId
	 * @return
	 */
	List<Message> popAllMessage(String messageId);

	/**
	 * pop specific time range message
	 * 
	 * @param messageId
	 * @param timelineStart
	 * @param timelineEnd
	 * @return
	 */
	List<Message> popMessage(String messageId, long timelineStart, long timelineEnd);

	/**
	 * pop at most number of message
	 * 
	 * @param count
	 * @param messageId
	 * @return
	 */
	List<Message> popMessage(int count, String messageId);

	/**
	 * message send after the time
	 * 
	 * @param messageId
	 * @param timeline
	 * @return
	 */
	List<Message> popMessage(String messageId, long timeline);

	/**
	 * pop messages in specific time range but not most than message_num
	 * 
	 * @param channelId
	 */
	List<Message> popMessage(String channelId, long timelineStart, long timelineEnd, int count);

	/**
	 * Takes the same messageId key as the pop methods.
	 */
	void clearChannel(String messageId);

}
