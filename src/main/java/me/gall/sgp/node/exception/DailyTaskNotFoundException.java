/*
 * SgpException subtype for a missing daily task. Each constructor passes its arguments to the
 * SgpException constructor of the same shape, so the code defaults to 0 unless it is given
 * explicitly.
 */
package me.gall.sgp.node.exception;

public class DailyTaskNotFoundException extends SgpException {

	private static final long serialVersionUID = 1L;

	public DailyTaskNotFoundException() {
		super();
	}

	public DailyTaskNotFoundException(String message) {
		super(message);
	}

	public DailyTaskNotFoundException(String message, int code) {
		super(message, code);
	}

	public DailyTaskNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public DailyTaskNotFoundException(Throwable cause) {
		super(cause);
	}

}
