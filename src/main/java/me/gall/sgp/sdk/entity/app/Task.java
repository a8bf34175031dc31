/*
 * Describes one task as a serializable bean, including its goal, time window, reward, links to the
 * previous and next tasks, and a player's current progress. The int constants give the values for
 * status, available and visibility, and the two strings give the values for taskType. No code here
 * changes status or progress; the class only stores values. It has no toString override, so
 * printing a Task shows the default text from Object.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Task implements Serializable {

    /**
     * These constants are primitive int while the fields are Integer, so a check such as
     * getStatus() == STATUS_PROGRESS_COMPLETED unboxes the field and throws NullPointerException
     * when it is null.
     */
    public static final int AVAILABLE_DISABLE = 0;

    public static final int AVAILABLE_ENABLE = 1;

    public static final int VISIBILITY_INVISIBLE = 0;

    public static final int VISIBILITY_VISIBLE = 1;

    public static final int STATUS_PROGRESS_UNFINISHED = 0;

    public static final int STATUS_PROGRESS_COMPLETED = 1;

    public static final int STATUS_PROGRESS_GOT_REWARD = 2;

    public static final String TASKTYPE_DAILYTASK = "dailytask";

    public static final String TASKTYPE_ACHIEVEMENT = "achievement";

    /**
     * Version 1 fixes the serialized form; changing the fields or this id can stop tasks
     * serialized earlier from loading.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String description;

    private String taskType;

    private Integer status;

    private Integer available;

    private Integer visibility;

    private Integer goal;

    private Long startTime;

    private Long endTime;

    private String reward;

    private String actiontype;

    private String preTaskId;

    private String nextTaskId;

    private Integer level;

    private Integer campaignId;

    private Boolean updateUnfinished;

    private Boolean showDone;

    private String customCondition;

    private Integer currentProgress;

    // 判定currentProgress是否允许超过goal
    private Boolean overMaxProgress;

    public String getActiontype() {
        return actiontype;
    }

    public Integer getAvailable() {
        return available;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    /**
     * Progress is stored apart from goal, and nothing here clamps it; overMaxProgress only records
     * whether it may exceed goal, so with a goal of 10 a stored progress of 12 stays 12 either
     * way.
     */
    public Integer getCurrentProgress() {
        return currentProgress;
    }

    public String getCustomCondition() {
        return customCondition;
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

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * preTaskId and nextTaskId are plain String ids, so following a chain of tasks needs a lookup
     * done outside this class; nothing here checks that they name existing tasks.
     */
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

    public String getTaskType() {
        return taskType;
    }

    /**
     * The Boolean getters use the get prefix because the type is boxed, and they can return null,
     * so test them with Boolean.TRUE.equals rather than by unboxing.
     */
    public Boolean getUpdateUnfinished() {
        return updateUnfinished;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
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

    public void setCustomCondition(String customCondition) {
        this.customCondition = customCondition;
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

    public void setLevel(Integer level) {
        this.level = level;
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

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setUpdateUnfinished(Boolean updateUnfinished) {
        this.updateUnfinished = updateUnfinished;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

}
