/*
 * Carries one version entry as a mutable, Java-serializable bean whose eleven fields are stored
 * and returned by plain accessors without checks, plus a toString for display.
 */
package me.gall.sgp.sdk.entity;

import java.io.Serializable;

public class VersionDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String appId;
	private String channel;
	private String description;
	/**
	 * Boxed Boolean with three states: true, false, or null when unset; testing it directly in an
	 * if unboxes it and throws NullPointerException on null, whereas
	 * Boolean.TRUE.equals(getForceUpdate()) yields false.
	 */
	private Boolean forceUpdate;
	private String id;
	private String name;
	private String type;
	private Integer updateType;
	private String updateUrl;
	/**
	 * The Integer version and the String versionName are independent fields; nothing here keeps
	 * them in step.
	 */
	private Integer version;
	private String versionName;
	public String getAppId() {
		return appId;
	}
	public String getChannel() {
		return channel;
	}
	public String getDescription() {
		return description;
	}
	public Boolean getForceUpdate() {
		return forceUpdate;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public Integer getUpdateType() {
		return updateType;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public Integer getVersion() {
		return version;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setForceUpdate(Boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdateType(Integer updateType) {
		this.updateType = updateType;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints nine fields and leaves out id and channel, so two objects that differ only in
		// those print the same text.
		return "VersionDetail [appId=" + appId + ", name=" + name + ", description=" + description + ", versionName="
				+ versionName + ", type=" + type + ", version=" + version + ", updateType=" + updateType
				+ ", updateUrl=" + updateUrl + ", forceUpdate=" + forceUpdate + "]";
	}

}
