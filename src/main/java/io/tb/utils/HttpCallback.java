package io.tb.utils;

import java.util.Map;

/**
 * 联网结果回调接口
 */
public interface HttpCallback {
	public abstract void response(int state, String result);

	public abstract void requestComplete(Map<String, String> result);

	public abstract void requestError();

	public abstract void exception(Exception e);
}
