package com.googlecode.jsonrpc4j;

import java.io.IOException;

/**
 * Indicates the stream has ended and no more calls can be made.
 */
public class StreamEndedException extends IOException {

	/**
	 * Instantiates a new stream ended exception.
	 */
	public StreamEndedException() {
		// Being an IOException, it can be caught ahead of other read failures to tell a finished
		// stream from a broken one.
		super();
	}

	/**
	 * Instantiates a new stream ended exception.
	 *
	 * @param message
	 *            the message
	 */
	public StreamEndedException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new stream ended exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public StreamEndedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new stream ended exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public StreamEndedException(Throwable cause) {
		super(cause);
	}
}
