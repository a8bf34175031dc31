package me.gall.sgp.sdk.service;

/**
 * Returns nothing, so the caller never learns whether the report arrived.
 */
public interface ErrorReportService {

	/**
	 * @param title 错误标题
	 * @param message 错误信息
	 * @param stackTrace 错误堆栈
	 * @param extra 额外录入信息
	 */
	void sendErrorReport(String title, String message, String stackTrace, String extra);
}
