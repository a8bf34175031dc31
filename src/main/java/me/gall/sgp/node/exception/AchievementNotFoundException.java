/*
 * Checked SgpException subtype for a missing achievement. Each constructor forwards to the
 * SgpException constructor of the same shape, so getCode reports 0 unless it is built with a code
 * or setCode is called.
 */
package me.gall.sgp.node.exception;

public class AchievementNotFoundException extends SgpException {

	private static final long serialVersionUID = 1L;

	public AchievementNotFoundException() {
		super();
	}

	public AchievementNotFoundException(String message) {
		super(message);
	}

	public AchievementNotFoundException(String message, int code) {
		super(message, code);
	}

	public AchievementNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public AchievementNotFoundException(Throwable cause) {
		super(cause);
	}

}
