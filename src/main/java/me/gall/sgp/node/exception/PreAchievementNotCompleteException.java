/*
 * SgpException subtype for acting before a prerequisite achievement is done. Its five constructors
 * mirror SgpException, and only the message-and-code one or a later setCode call gives the code a
 * non-zero value.
 */
package me.gall.sgp.node.exception;

public class PreAchievementNotCompleteException extends SgpException {

	private static final long serialVersionUID = 780886316528634972L;

	public PreAchievementNotCompleteException() {
		super();
	}

	public PreAchievementNotCompleteException(String message) {
		super(message);
	}

	public PreAchievementNotCompleteException(String message, int code) {
		super(message, code);
	}

	public PreAchievementNotCompleteException(String message, Throwable cause) {
		super(message, cause);
	}

	public PreAchievementNotCompleteException(Throwable cause) {
		super(cause);
	}

}
