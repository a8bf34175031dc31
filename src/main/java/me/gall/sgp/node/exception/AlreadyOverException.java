/*
 * Checked SgpException subtype whose five constructors mirror SgpException. A code is set only
 * through the message-and-code constructor or setCode; otherwise getCode returns 0.
 */
package me.gall.sgp.node.exception;

public class AlreadyOverException extends SgpException {

	private static final long serialVersionUID = 1L;

	public AlreadyOverException() {
		super();
	}

	public AlreadyOverException(String message) {
		super(message);
	}

	public AlreadyOverException(String message, int code) {
		super(message, code);
	}

	public AlreadyOverException(String message, Throwable cause) {
		super(message, cause);
	}

	public AlreadyOverException(Throwable cause) {
		super(cause);
	}

}
