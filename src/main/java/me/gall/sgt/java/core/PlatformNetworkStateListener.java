package me.gall.sgt.java.core;

/**
 * 检查网络状态是否可用监控器
 */
public interface PlatformNetworkStateListener {

	/**
	 * 网络是否可用
	 *
	 * @return 是否能链接到网络
	 */
	boolean hasInternetConnection();
}
