/*
 * Holds one record as a mutable, Java-serializable bean: twelve nullable fields, each with a plain
 * getter and setter, and a toString that prints them all in field order. No setter validates or
 * converts its argument, so whatever the caller or deserializer supplies, including null, is
 * stored and returned unchanged.
 */
package me.gall.sgp.sdk.entity;

import java.io.Serializable;

public class ExternalCallbackBean implements Serializable{
	
	/**
	 * Fixed at 1L; keep it unless a field change should make instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String appId;
	private String content;
	/**
	 * Boxed Long, like updateTime, so an unset time stays null; unboxing it into a long throws
	 * NullPointerException.
	 */
	private Long createTime;
	private String did;
	private String header;
	/**
	 * Boxed Integer, like id, so null means no value was set rather than zero.
	 */
	private Integer httpCode;
	private Integer id;
	private String playerId;
	private String serverId;
	private String type;
	private Long updateTime;
	private String userId;
	public String getAppId() {
		return appId;
	}
	public String getContent() {
		return content;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public String getDid() {
		return did;
	}
	public String getHeader() {
		return header;
	}
	public Integer getHttpCode() {
		return httpCode;
	}
	public Integer getId() {
		return id;
	}
	public String getPlayerId() {
		return playerId;
	}
	public String getServerId() {
		return serverId;
	}
	public String getType() {
		return type;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public void setHttpCode(Integer httpCode) {
		this.httpCode = httpCode;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields print as the word null; with only appId "a" set the text starts
		// "ExternalCallbackBean [appId=a, content=null" and ends "userId=null]".
		StringBuilder builder = new StringBuilder();
		builder.append("ExternalCallbackBean [appId=").append(appId).append(", content=").append(content)
				.append(", createTime=").append(createTime).append(", did=").append(did).append(", header=")
				.append(header).append(", httpCode=").append(httpCode).append(", id=").append(id).append(", playerId=")
				.append(playerId).append(", serverId=").append(serverId).append(", type=").append(type)
				.append(", updateTime=").append(updateTime).append(", userId=").append(userId).append("]");
		return builder.toString();
	}
	
}
