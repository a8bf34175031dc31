/*
 * SgpException subtype for an insufficient balance. Each constructor forwards to the matching
 * SgpException constructor, so the code stays 0 unless it is given at construction or through
 * setCode.
 */
package me.gall.sgp.node.exception;

public class NotEnoughMoneyException extends SgpException {

	private static final long serialVersionUID = 6201176384430013589L;

	public NotEnoughMoneyException() {
		super();
	}

	public NotEnoughMoneyException(String message) {
		super(message);
	}

	public NotEnoughMoneyException(String message, int code) {
		super(message, code);
	}

	public NotEnoughMoneyException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotEnoughMoneyException(Throwable cause) {
		super(cause);
	}

}
