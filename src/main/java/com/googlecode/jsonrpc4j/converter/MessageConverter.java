package com.googlecode.jsonrpc4j.converter;

import com.googlecode.jsonrpc4j.JsonRpcRequestObject;
import com.googlecode.jsonrpc4j.JsonRpcResponseObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Wraps the JSON processing.
 */
public interface MessageConverter {

	/**
	 * Reads the response
	 *
	 * @param returnType the type to convert the result to
	 * @param data the input
	 * @return the response object
	 * @throws IOException on error
	 */
	JsonRpcResponseObject read(Type returnType, InputStream data) throws IOException;

    /**
     * Serializes an object to a JSON string.
     *
     * @param obj the object
     * @return the JSON string
     * @throws UnsupportedEncodingException on encoding error
     */
	String toJsonString(Object obj) throws UnsupportedEncodingException;

    /**
	 * Writes the request
	 *
	 * @param output  the output stream
	 * @param request the request
	 * @throws IOException on error
	 */
	void write(OutputStream output, JsonRpcRequestObject request) throws IOException;
}
