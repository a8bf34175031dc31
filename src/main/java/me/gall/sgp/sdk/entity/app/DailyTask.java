/*
 * Describes one daily task and the progress on it as a mutable, Java-serializable bean. Public int
 * constants name two families of codes, progress (0 to 2) and task availability (0 and 1), with
 * deprecated aliases for the progress family; private boxed fields hold the task definition and
 * state, each with an unchecked getter and setter.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class DailyTask implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 任务还在进行中还没有完成
	 */
	public static final int STATUS_PROGRESS_UNFINISHED = 0;
	/**
	 * 任务已经完成，但还没有拿到任务奖励
	 */
	public static final int STATUS_PROGRESS_COMPLETED = 1;
	/**
	 * 任务已经完成，而且已经拿到任务奖励
	 */
	public static final int STATUS_PROGRESS_GOT_REWARD = 2;
	/**
	 * 任务处于可接状态
	 */
	public static final int STATUS_TASK_AVAILABLE = 1;
	/**
	 * 任务处于不可接状态
	 */
	public static final int STATUS_TASK_UNAVAILABLE = 0;

	/**
	 * 任务还在进行中还没有完成
	 * @deprecated use STATUS_PROGRESS_UNFINISHED instead
	 */
	@Deprecated
	public static final int STATUS_UNFINISHED = 0;

	/**
	 * 任务已经完成，但还没有拿到任务奖励
	 * @deprecated use STATUS_PROGRESS_COMPLETED instead
	 */
	@Deprecated
	public static final int STATUS_COMPLETED = 1;

	/**
	 * 任务已经完成，而且已经拿到任务奖励
	 * @deprecated use STATUS_PROGRESS_GOT_REWARD instead
	 */
	@Deprecated
	public static final int STATUS_GOT_REWARD = 2;
	
	/**
	 * None of the setters below checks its argument against the constants above, so any Integer,
	 * including null, can be stored in status or available.
	 */
	private String id;
	private String name;
	/**
	 * preTaskId and nextTaskId are plain strings; this class neither resolves them nor checks that
	 * two tasks point at each other.
	 */
	private String preTaskId;
	private String nextTaskId;
	private String reward;
	private Integer goal;
	private String  type;
	/**
	 * Start and end are boxed Longs with no ordering check, so endTime may be earlier than
	 * startTime or left null.
	 */
	private Long  startTime;
	private Long  endTime;
	private Integer campaignId;
	private Integer minLevel;
	/**
	 * The two code families overlap, since STATUS_PROGRESS_COMPLETED and STATUS_TASK_AVAILABLE are
	 * both 1, so a bare 1 means something only once you know which field it came from; the
	 * deprecated STATUS_UNFINISHED, STATUS_COMPLETED and STATUS_GOT_REWARD equal 0, 1 and 2, so
	 * moving to the new names changes no stored value.
	 */
	private Integer status;
	private Integer currentProgress;
	private String description;
	/**
	 * Integer, not Boolean; a null value equals neither 0 nor 1.
	 */
	private Integer available;
	/**
	 * Nullable Boolean flags that are only stored and returned here; unboxing a null one throws
	 * NullPointerException.
	 */
	private Boolean showDone;
	private Boolean overMaxProgress;
	private Boolean updateUnfinished;
	
	
	
	public Integer getAvailable() {
		return available;
	}
	public Integer getCampaignId() {
		return campaignId;
	}
	public Integer getCurrentProgress() {
		return currentProgress;
	}
	public String getDescription() {
		return description;
	}
	public Long getEndTime() {
		return endTime;
	}
	public Integer getGoal() {
		return goal;
	}
	public String getId() {
		return id;
	}
	public Integer getMinLevel() {
		return minLevel;
	}
	public String getName() {
		return name;
	}
	public String getNextTaskId() {
		return nextTaskId;
	}
	public Boolean getOverMaxProgress() {
		return overMaxProgress;
	}
	public String getPreTaskId() {
		return preTaskId;
	}
	public String getReward() {
		return reward;
	}
	public Boolean getShowDone() {
		return showDone;
	}
	public Long getStartTime() {
		return startTime;
	}
	public Integer getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public Boolean getUpdateUnfinished() {
		return updateUnfinished;
	}
	public void setAvailable(Integer available) {
		this.available = available;
	}
	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}
	public void setCurrentProgress(Integer currentProgress) {
		this.currentProgress = currentProgress;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public void setGoal(Integer goal) {
		this.goal = goal;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMinLevel(Integer minLevel) {
		this.minLevel = minLevel;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNextTaskId(String nextTaskId) {
		this.nextTaskId = nextTaskId;
	}
	public void setOverMaxProgress(Boolean overMaxProgress) {
		this.overMaxProgress = overMaxProgress;
	}
	public void setPreTaskId(String preTaskId) {
		this.preTaskId = preTaskId;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public void setShowDone(Boolean showDone) {
		this.showDone = showDone;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	
	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}
	public void setUpdateUnfinished(Boolean updateUnfinished) {
		this.updateUnfinished = updateUnfinished;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order with null for unset values, so a new task starts
		// "DailyTask [id=null, name=null".
		return "DailyTask [id=" + id + ", name=" + name + ", preTaskId=" + preTaskId + ", nextTaskId=" + nextTaskId
				+ ", reward=" + reward + ", goal=" + goal + ", type=" + type + ", startTime=" + startTime + ", endTime="
				+ endTime + ", campaignId=" + campaignId + ", minLevel=" + minLevel + ", status=" + status
				+ ", currentProgress=" + currentProgress + ", description=" + description + ", available=" + available
				+ ", showDone=" + showDone + ", overMaxProgress=" + overMaxProgress + ", updateUnfinished="
				+ updateUnfinished + "]";
	}
	
	
	
	
}
