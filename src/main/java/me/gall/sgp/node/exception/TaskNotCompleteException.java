/*
 * SgpException subtype with no-argument, message and cause constructors. Lacking a code
 * constructor, it reports 0 until setCode runs.
 */
package me.gall.sgp.node.exception;

public class TaskNotCompleteException extends SgpException {

	private static final long serialVersionUID = 1L;

	public TaskNotCompleteException() {
		super();
	}

	public TaskNotCompleteException(String message) {
		super(message);
	}

	public TaskNotCompleteException(Throwable cause) {
		super(cause);
	}

}
