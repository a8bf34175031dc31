package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Subclasses supply the storage, and every getter has a matching setter. Values are boxed types,
 * so an unset field can be null, and a caller that unboxes it must check first.
 */
public abstract class CheckinBox implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract String getAppId();
	public abstract String getCheckinBoardId();
	@Deprecated
	public abstract String getCheckinBoxId();
	public abstract Long getEndTime();
	public abstract Integer getId();
	public abstract Integer getMaxCheckinTimes();
	public abstract String getName();
	public abstract Integer getResetTime();
	public abstract String getReward();
	public abstract String getServerId();
	public abstract Long getStartTime();
	public abstract String getTag();
	public abstract Integer getType();
	public abstract void setAppId(String appId);
	public abstract void setCheckinBoardId(String checkinBoardId);
	@Deprecated
	public abstract void setCheckinBoxId(String checkinBoxId);
	public abstract void setEndTime(Long endTime);
	public abstract void setId(Integer id);
	public abstract void setMaxCheckinTimes(Integer maxCheckinTimes);
	public abstract void setName(String name);
	public abstract void setResetTime(Integer resetTime);
	public abstract void setReward(String reward);
	public abstract void setServerId(String serverId);
	public abstract void setStartTime(Long startTime);
	public abstract void setTag(String tag);
	public abstract void setType(Integer type);
}
