package io.tb.biz;

import android.content.Context;

import io.tb.TBLogger;
import io.tb.entity.EventInfo;
import io.tb.tape.EventFileQueue;
import io.tb.utils.ConnectHelper;
import io.tb.utils.Converter;
import io.tb.utils.DESUtils;
import io.tb.utils.HttpCallback;
import io.tb.utils.LogHelper;
import io.tb.utils.LogHelper.LOG_TYPE;
import io.tb.utils.SPHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable with two modes. With persist false it builds and sends this one event. With persist
 * true it ignores the event fields and drains the EventFileQueue for appId. A non-persist send
 * made while offline is queued for a later persist run.
 */
public class EventTask implements Runnable {
	private static final String TAG = "EventTask";
	private String eventId;// 事件名称
	private JSONObject jsonContent;// Json格式的请求体
	private String appId;
	private String channelId;
	private boolean isSandboxMode;
	private Context context;
	private boolean persist;
	private HttpCallback callback;
	private EventFileQueue fileQueue = null;

	public EventTask(Context c, String appId, String channelId, String eventId,
			JSONObject jsonContent, boolean isSandboxMode, boolean persist,
			HttpCallback callback) {

		this.context = c;
		this.appId = appId;
		this.channelId = channelId;
		this.eventId = eventId;
		this.jsonContent = jsonContent;
		this.isSandboxMode = isSandboxMode;
		this.persist = persist;
		this.callback = callback;

		if (fileQueue == null) {
			fileQueue = EventFileQueue.getFileQueue(appId, c);
		}
	}

