package com.googlecode.jsonrpc4j;

/**
 * A JSON-RPC request: what a {@link com.googlecode.jsonrpc4j.converter.MessageConverter} writes.
 */
public class JsonRpcRequestObject {

	private String id;
	/**
	 * Defaults to JsonRpcConstants.JSON_RPC_VERSION, so callers need not set it; setJsonrpc
	 * overrides it.
	 */
	private String jsonrpc = JsonRpcConstants.JSON_RPC_VERSION;
	private String method;
	private Object params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJsonrpc() {
		return jsonrpc;
	}

	public void setJsonrpc(String jsonrpc) {
		this.jsonrpc = jsonrpc;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}
}
