package com.googlecode.jsonrpc4j;

import java.util.logging.Level;

/**
 * The Interface JsonRpcConstants.
 */
public interface JsonRpcConstants {

	/** The Constant JSON_RPC_VERSION. */
	String JSON_RPC_VERSION = "2.0";

	/**
	 * JSON-RPC header name of signature.
	 */
	String HEADER_NAME_OF_SIGNATURE = "X-SGT-Sign";

	/**
	 * JSON-RPC header name of token.
	 */
	String HEADER_NAME_OF_TOKEN = "X-SGT-Token";

	/**
	 * JSON-RPC version 2.1.
	 */
	String JSON_RPC_VERSION_2_1 = "2.1";

	/** The default log level. */
	Level DEFAULT_LOG_LEVEL = Level.FINE;

	/** The Content-Type of JSON-RPC response. */
	String JSONRPC_RESPONSE_CONTENT_TYPE = "application/json-rpc";

}
