/*
 * SgpException subtype for a user that already exists. Its constructors mirror SgpException, and
 * only the message-and-code one or setCode assigns a non-zero code.
 */
package me.gall.sgp.node.exception;

public class UserExistsException extends SgpException {

	private static final long serialVersionUID = 1L;

	public UserExistsException() {
		super();
	}

	public UserExistsException(String message) {
		super(message);
	}

	public UserExistsException(String message, int code) {
		super(message, code);
	}

	public UserExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserExistsException(Throwable cause) {
		super(cause);
	}

}
