/*
 * Checked SgpException subtype forwarding all five constructor shapes. Only the message-and-code
 * form or setCode assigns the code; otherwise getCode returns 0.
 */
package me.gall.sgp.node.exception;

public class InvalidStateException extends SgpException {

	private static final long serialVersionUID = 1L;

	public InvalidStateException() {
		super();
	}

	public InvalidStateException(String message) {
		super(message);
	}

	public InvalidStateException(String message, int code) {
		super(message, code);
	}

	public InvalidStateException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidStateException(Throwable cause) {
		super(cause);
	}

}
