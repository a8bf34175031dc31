/*
 * SgpException subtype for a task that is already completed. Its five constructors forward
 * unchanged to SgpException, so getCode returns 0 unless the message-and-code constructor or
 * setCode supplied a value.
 */
package me.gall.sgp.node.exception;

public class TaskHasBeenCompletedException extends SgpException {

	private static final long serialVersionUID = 1L;

	public TaskHasBeenCompletedException() {
		super();
	}

	public TaskHasBeenCompletedException(String message) {
		super(message);
	}

	public TaskHasBeenCompletedException(String message, int code) {
		super(message, code);
	}

	public TaskHasBeenCompletedException(String message, Throwable cause) {
		super(message, cause);
	}

	public TaskHasBeenCompletedException(Throwable cause) {
		super(cause);
	}


}
