package com.googlecode.jsonrpc4j;

/**
 * A JSON-RPC response: what a {@link com.googlecode.jsonrpc4j.converter.MessageConverter} reads.
 * It holds either the result, converted to the expected type, or the server's error.
 */
public class JsonRpcResponseObject {

	private String id;
	private String jsonrpc;
	private Object result;
	private ErrorResolver.JsonError error;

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

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public ErrorResolver.JsonError getError() {
		return error;
	}

	public void setError(ErrorResolver.JsonError error) {
		this.error = error;
	}

	@Override
	public String toString() {
		// A null error prints as null; otherwise it prints its code and message, separated by a
		// space.
		return "JsonRpcResponseObject [id=" + id + ", jsonrpc=" + jsonrpc + ", result=" + result
				+ ", error=" + (error == null ? null : error.getCode() + " " + error.getMessage()) + "]";
	}
}
