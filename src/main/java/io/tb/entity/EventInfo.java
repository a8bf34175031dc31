/*
 * Plain mutable holder for one queued event: an ID, a target URL, a JSON object of HTTP headers
 * and the body text. No field is checked or defaulted, so any may be null.
 */
package io.tb.entity;

import org.json.JSONObject;

/**
 * 事件消息内容类
 * 
 *
 * 
 */

public class EventInfo {
	private String eventID;
	private String url;
	private JSONObject httpHead;
	private String httpContent;

	public String getEventID() {
		return eventID;
	}


	public String getHttpContent() {
		return httpContent;
	}

	public JSONObject getHttpHead() {
		return httpHead;
	}

	public String getUrl() {
		return url;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setHttpContent(String httpContent) {
		this.httpContent = httpContent;
	}

	public void setHttpHead(JSONObject httpHead) {
		this.httpHead = httpHead;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
