/*
 * Checked SgpException subtype for a count limit. Each constructor forwards directly, and getCode
 * returns 0 unless a code was passed in or set later.
 */
package me.gall.sgp.node.exception;

/**
 * 次数限制
 */
public class TotalLimitException extends SgpException {

	private static final long serialVersionUID = 1L;

	public TotalLimitException() {
		super();
	}

	public TotalLimitException(String message) {
		super(message);
	}

	public TotalLimitException(String message, int code) {
		super(message, code);
	}

	public TotalLimitException(String message, Throwable cause) {
		super(message, cause);
	}

	public TotalLimitException(Throwable cause) {
		super(cause);
	}

}
