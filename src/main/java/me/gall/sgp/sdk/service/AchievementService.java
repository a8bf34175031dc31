package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.Achievement;

/**
 * @Description: achievement service
 */
public interface AchievementService {

	/**
	 * get An achievement by id
	 *
	 * @param achievementId
	 * @return
	 */
	Achievement getAchievementById(String achievementId);

	/**
	 * Set achievement progress to a new, but will not excute.
	 *
	 * @param playerId
	 * @param achievementId
	 * @param progress
	 *            If this is larger than limitation, will set to limitation, if
	 *            this smaller than it, will set to it.
	 * @return
	 */
	public Achievement setAchievementProgress(String playerId, String achievementId, int progress);

	/**
	 * Add an achievement progress, it will increase on last saved process.
	 *
	 * @param playerId
	 * @param achievementid
	 */
	void achieve(String playerId, String achievementid);

	/**
	 * Get the achievements list base on type, if you get all of them, you can
	 * add an '_' before it's name.
	 *
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<Achievement> getAchievementsByType(String playerId, String type);

	/**
	 * get my AllAchievements
	 *
	 * @return
	 */
	List<Achievement> getAllAchievements();

	/**
	 * excute all done ,get reward and set to done list.
	 *
	 * @param playerId
	 * @param completes
	 * @return reward summary
	 */
	String complete(String playerId, String completes);

	/**
	 * Get my done Achievements
	 *
	 * @param playerId
	 * @return
	 */
	List<Achievement> getDoneAchievements(String playerId);

	/**
	 * get reward and remove id from Achievement list without more action.<br>
	 * <b>CAUTION:</b><li>Did you consider about it's excute action ?
	 * <li>First get all reward list by one time. <li>Second use one time
	 * excutor. <li>Third get rewards send to client. <br>
	 * So be sure you konw what is next.
	 *
	 * @param playerId
	 * @return
	 */
	List<Achievement> getCompleteAchievements(String playerId);

	/**
	 * set these achievements with type to progress
	 *
	 * @param playerId
	 * @param type
	 *            achievement type
	 * @param progress
	 *            progress to setonto
	 * @return
	 */
	List<Achievement> setAchievementsProgressByType(String playerId, String type, int progress);

	/**
	 * Get available achievements
	 *
	 * @param playerId
	 * @return
	 */
	List<Achievement> getAvailableAchievements(String playerId);

	/**
	 * Overloads for running one type of achievement for a player. The second adds a step size, and
	 * each returns the achievements of that type.
	 */
	List<Achievement> excuteAchievementsByType(String playerId, String type);
	List<Achievement> excuteAchievementsByType(String playerId, String type, int step);
}
