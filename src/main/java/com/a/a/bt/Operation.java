/*
 * Contract for a running operation: send headers, read the received headers and the response code,
 * or abort.
 */
package com.a.a.bt;

public abstract interface Operation {
	public abstract void deliver(ClientSession connection, HeaderSet reply,
			byte[] ctx);

	public abstract HeaderSet getReceivedHeaders();

	public abstract int getResponseCode();

	public abstract void sendHeaders(HeaderSet headers);

	public abstract void abort();
}
