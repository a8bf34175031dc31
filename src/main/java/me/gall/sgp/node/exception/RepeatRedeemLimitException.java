/*
 * Checked SgpException subtype for exceeding a redeem limit. Its constructors forward unchanged to
 * SgpException, and the code is 0 unless the message-and-code form or setCode assigns it.
 */
package me.gall.sgp.node.exception;

public class RepeatRedeemLimitException extends SgpException {

	private static final long serialVersionUID = 1L;

	public RepeatRedeemLimitException() {
		super();
	}

	public RepeatRedeemLimitException(String message) {
		super(message);
	}

	public RepeatRedeemLimitException(String message, int code) {
		super(message, code);
	}

	public RepeatRedeemLimitException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepeatRedeemLimitException(Throwable cause) {
		super(cause);
	}

}
