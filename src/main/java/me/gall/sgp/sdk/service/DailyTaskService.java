package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.DailyTask;

/**
 * The progress setters only store a value and run nothing. The excute methods carry the task
 * forward, and the step overload caps progress at the task's need count. getReward hands out the
 * reward and drops the task id, so it has to fit the one-time flow its doc describes.
 */
public interface DailyTaskService {

	/**
	 * Get the daily tasks list base on type
	 *
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<DailyTask> getDailyTasksByType(String playerId, String type);

	/**
	 * get My DailyTasks
	 *
	 * @return
	 */
	List<DailyTask> getDailyTasks(String playerId);

	/**
	 * set task progress to a new, but will not excute.
	 *
	 * @param playerId
	 * @param taskId
	 * @param progress
	 * @return
	 */
	public DailyTask setTaskProgress(String playerId, String taskId, int progress);

	/**
	 * set these tasks with type to progress
	 *
	 * @param playerId
	 * @param type
	 *            task type
	 * @param progress
	 *            progress to setonto
	 * @return
	 */
	List<DailyTask> setTasksProgressByType(String playerId, String type, int progress);

	/**
	 * get reward and remove id from dailyTask list without more action.<br>
	 * <b>CAUTION:</b><li>Did you consider about it's excute action ?
	 * <li>First get all reward list by one time. <li>Second use one time
	 * excutor. <li>Third get rewards send to client. <br>
	 * So be sure you konw what is next.
	 *
	 * @param playerId
	 * @param taskId
	 * @return
	 */
	String getReward(String playerId, String taskId);

	/**
	 * excute specify coplete and get TaskResult
	 * @param playerId
	 * @param taskId
	 * @return
	 */
	DailyTask excuteTask(String playerId, String taskId);

	/**
	 * excute specify coplete and get TaskResult
	 * @param playerId
	 * @param type
	 * @return
	 */
	List<DailyTask> excuteTasksByType(String playerId, String type);

	/**
	 * excute type tasks and add each task with step size
	 * if step size larger than needcount than set task as need count
	 * @param playerId
	 * @param type
	 * @param step
	 * @return
	 */
	List<DailyTask> excuteTasksByType(String playerId, String type, int step);

	/**
	 * Returns one DailyTask for a type that may match many. The excuteTasksByType overloads cover
	 * the same lookup and return every match.
	 */
	@Deprecated
	DailyTask excuteTaskByType(String playerId, String type);

}
