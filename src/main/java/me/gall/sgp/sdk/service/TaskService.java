package me.gall.sgp.sdk.service;

import java.util.List;
import java.util.Map;

import me.gall.sgp.sdk.entity.app.Task;

/**
 * One service for achievements, daily tasks and grouped tasks. type is a String throughout.
 * getDoneAchievements documents that a leading '_' on the type selects all of them.
 */
public interface TaskService {

	/**
	 * Get the achievements list base on type
	 *
	 * @param type
	 * @return
	 */
	List<Task> getAchievementsByType(String type);

	/**
	 * Get the done achievements list base on type, if you need get all of them,
	 * you can add an '_' before the type.
	 *
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<Task> getDoneAchievements(String playerId, String type);

	/**
	 * get My AllAchievements
	 *
	 * @return
	 */
	List<Task> getAllAchievements();

	/**
	 * get AllAchievements
	 *
	 * @return
	 */
	List<Task> getAchievements(String playerId, String type);

	/**
	 * Get the complete achievements list base on type
	 *
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<Task> getCompleteAchievements(String playerId, String type);

	/**
	 * get AchievementById
	 *
	 * @param achievementId
	 * @return
	 */
	Task getAchievementById(String achievementId);

	/**
	 * get My DailyTasks
	 *
	 * @return
	 */
	List<Task> getAllDailyTasks();

	/**
	 * get DailyTasksByType
	 *
	 * @param type
	 * @return
	 */
	List<Task> getDailyTasksByType(String type);

	/**
	 * Get my complete DailyTasks
	 *
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<Task> getCompleteDailyTasks(String playerId, String type);

	/**
	 * Get my done DailyTasks
	 *
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<Task> getDoneDailyTasks(String playerId, String type);

	/**
	 * get DailyTasksById
	 *
	 * @param dailyMissionId
	 * @return
	 */
	Task getDailyTaskById(String dailyMissionId);

	/**
	 * get My DailyTasks
	 *
	 * @param type
	 *            1 for achievement; 2 for dailymission, optional
	 * @return
	 */
	List<Task> getDailyTasks(String playerId, String type);

	/**
	 * 根据活动任务分类获取我的活动
	 *
	 * @param playerId
	 * @param group
	 *            活动分类：A-学习任务，B-副本任务，C-日常打卡, D-节日活动
	 * @return
	 */
	List<Task> getTasks(String playerId, String type, String group);

	/**
	 * Same arguments as getTasks(playerId, type, group), returning only completed tasks.
	 */
	List<Task> getCompleteTasks(String playerId, String type, String group);

	/**
	 * Same arguments as getTasks(playerId, type, group), returning only done tasks.
	 */
	List<Task> getDoneTasks(String playerId, String type, String group);

	/**
	 * Takes no group argument, unlike the three-argument getTasks.
	 */
	List<Task> getTasksByType(String playerId, String type);

	/**
	 * Takes only a player id, with no type or group filter.
	 */
	List<Task> getAllTasks(String playerId);

	/**
	 * Returns the reward as a String for one task.
	 */
	public String getReward(String playerId, String taskId);

	/**
	 * Returns nothing, so callers see no reward summary from this call.
	 */
	public void complete(String playerId, String taskId);

	/**
	 * Adds count to the player's counter for action and returns the result as a map.
	 */
	Map<String, Object> addActionCount(String playerId, String action, int count);
	/**
	 * The same as the counted form, without a count argument.
	 */
	Map<String, Object> addActionCount(String playerId, String action);
	/**
	 * Reads the counter without changing it.
	 */
	Map<String, Object> getActionCount(String playerId, String action);
	/**
	 * A call with exactly three arguments binds to the non-varargs getTasks, because Java tries
	 * fixed-arity methods before varargs. This form is reached only when at least one int is
	 * passed.
	 */
	List<Task> getTasks(String playerId, String type, String group, int... tagMap);
	/**
	 * Looks a task up by id alone, with no player.
	 */
	public Task getTaskById(String taskId);
}
