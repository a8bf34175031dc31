package io.tb;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events for one app id. The host activity must forward onResume and onPause so that
 * running time is tracked.
 */
public interface Logger {
	public abstract void send(String eventName);
	
	/**
	 * 
	 * @param eventName 事件名称
	 * @param eventLabel 事件标签
	 */
	public abstract void send(String eventName, Map<String, String> eventLabel);

	public abstract Context getContext();

	//公共方法
	public abstract void finish();

	/**
	 * 当app所在activity执行onResume方法时，调用该方法
	 * @param context 当前activity
	 */
	public abstract void onResume(Context context);

	/**
	 * 当app所在activity执行onPause方法时，调用该方法
	 * @param context 当前activity
	 */
	public abstract void onPause(Context context);

	public abstract void init();
	
	/**
	 * 获取用户表征
	 * @param context
	 */
	public abstract String getUUID(Context context);
	
	public abstract boolean isSandboxMode();
	
	public abstract boolean hasOfflineData();
	
	public abstract void syncOfflineData();
	
	/**
	 * 提交异常信息
	 * @param map
	 */
	public abstract void sendException(HashMap<String, String> map);
	
	public abstract void joinForUUID();

	/**
	 * 设置在线参数获取回调接口
	 * @param callback
	 */
	public abstract void setOnlineParamCallback(
		OnlineParamCallback callback
	);
	
	/**
	 * 在线参数回调接口
	 */
	public abstract interface OnlineParamCallback {
		/**
		 * Receives the fetched parameter map. requestError is called instead when the request
		 * fails.
		 */
		public abstract void requestComplete(Map<String, String> paramMap);
		public abstract void requestError();
	}
}
