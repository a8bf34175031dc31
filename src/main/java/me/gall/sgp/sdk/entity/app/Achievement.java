/*
 * Describes one achievement and the progress on it as a mutable, Java-serializable bean: public
 * constants name the progress, visibility and status codes, and private fields hold the definition
 * and current state, each exposed by an unchecked getter and setter. Setters accept any value, so
 * nothing ties status or visibility to the constants, and nothing here relates currentProgress to
 * goal.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Achievement implements Serializable  {
	private static final long serialVersionUID = 1724451568921285547L;
	/**
	 * Progress codes run from 1 to 3; the deprecated aliases below reuse the same numbers, so old
	 * and new names compare the same.
	 */
	public static final int PROGRESS_NOT_ACHIEVED = 1;
	public static final int PROGRESS_DONE = 2;
	public static final int PROGRESS_GOT_REWARD = 3;
	/**
	 * Equals PROGRESS_NOT_ACHIEVED (1), just as the deprecated PROGRESS_COMPLETE equals
	 * PROGRESS_GOT_REWARD (3); a stored 1 matches both names.
	 */
	@Deprecated
	public static final int PROGRESS_AVAILABLE = 1;
	/**
	 * @deprecated use PROGRESS_GOT_REWARD instead
	 */
	@Deprecated
	public static final int PROGRESS_COMPLETE = 3;
	/**
	 * Visibility codes; whatever default the field comment names, the field starts null in a new
	 * instance until a setter or deserializer fills it.
	 */
	public static final int VISIBILITY_VISIBLE =1;
	public static final int VISIBILITY_INVISIBLE = 0;
	/**
	 * Boxed Integer, unlike the int constants above; STATUS_ENABLE.equals(getStatus()) compares by
	 * value and yields false when status is null.
	 */
	public static Integer STATUS_ENABLE = 1;
	public static Integer STATUS_DISABLE = 0;
	private String id;
	private String name;
	private Integer level;
	private Integer goal;
	private String description;
	private String reward;
	private String preAchievementId;
	private String customCondition;
	/**
	 * Achievement的状态，值为1是启用，值为0（默认）是停用。
	 * 你可以直接在gui里设置启用或者停用
	 */
	private Integer status;
	/**
	 * Achievement的可见性，值为1（默认）是在gui列表中可见，值为0是不可见。
	 * 你可以直接在gui里设置可见或者不可见
	 */
	private Integer visibility;
	/**
	 * The three Boolean flags are nullable and only stored here; no method of this class reads
	 * them.
	 */
	private Boolean showDone;
	private Boolean overMaxProgress;
	private Boolean updateUnfinished;
	/**
	 * 成就类型，这些类型在建立成就时添加到gui里面，下使用API时，预留字段
	 */
	private String type;
	
	/**
	 * Integer progress counter, null until set; no method of this class compares it with goal.
	 */
	private Integer currentProgress;
	public Integer getCurrentProgress() {
		return currentProgress;
	}
	public String getCustomCondition() {
		return customCondition;
	}
	public String getDescription() {
		return description;
	}
	public Integer getGoal() {
		return goal;
	}
	public String getId() {
		return id;
	}
	public Integer getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	public Boolean getOverMaxProgress() {
		return overMaxProgress;
	}
	public String getPreAchievementId() {
		return preAchievementId;
	}
	public String getReward() {
		return reward;
	}
	public Boolean getShowDone() {
		return showDone;
	}
	public Integer getStatus() {
		return status;
	}
	/**
	 * 这些类型在建立成就时添加gui里面，目前使用API时，此参数预留用。
	 * @return
	 */
	public String getType() {
		return type;
	}
	public Boolean getUpdateUnfinished() {
		return updateUnfinished;
	}
	public Integer getVisibility() {
		return visibility;
	}
	public void setCurrentProgress(Integer currentProgress) {
		this.currentProgress = currentProgress;
	}
	public void setCustomCondition(String customCondition) {
		this.customCondition = customCondition;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGoal(Integer goal) {
		this.goal = goal;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOverMaxProgress(Boolean overMaxProgress) {
		this.overMaxProgress = overMaxProgress;
	}
	public void setPreAchievementId(String preAchievementId) {
		this.preAchievementId = preAchievementId;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public void setShowDone(Boolean showDone) {
		this.showDone = showDone;
	}
	/**
	 * Achievement的状态，值为1是启用，值为0（默认）是停用。
	 * 你可以直接在gui里设置启用或者停用
	 * @param status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Achievement的类型，这些类型在建立成就时添加gui里面
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdateUnfinished(Boolean updateUnfinished) {
		this.updateUnfinished = updateUnfinished;
	}
	/**
	 * Achievement的可见性，值为1（默认）是在gui列表中可见，值为0是不可见。
	 * 你可以直接在gui里设置可见或者不可见
	 * @param visibility
	 */
	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}
	
	
	@Override
    public String toString() {
        // Lists every instance field in declaration order and prints null for unset ones, so a
        // whole achievement can be logged in one line.
        return "Achievement [id=" + id + ", name=" + name + ", level=" + level + ", goal=" + goal + ", description="
                + description + ", reward=" + reward + ", preAchievementId=" + preAchievementId + ", customCondition="
                + customCondition + ", status=" + status + ", visibility=" + visibility + ", showDone=" + showDone
                + ", overMaxProgress=" + overMaxProgress + ", updateUnfinished=" + updateUnfinished + ", type="
                + type + ", currentProgress=" + currentProgress + "]";
    }
	
	
}
