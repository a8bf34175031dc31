package com.googlecode.jsonrpc4j;

import java.io.IOException;

/**
 * The Class HttpException.
 */
public class HttpException extends RuntimeException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new http exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public HttpException(final String message, final IOException cause) {
		// The cause must be an IOException, so this carries only I/O failures, rethrown as an
		// unchecked exception.
		super(message, cause);
	}

}
