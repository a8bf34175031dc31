/*
 * Turns EventInfo into JSON bytes and back for the tape file queue. toStream writes only non-null
 * fields, and from maps absent keys back to null, so null fields survive a round trip.
 */
package io.tb.tape;

import io.tb.entity.EventInfo;
import com.squareup.tape.FileObjectQueue;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件消息内容队列转换类
 * 
 *
 * 
 */

public class EventConvert implements FileObjectQueue.Converter<EventInfo> {
	public EventConvert() {
	}

	@Override
	public EventInfo from(byte[] bytes) {
		EventInfo eventInfo = null;
		try {
			eventInfo = new EventInfo();
			// The EventInfo is created before parsing, so bad bytes return a partly or wholly
			// empty object instead of throwing. Decoding uses the platform default charset,
			// matching getBytes in toStream.
			JSONObject jsonObject = new JSONObject(new String(bytes));
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// yields a null field.
			if (!jsonObject.isNull("eventID")) {
				eventInfo.setEventID(jsonObject.getString("eventID"));
			} else {
				eventInfo.setEventID(null);
			}
			if (!jsonObject.isNull("url")) {
				eventInfo.setUrl(jsonObject.getString("url"));
			} else {
				eventInfo.setUrl(null);
			}
			if (!jsonObject.isNull("httpHead")) {
				// A value here that is not a JSON object throws; fields set above stay set on the
				// returned object.
				eventInfo.setHttpHead(jsonObject.getJSONObject("httpHead"));
			} else {
				eventInfo.setHttpHead(null);
			}

			if (!jsonObject.isNull("httpContent")) {
				eventInfo.setHttpContent(jsonObject.getString("httpContent"));
			} else {
				eventInfo.setHttpContent(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventInfo;
	}

	@Override
	public void toStream(EventInfo message, OutputStream bytes)
			throws IOException {
		JSONObject jsonObject = new JSONObject();
		// If any put throws JSONException, the exception is only printed and nothing is written
		// for this entry.
		try {
			if (message.getEventID() != null)
				jsonObject.put("eventID", message.getEventID());
			if (message.getUrl() != null)
				jsonObject.put("url", message.getUrl());
			if (message.getHttpHead() != null)
				jsonObject.put("httpHead", message.getHttpHead());

			if (message.getHttpContent() != null)
				jsonObject.put("httpContent", message.getHttpContent());
			String str = jsonObject.toString();
			bytes.write(str.getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
