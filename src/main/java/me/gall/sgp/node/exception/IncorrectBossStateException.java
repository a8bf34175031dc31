/*
 * SgpException subtype whose five constructors mirror SgpException one for one. The integer code
 * is non-zero only when it is passed to the message-and-code constructor or later set with
 * setCode.
 */
package me.gall.sgp.node.exception;

public class IncorrectBossStateException extends SgpException {

	private static final long serialVersionUID = 1L;

	public IncorrectBossStateException() {
		super();
	}

	public IncorrectBossStateException(String message) {
		super(message);
	}

	public IncorrectBossStateException(String message, int code) {
		super(message, code);
	}

	public IncorrectBossStateException(String message, Throwable cause) {
		super(message, cause);
	}

	public IncorrectBossStateException(Throwable cause) {
		super(cause);
	}

}
