package me.gall.sgp.sdk.service;

import me.gall.sgp.sdk.entity.app.CheckinBoard;
import me.gall.sgp.sdk.entity.app.CheckinResult;

/**
 * Check-in boards are looked up by id, tag or int type. getLastCheckinTime returns -1 for a player
 * who never checked in, so callers must test for it before treating the value as a time. The
 * checkin docs promise null on a repeat check-in the same day. The countinuous and accumlate
 * counts are kept separately per player and board.
 */
public interface CheckinBoardService {

	/**
	 * Get available check in points
	 * @return
	 */
	CheckinBoard[] getAvailableChekinboards();
	
	/**
	 * GET available checkin by use name tag of checkin board 
	 * @param tag
	 * @return
	 */
	CheckinBoard[] getAvailableChekinboardsByTag(String tag);
	
	/**
	 * GET available checkin by use type of checkin board 
	 * @param type
	 * @return
	 */
	CheckinBoard[] getAvailableChekinboardsByType(int type);

	/**
	 * get check in board object from metacatalog by check point
	 * @param checkpoint
	 * @return
	 */
	CheckinBoard getCheckinboardByChekinboardId(String checkpoint);
	
	/**
	 * get check in board's reward by check point
	 * @param checkpoint
	 * @return
	 */
	String getRewardByChekinboardId(String checkpoint);
	
	/**
	 * check in at a point, if successed return reward id. If repeat checkin return null.
	 * @param playerId
	 * @param checkpoint
	 * @return
	 */
	CheckinResult checkin(String playerId, String checkpoint);
	
	/**
	 * get last check time of target checkpoint.
	 * @param playerId
	 * @param checkpoint
	 * @return -1 means never checkin
	 */
	long getLastCheckinTime(String playerId, String checkpoint);
	
	/**
	 * validate player can check in checkpoint today again.
	 * @param playerId
	 * @param checkpoint
	 * @return
	 */
	boolean validateCheckin(String playerId, String checkpoint);
	
	/**
	 * get counts of contiuously checkin 
	 * @param playerId
	 * @param checkboard
	 * @return
	 */
	int countinuousCount(String playerId, String checkboard);
	
	/**
	 * get counts of accumlated checkin
	 * @param playerId
	 * @param checkboard
	 * @return
	 */
	int accumlateCount(String playerId, String checkboard);
	
	/**
	 * Takes a player, a board and an int times, like the two count methods above, and returns an
	 * int.
	 */
	int setCheckinTimes(String playerId, String checkboard, int times);
}
