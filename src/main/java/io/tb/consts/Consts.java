/*
 * Holds the shared constants: the _TB-prefixed key strings, the stored-event count, the version
 * string and the two server addresses. Field initializers run in textual order, so both addresses
 * first get their literal values. The static block then replaces both with the tb.server system
 * property, which falls back to a local address when unset.
 */
package io.tb.consts;

/**
 * 常量工具类
 * 
 *
 * 
 */

public class Consts {
	public static final String _TB_UUIDS = "_TB_Uuids";
	public static final String _TB_APPIDS = "_TB_AppIds";

	public static final String _TB_UPDATE_INFO = "_TB_UPDATE_INFO";

	public static final String _TB_PAUSE_TIME = "_TB_Pause_Time";
	public static final String _TB_PUSH = "_TB_Push";
	public static final String _TB_RUNTIMES = "_TB_runtime";
	public static final String _TB_JOIN = "_TB_regist";
	public static final String _TB_LAUNCH = "_TB_launch";
	public static final String _TB_SURVIVE = "_TB_survive";
	public static final String _TB_CRASH = "_TB_crash";
	public static final String _TB_OL_PARAMS = "_TB_OLParams";
	public static final String _TB_ONLINE_PARAMS = "_TB_OnlineParams_";

	public static final String _TB_START_TIME = "_TB_StartTime";
	public static final String _TB_END_TIME = "_TB_EndTime";
	public static final String _TB_DATE = "_TB_Date";
	public static final String _TB_TIME = "_TB_Time";
	public static final String _TB_LAST_UPDATE_TIME = "_TB_LastUpdateTime";

	public static final String _TB_FIRST_LAUNCH = "isFirstLauch";
	public static final String _TB_ISONRESUMED = "isOnResumed";

	public static final int saveEventCount = 1000;
	public static final String TB_VERSION = "2.1.2";
	// 默认http请求地址
	public static  String URL_TB = "http://analytics.example/";
	// 测试地址
	public static  String URL_TB_TEST = "http://test.staging.exampl" + getE() + "/collect/";
	// 设置 tb.server（默认本机的替身服务器，见 README）取代以上两个地址
	static { URL_TB = URL_TB_TEST = System.getProperty("tb.server", "http://127.0.0.1:18765/"); }


	
	/**
	 * Supplies one letter of the test address. It is used only while the test field is first
	 * initialized, because the static block overwrites that field right afterwards.
	 */
	public static String getE() {
		return "e";
	}
}
