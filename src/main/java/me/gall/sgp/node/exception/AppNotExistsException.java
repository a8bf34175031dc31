/*
 * SgpException subtype for a missing app. Every constructor delegates directly, and only the
 * message-and-code form gives the code a value other than 0.
 */
package me.gall.sgp.node.exception;

public class AppNotExistsException extends SgpException {

	private static final long serialVersionUID = 1L;

	public AppNotExistsException() {
		super();
	}

	public AppNotExistsException(String message) {
		super(message);
	}

	public AppNotExistsException(String message, int code) {
		super(message, code);
	}

	public AppNotExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppNotExistsException(Throwable cause) {
		super(cause);
	}

}
