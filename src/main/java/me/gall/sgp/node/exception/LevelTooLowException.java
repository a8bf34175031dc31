/*
 * Checked SgpException subtype with five forwarding constructors. getCode returns 0 unless the
 * message-and-code constructor or setCode provided a value.
 */
package me.gall.sgp.node.exception;

public class LevelTooLowException extends SgpException {

	private static final long serialVersionUID = 1L;

	public LevelTooLowException() {
		super();
	}

	public LevelTooLowException(String message) {
		super(message);
	}

	public LevelTooLowException(String message, int code) {
		super(message, code);
	}

	public LevelTooLowException(String message, Throwable cause) {
		super(message, cause);
	}

	public LevelTooLowException(Throwable cause) {
		super(cause);
	}

}
