/*
 * SgpException subtype whose constructors forward to the base class unchanged. The integer code
 * comes from the message-and-code constructor or setCode, and is 0 otherwise.
 */
package me.gall.sgp.node.exception;

public class ClassNotInitException extends SgpException {

	private static final long serialVersionUID = 1L;

	public ClassNotInitException() {
		super();
	}

	public ClassNotInitException(String message) {
		super(message);
	}

	public ClassNotInitException(String message, int code) {
		super(message, code);
	}

	public ClassNotInitException(String message, Throwable cause) {
		super(message, cause);
	}

	public ClassNotInitException(Throwable cause) {
		super(cause);
	}

}
