/*
 * Implements the analytics logger. Each event becomes an EventTask on a single-thread executor, so
 * one logger's uploads run one at a time in the order they were sent. Foreground time is tracked
 * in shared preferences: resume stores a start timestamp, and pause adds the elapsed span to an
 * accumulated runtime and clears the start. Startup and finish upload that total and reset it to
 * zero. init, guarded by a flag, fetches a UUID when none is stored, queues launch, push and
 * storage events and starts a survival service. Static helpers open an update screen when a stored
 * version number is higher than the installed one.
 */
package io.tb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import io.tb.biz.ConfigReader;
import io.tb.biz.EventTask;
import io.tb.biz.JoinForUUIDTask;
import io.tb.biz.SurvivalEventService;
import io.tb.consts.Consts;
import io.tb.utils.HttpCallback;
import io.tb.utils.LogHelper;
import io.tb.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TBLogger implements Logger {
	private Context context;
	private String appId;
	private String channelId;
	private boolean finished;
	private boolean hasInited = false;
	/**
	 * Package-private so LoggerManager's receiver can shut down its temporary loggers; executeTask
	 * replaces it after a shutdown.
	 */
	ExecutorService executorService;
	private boolean isSandboxMode;
	
	/**
	 * Static, so it is shared by all loggers; init resets it to false, and a delayed update screen
	 * opens only while it is still false.
	 */
	public static boolean mUpdateFromOpenToClose = false;  //更新界面从进到出
	
	/**
	 * 查看方式：普通，fullscreen
	 */
	public static final int VIEW_NORMAL =0;
	public static final int VIEW_FULLSCREEN =1;
	public static final int VIEW_DIALOG =2;
	
	/**
	 * 网页类型：FIRSTAPK,URL
	 */
	public static final int URL_TYPE_APK_DOWNLOAD =0;
	public static final int URL_TYPE_WEB_PAGE =1;
	
	
	

	public TBLogger(String appId, Context context) {
		this.appId = appId;
		this.channelId = null;
		this.isSandboxMode = false;
		this.context = context;

		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
	}

	public TBLogger(String appId, String channelId, boolean isSandboxMode, Context context) {
		this.appId = appId;
		this.channelId = channelId;
		this.isSandboxMode = isSandboxMode;
		this.context = context;

		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
	}
	
	
	private static final String TAG = "Logger";

	public void executeTask(Runnable task) {		
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
		
		// A shut-down executor is replaced, so events sent after finish still run instead of being
		// rejected.
		if (executorService.isShutdown() || executorService.isTerminated()) {
			executorService = Executors.newSingleThreadExecutor();
		}

		executorService.execute(task);
	}
	
	public static void checkUpdate(final Context context,final  String appId,final String channelId,final boolean isSandboxMode){
		
		
		// Update settings are stored as strings, with version and delay defaulting to "0", so an
		// app with no saved update info shows nothing. A value that is not numeric makes
		// Integer.valueOf throw NumberFormatException.
		final int updateVersionCode = Integer.valueOf(SPHelper.getData(context, "_TB_UPDATE_INFO_" + appId, "VERSION", "0", Context.MODE_PRIVATE));
		// 获取当前版本号
		int currentVersionCode;
		try {
			currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX,TAG,"检查更新操作，获取版本号出现异常，该次不执行更新操作！");
			e.printStackTrace();
			// The fallback of 1 means a stored update version of 2 or more still opens the update
			// screen.
			currentVersionCode = 1; 
		} 
		// 版本号大于当前版本号，需要更新
		if (updateVersionCode > currentVersionCode){
			
			
			// DELAY is counted in seconds: a value of 5 schedules the screen 5000 ms later, and
			// zero or less opens it at once.
			int updateDelay = Integer.valueOf(SPHelper.getData(context, "_TB_UPDATE_INFO_" + appId, "DELAY", "0", Context.MODE_PRIVATE));
			
			if (updateDelay > 0){ // 延迟更新
				final Timer timer = new Timer();
				timer.schedule(new TimerTask(){
					public void run(){
						// The task runs only once, and cancelling the timer from inside it lets
						// the timer thread end after this run.
						timer.cancel();
						if (!mUpdateFromOpenToClose){
							// 延迟更新操作
							showUpdateActivity(context,appId,channelId,isSandboxMode);
						}
					}
				}, updateDelay * 1000);
				
				
			}
			
		
			else{
				showUpdateActivity(context,appId,channelId,isSandboxMode);
			}
		}
		
	}

	/**
	 * 获取保存的时间
	 * 
	 * @param appId
	 *            appId
	 * @param key
	 *            字段名称
	 * @return 指定时间
	 */
	public static long getTime(Context context, String appId, String key) {
		// The key names the preference file and the app ID names the entry, so each kind of time
		// has its own file; -1 means nothing is stored.
		return SPHelper.getData(context, key, appId, -1L, Context.MODE_PRIVATE);
	}

	public static String getUUID(
		Context context,
		String appId, 
		String channelId,
		boolean isSandboxMode
	) {
		// The stored UUID is returned at once and is empty on first use. A background
		// JoinForUUIDTask starts only while its isRunning flag is false, so a new value shows up
		// only on a later call.
		String uuid = SPHelper.getData(context, "_TB_Uuids", appId, "", Context.MODE_PRIVATE);
		if ("".equals(uuid)) {
			if (!JoinForUUIDTask.isRunning) {
				Runnable command = new JoinForUUIDTask(
					context,
					appId, 
					channelId,
					isSandboxMode
				);

				new Thread(command).start();
			}
		}

		return uuid;
	}

	/**
	 * 暂停时累加本次运行时长
	 */
	private void pauseRuntime() {
		long runtime = TBLogger.getTime(context, appId, "_TB_runtime");
		long startTime = TBLogger.getTime(context, appId, "_TB_StartTime");
		// A start of -1 means no session is open, so a pause with no resume before it adds
		// nothing. Example: runtime 4000, start 10000 and now 13000 save a runtime of 7000, then
		// the start is reset to -1.
		if (startTime != -1) {
			long endTime = ConfigReader.getTimeStamp();
			long difference = endTime - startTime;
			runtime = runtime + difference;

			// A total of zero or less is not written back.
			if (runtime > 0){ //如果有时间差，则保存时间
				TBLogger.saveTime(context, appId, "_TB_runtime", runtime);
			}
			TBLogger.saveTime(context, appId, "_TB_StartTime", -1);
		}
	}

	private void resumeRuntime() {
		TBLogger.saveTime(context, appId, "_TB_StartTime");
	}

	public static void saveTime(Context context, String appId, String key) {
		saveTime(context, appId, key, ConfigReader.getTimeStamp());
	}

	public static void saveTime(Context context, String appId, String key, long value) {
		SPHelper.saveData(context, key, appId, value, Context.MODE_PRIVATE);
		LogHelper.showDebug(
			LogHelper.LOG_TYPE.SANDBOX, TAG, "保存" + key + "类型的时间是：" + value
		);
	}

	
	private static void setIntent(Intent intent,Context context,String appId, String channelId,boolean isSandboxMode){
		
		SharedPreferences sp=SPHelper.getSharedPreferences(context, "_TB_UPDATE_INFO_"+appId,Context.MODE_PRIVATE);
		
		intent.putExtra("Title",sp.getString("TITLE","Untitled"));
		// VIEW and URL_TYPE are stored as text and parsed to ints, defaulting to normal view and
		// web page; FORCE defaults to true.
		intent.putExtra("View", Integer.parseInt(sp.getString("VIEW",String.valueOf((VIEW_NORMAL)))));
		intent.putExtra("Content",sp.getString("CONTENT",""));
		intent.putExtra("URL_Type", Integer.parseInt(sp.getString("URL_TYPE",String.valueOf((URL_TYPE_WEB_PAGE)))));
		intent.putExtra("URL",sp.getString("URL",Consts.URL_TB));
		intent.putExtra("Version",sp.getString("VERSION","1"));
		intent.putExtra("Force",Boolean.valueOf(sp.getString("FORCE",String.valueOf(true))));
		intent.putExtra("AppId",appId);
		intent.putExtra("ChannelId",channelId);
		intent.putExtra("SandboxMode",isSandboxMode);
		
	}
	
	private static void  showUpdateActivity(Context context,String appId, String channelId,boolean isSandboxMode){
		// 更新操作
		Intent intent = new Intent();

		setIntent(intent,context,appId,channelId,isSandboxMode);

		// NEW_TASK lets startActivity work when the context is not an activity. CLEAR_TOP and
		// SINGLE_TOP reuse an update screen already on top instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.setClass(context, TBUpdateActivity.class);

		context.startActivity(intent);
	}
	/**
	 * 上传上次累计的运行时长，并记录本次启动时间
	 */
	private void startRuntime() {
		// Order matters: the runtime left from an earlier session is uploaded and zeroed before
		// the new start time is stored.
		uploadRuntime();
		TBLogger.saveTime(context, appId, "_TB_StartTime");
	}

	/**
	 * 开启生存时间服务
	 */
	private void startSurvivalService() {
		Intent intent = new Intent(context, SurvivalEventService.class);
		intent.putExtra("appId", appId);
		intent.putExtra("channelId", channelId);
		intent.putExtra("isSandBoxMode", isSandboxMode);
		context.startService(intent);
	}

	private void uploadRuntime() {
		long runtime = TBLogger.getTime(context, appId, "_TB_runtime");
		if (runtime > 0){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject().put("runtime", String.valueOf(runtime));
				uploadEvent("_TB_runtime", jsonObject, false, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The runtime is reset to 0 no matter what happened above, including when building the
		// JSON failed.
		TBLogger.saveTime(context, appId, "_TB_runtime", 0);
	}

	public void finish() {
		// The flag makes the runtime flush and the executor shutdown happen only once. Every call
		// still clears LoggerManager's whole map, including loggers for other app IDs.
		if (!finished) {
			pauseRuntime();
			uploadRuntime();
			executorService.shutdown();
			finished = true;
		}

		LoggerManager.clear();
		LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "调用finish方法清空数据！");
	}

	public Context getContext() {
		return this.context;
	}

	public String getUUID(Context context){	
		return getUUID(
			context, 
			appId, 
			channelId, 
			isSandboxMode
		);
	}

	public boolean hasOfflineData() {
		return false;
	}

	public void init() {
		if (!this.hasInited) {
			String uuid = getUUID(context);
			// With no stored UUID, joinForUUID starts a task unconditionally, on top of any task
			// already started inside getUUID.
			if (uuid == null || "".equals(uuid)){
				joinForUUID();
			}
			
			// Queued in this order: launch, push, then a nameless storage event; the update flag
			// is reset between the first two.
			uploadEvent("_TB_launch", null, false, null);
			TBLogger.mUpdateFromOpenToClose = false;
			uploadEvent("_TB_Push", null, false, null);
			uploadEvent(null, null, true, null);
			startSurvivalService();
			startRuntime();
			
			
			

			// Set last, so a second init on the same object does nothing.
			hasInited = true;
		}
	}

	public boolean isSandboxMode() {
		return isSandboxMode;
	}

	public void joinForUUID() {
		Runnable command = new JoinForUUIDTask(
			context,
			appId, 
			channelId,
			isSandboxMode
		);

		new Thread(command).start();
	}

	public void onPause(Context context) {
		LogHelper.showDebug(
			LogHelper.LOG_TYPE.SANDBOX,
			TAG,
			"有效执行了onPause(),当前AppId是：" + appId
		);
		
		pauseRuntime();
	}

	public void onResume(Context context) {
		LogHelper.showDebug(
			LogHelper.LOG_TYPE.SANDBOX,
			TAG,
			"有效执行了onResume(),当前AppId是：" + appId
		);
		
		resumeRuntime();
		
	}

	public void send(String eventName) {
		send(eventName, null);
	}

	public void send(String eventName, Map<String, String> eventLabel) {
		JSONObject jsonObject = new JSONObject();

		// A null map sends an empty JSON object. A null key makes JSONObject.put throw, and then
		// the whole event is dropped.
		if (eventLabel != null) {
			Set<String> keys = eventLabel.keySet();

			for (String key : keys) {
				try {
					jsonObject.put(key, eventLabel.get(key));
				} catch (JSONException e) {
					LogHelper.showDebug(
						LogHelper.LOG_TYPE.SANDBOX,
						TAG,
						eventName + "事件的Map值不正确导致上次传失败！"
					);
					
					e.printStackTrace();
					return;
				}
			}
		}

		uploadEvent(eventName, jsonObject, false, null);
	}

	public void sendException(HashMap<String, String> map) {
		// Crash reports are sent as an ordinary event named _TB_crash.
		send("_TB_crash", map);
	}

	/**
	 * 发送事件
	 * @param eventName 事件名称
	 * @param eventLabel JSON格式的事件标签
	 * @param isStorageEvent 事件是否为补发事件
	 * @param callback 回调函数
	 */
	public void uploadEvent(
		String eventName, 
		JSONObject eventLabel,
		boolean isStorageEvent, 
		HttpCallback callback
	) {	
		// Only builds the task; the upload runs later on the executor thread, and the callback is
		// handed to the task.
		EventTask task = new EventTask(
			context,
			appId,
			channelId,
			eventName, 
			eventLabel, 
			isSandboxMode,
			isStorageEvent, 
			callback
		);

		executeTask(task);
	}

	public void setOnlineParamCallback(
		final Logger.OnlineParamCallback callback
	) {
		// A null callback sends nothing. Otherwise the request goes out as an event, its success
		// and error results are forwarded, and raw responses and exceptions are ignored.
		if (callback != null) {
			HttpCallback httpCallback = new HttpCallback() {
				@Override
				public void response(int state, String result) {
				}

				@Override
				public void requestComplete(Map<String, String> result) {
					callback.requestComplete(result);
				}

				@Override
				public void requestError() {
					callback.requestError();
				}

				@Override
				public void exception(Exception e) {
				}
			};

			uploadEvent("_TB_OnlineParams_", null, false, httpCallback);
		}
	}

	@Override
	public void syncOfflineData() {
		// 目前尚未实现离线数据功能
	}

}
