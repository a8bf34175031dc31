/*
 * Checked base exception that adds an integer code to the standard message and cause. Every other
 * exception in this package except NotFountAppIdException derives from it.
 */
package me.gall.sgp.node.exception;

public class SgpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0. Only the message-and-code constructor and setCode assign it, and some
	 * subclasses override getCode to report a separate field instead.
	 */
	private int code;

	public SgpException() {
		super();
	}

	public SgpException(String message) {
		super(message);
	}

	public SgpException(String message, int code) {
		super(message);
		this.code = code;
	}

	public SgpException(String message, Throwable cause) {
		super(message, cause);
	}

	public SgpException(Throwable cause) {
		super(cause);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
