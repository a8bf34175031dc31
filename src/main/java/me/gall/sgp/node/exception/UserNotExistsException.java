/*
 * SgpException subtype for a missing user. All five constructors delegate to SgpException, so the
 * code defaults to 0 unless it is given at construction or set afterwards.
 */
package me.gall.sgp.node.exception;

public class UserNotExistsException extends SgpException {

	private static final long serialVersionUID = 1L;

	public UserNotExistsException() {
		super();
	}

	public UserNotExistsException(String message) {
		super(message);
	}

	public UserNotExistsException(String message, int code) {
		super(message, code);
	}

	public UserNotExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserNotExistsException(Throwable cause) {
		super(cause);
	}

}
