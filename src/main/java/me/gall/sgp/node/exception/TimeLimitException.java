/*
 * SgpException subtype with the five standard forwarding constructors. The integer code is set
 * only through the message-and-code form or setCode; otherwise it is 0.
 */
package me.gall.sgp.node.exception;

/**
 * 期待在期限之内
 */
public class TimeLimitException extends SgpException {

	private static final long serialVersionUID = 1L;

	public TimeLimitException() {
		super();
	}

	public TimeLimitException(String message) {
		super(message);
	}

	public TimeLimitException(String message, int code) {
		super(message, code);
	}

	public TimeLimitException(String message, Throwable cause) {
		super(message, cause);
	}

	public TimeLimitException(Throwable cause) {
		super(cause);
	}

}
