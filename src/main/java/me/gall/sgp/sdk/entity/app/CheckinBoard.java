/*
 * Describes a check-in board as a subclass of CheckinBox that overrides its accessors with its own
 * private fields. The one piece of logic ties the board id to the deprecated box id: each of the
 * two setters writes both fields, and each of the two getters falls back to the other field when
 * its own is null, so either name reads the same value. toString prints the raw fields without
 * that fallback.
 */
package me.gall.sgp.sdk.entity.app;

public class CheckinBoard extends CheckinBox{
	
	private static final long serialVersionUID = 1L;
	/**
	 * NOMARL matches CHECKIN_TYPE_NORMAL (1), and DELAY and DAILY both equal CHECKIN_TYPE_DAILY
	 * (2), so a type of 2 matches all three names.
	 */
	public static final int NOMARL = 1;
	public static final int DELAY = 2;
	public static final int DAILY = 2;
	public static final int CHECKIN_TYPE_NORMAL = 1; // ---普通签到
	public static final int CHECKIN_TYPE_DAILY = 2;// ---每日签到
	public static final int CHECKIN_TYPE_WEEKS = 3;// ---每周签到
	public static final int CHECKIN_TYPE_MONTH = 4;// ---每月签到
	public static final int CHECKIN_TYPE_CALENDAR = 5;// ---日历签到
	
	/**
	 * Integer id, kept separate from the String checkinBoardId; neither is derived from the other.
	 */
	private Integer id;
	private String checkinBoardId;
	@Deprecated
	private String checkinBoxId;
	private String name;
	private Integer type;
	private String serverId;
	private String appId;
	private String reward;
	private Integer maxCheckinTimes;
	private String tag;
	private Long startTime;
	private Long endTime;
	private Integer resetTime;
	
	@Override
	public String getAppId() {
		return appId;
	}
	@Override
	public String getCheckinBoardId() {
		// With checkinBoardId null and checkinBoxId "b7" this returns "b7", and with both null it
		// returns null; the fallback matters when fields are filled without the setters, as
		// default Java deserialization does.
		return checkinBoardId  == null ? checkinBoxId : checkinBoardId;
	}
	@Override @Deprecated
	public String getCheckinBoxId() {
		return checkinBoxId  == null ? checkinBoardId : checkinBoxId;
	}
	@Override
	public Long getEndTime() {
		return endTime;
	}
	@Override
	public Integer getId() {
		return id;
	}
	@Override
	public Integer getMaxCheckinTimes() {
		return maxCheckinTimes;
	}
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public Integer getResetTime() {
		return resetTime;
	}
	@Override
	public String getReward() {
		return reward;
	}
	@Override
	public String getServerId() {
		return serverId;
	}
	@Override
	public Long getStartTime() {
		return startTime;
	}
	@Override
	public String getTag() {
		return tag;
	}
	@Override
	public Integer getType() {
		return type;
	}
	@Override
	public void setAppId(String appId) {
		this.appId = appId;
	}
	@Override
	public void setCheckinBoardId(String checkinBoardId) {
		this.checkinBoardId = checkinBoardId;
		// Writing both fields keeps the two ids equal after either setter runs, so
		// getCheckinBoardId and getCheckinBoxId agree.
		this.checkinBoxId = checkinBoardId;
	}
	@Override@Deprecated
	public void setCheckinBoxId(String checkinBoxId) {
		this.checkinBoxId = checkinBoxId;
		this.checkinBoardId = checkinBoxId;
	}
	@Override
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	@Override
	public void setId(Integer id) {
		this.id = id;
	}
	@Override
	public void setMaxCheckinTimes(Integer maxCheckinTimes) {
		this.maxCheckinTimes = maxCheckinTimes;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public void setResetTime(Integer resetTime) {
		this.resetTime = resetTime;
	}
	@Override
	public void setReward(String reward) {
		this.reward = reward;
	}
	@Override
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	@Override
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}
	@Override
	public void setType(Integer type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// Shows both id fields as stored, so an object whose fields hold only a box id prints
		// checkinBoardId=null even though getCheckinBoardId returns that box id.
		return "CheckinBoard [id=" + id + ", checkinBoardId=" + checkinBoardId + ", checkinBoxId=" + checkinBoxId
				+ ", name=" + name + ", type=" + type + ", serverId=" + serverId + ", appId=" + appId + ", reward="
				+ reward + ", maxCheckinTimes=" + maxCheckinTimes + ", tag=" + tag + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", resetTime=" + resetTime + "]";
	}
	

}