	/**
	 * Returns null if any step throws, and uploadEvent then only logs. _TB_Push and
	 * _TB_OnlineParams_ send no body. Every other event sends a body, which is an empty JSON
	 * object when jsonContent is null.
	 */
	public static EventInfo getEventInfo(String eventId,
			JSONObject jsonContent, String appId, String channelId,
			boolean isSandboxMode, Context context) {
		EventInfo eventInformation = null;
		try {
			eventInformation = new EventInfo();
			eventInformation.setEventID(eventId);
			if ("_TB_Push".equals(eventId)) {
				// The timestamp is the stored _TB_LastUpdateTime, which uploadEvent refreshes
				// after 200, 304 and 404 replies to _TB_Push.
				long time = TBLogger.getTime(context, appId,
						"_TB_LastUpdateTime");
				String updateInfoURL = ConfigReader
						.getUpdateInfoURL(isSandboxMode)
						+ "?appid="
						+ appId
						+ "&versioncode="
						+ ConfigReader.getVersionCode(context)
						+ "&packagename="
						+ ConfigReader.getPackageName(context)
						+ "&timestamp=" + time;
				eventInformation
						.setUrl(updateInfoURL);
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "推动事件的URL是：" + updateInfoURL);
				eventInformation.setHttpContent(null);
				eventInformation.setHttpHead(null);
			} else if ("_TB_OnlineParams_".equals(eventId)) {
				eventInformation
						.setUrl(ConfigReader.getOnlineParamEventURL(isSandboxMode)
								+ appId + "?v=2");
				eventInformation
						.setUrl(ConfigReader.getOnlineParamEventURL(isSandboxMode)
								+ appId
								+ "?v=2"
								+ "&TIMESTAMP=0");
				eventInformation.setHttpContent(null);
			} else {
				// Each query value except ts goes through DESUtils.encrypt with mode 1. The body
				// below uses mode 0. The uuid is read here, so run waits for it before calling
				// this.
				String urlString = ConfigReader.getExploreURL(isSandboxMode)
						+ "?event="
						+ DESUtils.encrypt(eventId, 1)
						+ "&uuid="
						+ DESUtils.encrypt(TBLogger.getUUID(context, appId,
								channelId, isSandboxMode), 1)
						+ "&appId="
						+ DESUtils.encrypt(appId, 1)
						+ "&channelId="
						+ DESUtils.encrypt(channelId, 1)
						+ "&ts="
						+ ConfigReader.getTimeStamp();
				eventInformation.setUrl(urlString);
				// 设置HttpHead
				eventInformation.setHttpHead(null);

				// 设置HttpContent
				if ("_TB_launch".equals(eventId)) {
					JSONObject content = new JSONObject().put(
							"versionCode",
							String.valueOf(ConfigReader
									.getVersionCode(context)))
							.put("versionName",
									ConfigReader.getVersionName(context))
							.put("packageName",
									ConfigReader.getPackageName(context))
							.put("signature",
									ConfigReader.getSignature(context));
					String encryptedJson = DESUtils.encrypt(content.toString(),
							0);
					eventInformation.setHttpContent(encryptedJson);
				} else {
					JSONObject content;
					if (jsonContent == null) {
						content = new JSONObject();
					} else {
						content = jsonContent;
					}
					if (content != null) {
						String encryptedJson = DESUtils.encrypt(
								content.toString(),
								0);
						eventInformation.setHttpContent(encryptedJson);
					}
				}
				// 设置HttpHead
				eventInformation.setHttpHead(null);
			}
		} catch (Exception e) {
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "事件" + eventId + "参数不正确，发送事件失败！");
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, eventId
					+ "事件参数如下：");
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "eventId：" + eventId);
			if (jsonContent != null) {
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, 
						"Json格式的请求体：" + jsonContent);
			} else {
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, 
						"Json格式的请求体：该事件没有请求体");
			}
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, 
					"以上两个参数没有错误请检查该事件URL和HttpHead是否正确！");
			e.printStackTrace();
			return null;
		}
		return eventInformation;
	}

	/**
	 * Reads back everything saveUpdateOnlineParams stored under _TB_OLParams_<appId>.
	 */
	private Map<String, String> getOnlParams() {
		return (Map<String, String>) SPHelper.getAllData(context,
				"_TB_OLParams_" + appId,
				Context.MODE_PRIVATE);
	}

	private void saveLastUpdateTime() {
		TBLogger.saveTime(context, appId, "_TB_LastUpdateTime");
	}

	/**
	 * If the text does not parse, this only logs and the previously stored update info stays.
	 */
	private void saveUpdateInfo(String updateInfo) {
		try {
			JSONObject jo = new JSONObject(updateInfo);
			SPHelper.saveData(context, "_TB_UPDATE_INFO_"
					+ appId, jo, Context.MODE_PRIVATE);
			LogHelper.showDebug(LOG_TYPE.PRODUCTION, TAG, "推送事件获取的信息是：" + jo.toString());
		} catch (JSONException e) {
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "更新信息不正确导致保存更新信息动作失败，更新信息如下：");
			if (updateInfo != null) {
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "更新信息：" + updateInfo);
			} else {
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "更新信息：该次更新信息为空值");
			}
			e.printStackTrace();
		}
	}

	private void saveUpdateOnlineParams(JSONObject jo) {
		try {
			SPHelper.saveData(context, "_TB_OLParams_"
					+ appId, jo, Context.MODE_PRIVATE);
		} catch (JSONException e) {
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "在线参数信息不正确导致保存保存在线参数信息动作失败，在线参数信息如下：");
			if (jo != null) {
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "在线参数信息："
						+ jo.toString());
			} else {
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "在线参数信息：该次在线参数信息为空值");
			}
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		if (!persist) {
			// Every event except _TB_regist polls for a UUID once per second, for at most 30
			// tries. After that it sends anyway, even if the UUID is still empty. An interrupt is
			// swallowed and the polling goes on.
			if (!eventId.equals("_TB_regist")) {
				int i = 30;
				while (i-- > 0
						&& (TBLogger.getUUID(context, appId, channelId,
								isSandboxMode) == null || ""
								.equals(TBLogger.getUUID(context, appId,
										channelId, isSandboxMode)))) {
					try {
						Thread.sleep(1000);
						LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, 
								"没有有效的UUID，等待uuid获取...");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, 
						"获取uuid完毕，uuid为:"
								+ TBLogger.getUUID(context, appId, channelId,
										isSandboxMode));
			}
			EventInfo event = getEventInfo(eventId, jsonContent, appId,
					channelId, isSandboxMode, context);
			uploadEvent(event);
		} else if (fileQueue != null) {
			// 补发持久化的事件：逐条上传，上传成功（或参数错误）的事件会从队列中删除
			for (int n = fileQueue.size(); n > 0 && fileQueue.size() == n; n--) {
				uploadEvent(fileQueue.peek());
			}
		}
	}

	public void uploadEvent(EventInfo event) {
		if (event == null) {
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
					eventId + "获取事件失败，该事件无法上传！");
		} else {
			if (!ConfigReader.isConnect(context)) {
				// While offline, only non-persist events other than _TB_Push and _TB_OnlineParams_
				// are queued; those two are dropped. In persist mode the head stays in the queue
				// untouched.
				if (!persist && !event.getEventID().equals("_TB_Push")
						&& !event.getEventID().equals("_TB_OnlineParams_")) {
					LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
							"当前网络不可用，请检查网络后重试！");
					if (fileQueue == null) {
						LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
								"没找到持久化文件，可能是初始化失败，故该次事件无法保存！");
					} else {
						fileQueue.add(event);
					}
				}

			} else {
				// 得到Http Connection
				try {
					HttpURLConnection httpConnection = null;
					// _TB_Push is a GET with an application/json type. Everything else is a POST
					// with the encrypted body as text/plain.
					if ("_TB_Push".equals(event.getEventID())) {
						httpConnection = ConnectHelper.getConnect(new URL(event.getUrl()),
								event.getHttpHead(), event.getHttpContent(),
								"GET", "application/json");
					} else {
						if (event.getEventID() != null
								&& event.getUrl() != null) {
							LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
									event.getEventID() + "事件的URL是："
											+ event.getUrl());
						}
						httpConnection = ConnectHelper.getConnect(new URL(event.getUrl()),
								event.getHttpHead(), event.getHttpContent(),
								"POST", "text/plain");
					}

					// 上传数据
					int responseCode = httpConnection.getResponseCode();
					LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
							event.getEventID() + "事件的返回码是：" + responseCode);
					switch (responseCode) {
					case HttpURLConnection.HTTP_OK: {
						// remove drops the head, which in a persist run is the entry just peeked.
						if (persist) {
							fileQueue.remove();
						}
						if ("_TB_Push".equals(event
								.getEventID())) {
							saveLastUpdateTime();
							saveUpdateInfo(Converter.toString(
									httpConnection.getInputStream(), "UTF-8"));
							TBLogger.checkUpdate(context, appId, channelId, isSandboxMode);
						}
						if ("_TB_OnlineParams_"
								.equals(event.getEventID())) {
							// If the body is not valid JSON, this throws into the outer catch.
							// onlineParamsInited and the callback are then skipped.
							saveUpdateOnlineParams(new JSONObject(Converter
									.toString(httpConnection.getInputStream(),
											"UTF-8")));
							saveLastUpdateTime();
							SPHelper.saveData(context,
									"Logger_" + appId,
									"onlineParamsInited", "yes",
									Context.MODE_PRIVATE);
							if (callback != null) {
								callback.requestComplete(getOnlParams());
							}
						}
						break;
					}
					// The parameters were rejected, so the entry is dropped so it cannot block the
					// queue. For _TB_runtime, a 400 also restarts _TB_StartTime and clears the
					// stored pause time.
					case HttpURLConnection.HTTP_BAD_REQUEST: {
						// 说明日志参数不正确，从持久化文件中删除该条日志。
						if (persist) {
							fileQueue.remove();
						}
						if ("_TB_runtime".equals(event
								.getEventID())) {
							TBLogger.saveTime(context, appId, "_TB_StartTime");
							SPHelper.clearData(context,
									"_TB_Pause_Time"
											+ appId,
									Context.MODE_PRIVATE);
						}
						break;
					}
					case HttpURLConnection.HTTP_NOT_FOUND: {
						// For a 404, any stored update info is cleared and mUpdateFromOpenToClose
						// is set.
						if ("_TB_Push".equals(event
								.getEventID())) {
							saveLastUpdateTime();
							SPHelper.clearData(context,
									"_TB_UPDATE_INFO_" + appId,
									Context.MODE_PRIVATE);
							TBLogger.mUpdateFromOpenToClose = true;
						}
						break;
					}
					// Nothing new came back. The callback receives the online params stored
					// earlier.
					case HttpURLConnection.HTTP_NOT_MODIFIED: {
						if ("_TB_Push".equals(event
								.getEventID())) {
							saveLastUpdateTime();
							TBLogger.checkUpdate(context, appId, channelId, isSandboxMode);
						}
						if ("_TB_OnlineParams_"
								.equals(event.getEventID()) && callback != null) {
							callback.requestComplete(getOnlParams());
						}
						break;
					}
					// Any other code leaves a persisted entry in the queue, and that ends the
					// drain loop.
					default:
						break;
					}
				} catch (Exception e) {
					// This log uses the task's eventId, not the event's ID. In a persist run those
					// can differ.
					LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
							eventId + "事件参数不正确导致联网失败，该次事件上传失败！");
					e.printStackTrace();
				}
			}
		}
	}
}
