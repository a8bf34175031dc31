/*
 * Holds the outcome of one check-in as a mutable, Java-serializable bean: the board id, two
 * counters, the last check-in time and a rewards string, all stored and returned without checks.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class CheckinResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String  checkinBoardId;
	/**
	 * Both counters are boxed Integers and stay null until set; nothing here relates one to the
	 * other or to lastCheckinTime.
	 */
	private Integer accumlateCount;
	private Integer countinuousCount;
	private Long    lastCheckinTime;
	private String  rewards;
	
	public Integer getAccumlateCount() {
		return accumlateCount;
	}
	public String getCheckinBoardId() {
		return checkinBoardId;
	}
	public Integer getCountinuousCount() {
		return countinuousCount;
	}
	public Long getLastCheckinTime() {
		return lastCheckinTime;
	}
	public String getRewards() {
		return rewards;
	}
	public void setAccumlateCount(Integer accumlateCount) {
		this.accumlateCount = accumlateCount;
	}
	public void setCheckinBoardId(String checkinBoardId) {
		this.checkinBoardId = checkinBoardId;
	}
	public void setCountinuousCount(Integer countinuousCount) {
		this.countinuousCount = countinuousCount;
	}
	public void setLastCheckinTime(Long lastCheckinTime) {
		this.lastCheckinTime = lastCheckinTime;
	}
	public void setRewards(String rewards) {
		this.rewards = rewards;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Null fields print as null, so a fresh instance gives "CheckinResult
		// [checkinBoardId=null, accumlateCount=null" and so on through rewards=null.
		builder.append("CheckinResult [checkinBoardId=").append(checkinBoardId).append(", accumlateCount=")
				.append(accumlateCount).append(", countinuousCount=").append(countinuousCount)
				.append(", lastCheckinTime=").append(lastCheckinTime).append(", rewards=").append(rewards).append("]");
		return builder.toString();
	}
	
	
	
}
