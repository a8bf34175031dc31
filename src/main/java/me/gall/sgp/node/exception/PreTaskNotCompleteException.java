/*
 * SgpException subtype for acting before a prerequisite task is finished. Each constructor
 * delegates to the SgpException constructor of the same shape, and the code stays 0 unless it is
 * passed in or set afterwards.
 */
package me.gall.sgp.node.exception;

public class PreTaskNotCompleteException extends SgpException {

	private static final long serialVersionUID = 780886316528634972L;

	public PreTaskNotCompleteException() {
		super();
	}

	public PreTaskNotCompleteException(String message) {
		super(message);
	}

	public PreTaskNotCompleteException(String message, int code) {
		super(message, code);
	}

	public PreTaskNotCompleteException(String message, Throwable cause) {
		super(message, cause);
	}

	public PreTaskNotCompleteException(Throwable cause) {
		super(cause);
	}

}
