/*
 * Checked SgpException subtype with five constructors that forward unchanged. getCode returns 0
 * unless the message-and-code form or setCode supplied a code.
 */
package me.gall.sgp.node.exception;

public class OverdueException extends SgpException {

	private static final long serialVersionUID = 1L;

	public OverdueException() {
		super();
	}

	public OverdueException(String message) {
		super(message);
	}

	public OverdueException(String message, int code) {
		super(message, code);
	}

	public OverdueException(String message, Throwable cause) {
		super(message, cause);
	}

	public OverdueException(Throwable cause) {
		super(cause);
	}

}
