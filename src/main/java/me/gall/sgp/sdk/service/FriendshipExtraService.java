package me.gall.sgp.sdk.service;

import java.util.List;
import java.util.Map;

import me.gall.sgp.sdk.entity.app.FriendshipExtra;

/**
 * Argument order is not uniform across these methods. getAllMyFriendsAndExt and
 * updateAllMyFriendExt take ext first, but updateMyFriendExt and updateMyFriendAllExt take
 * playerId first. The leading arguments are all Strings, so a swapped call still compiles.
 */
public interface FriendshipExtraService {

	/**
	 * 获取好友信息(带有扩展信息)
	 * @param playerId
	 * @param friendId
	 * @return
	 */
	FriendshipExtra getMyFriendAndExt(String playerId, String friendId);

	/**
	 * 根据条件过滤好友列表
	 * @param ext
	 * @param playerId
	 * @return
	 */
	List<FriendshipExtra> getAllMyFriendsAndExt(String ext, String playerId, int size, int page);

	/**
	 * 更新好友所有扩展信息
	 * @param ext
	 * @param playerId
	 * @param friendId
	 */
	void updateAllMyFriendExt(String ext, String playerId, String friendId);

	/**
	 * 更新好友所有扩展信息
	 * @param playerId
	 * @param friendId
	 * @param ext
	 */
	void updateMyFriendAllExt(String playerId, String friendId, Map<String, String> ext);

	/**
	 * 更新好友某个属性值
	 * @param playerId
	 * @param friendId
	 * @param key
	 * @param value
	 */
	void updateMyFriendExt(String playerId, String friendId, String key, String value);

}
