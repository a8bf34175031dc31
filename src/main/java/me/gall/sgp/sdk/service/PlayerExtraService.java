package me.gall.sgp.sdk.service;

import java.util.Map;

/**
 * Reads and writes are typed as Object, so callers must cast results and know the player shape.
 * findAll takes page before size.
 */
public interface PlayerExtraService {

	/**
	 * Get a single player's extra information
	 * @param playerId
	 * @return
	 */
	Object getPlayerById(String playerId);

	/**
	 * Get all players
	 * @return list of player object
	 */
	Object findAll(int page, int size);

	/**
	 * Get all players with filter
	 * @param filter filter object
	 * @return
	 */
	Object findAll(Map<String, String> filter, int page, int size);

	/**
	 * Get a list of player with filter
	 * @param filter filter object
	 * @return
	 */
	Object getPlayerList(Map<String, String> filter);

	/**
	 * Update a single player's extra information
	 * @param playerId
	 * @param player
	 */
	void updatePlayer(String playerId, Object player);

	/**
	 * updatePlayer has two overloads. A lone Map argument binds to updatePlayer(Map), while an id
	 * plus any object binds to updatePlayer(String, Object).
	 */
	void addPlayer(Object player);

	/**
	 * Delete player information by player id
	 * @param playerId
	 */
	void deletePlayerById(String playerId);

	/**
	 * Update a player's extra information from json data
	 * @param player json data
	 */
	void updatePlayer(Map<String, Object> player);
}
