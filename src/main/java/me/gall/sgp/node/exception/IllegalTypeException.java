/*
 * SgpException subtype with no-argument, message and cause constructors. None takes a code, so
 * getCode returns 0 until setCode runs.
 */
package me.gall.sgp.node.exception;

public class IllegalTypeException extends SgpException {

	private static final long serialVersionUID = 1L;

	public IllegalTypeException() {
		super();
	}

	public IllegalTypeException(String message) {
		super(message);
	}

	public IllegalTypeException(Throwable cause) {
		super(cause);
	}

}
