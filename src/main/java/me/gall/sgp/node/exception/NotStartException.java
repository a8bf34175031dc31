/*
 * SgpException subtype mirroring all five base constructors. Only the message-and-code constructor
 * or setCode gives getCode a value other than 0.
 */
package me.gall.sgp.node.exception;

public class NotStartException extends SgpException {

	private static final long serialVersionUID = 1L;

	public NotStartException() {
		super();
	}

	public NotStartException(String message) {
		super(message);
	}

	public NotStartException(String message, int code) {
		super(message, code);
	}

	public NotStartException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotStartException(Throwable cause) {
		super(cause);
	}

}
