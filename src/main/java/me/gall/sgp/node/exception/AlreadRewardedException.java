/*
 * Checked SgpException subtype with no-argument, message and cause constructors. None of them
 * takes a code, so getCode returns 0 until setCode assigns one.
 */
package me.gall.sgp.node.exception;

public class AlreadRewardedException extends SgpException {


	private static final long serialVersionUID = 6246357130167244708L;


	public AlreadRewardedException() {
		super();
	}


	public AlreadRewardedException(String message) {
		super(message);
	}


	public AlreadRewardedException(Throwable cause) {
		super(cause);
	}



}
