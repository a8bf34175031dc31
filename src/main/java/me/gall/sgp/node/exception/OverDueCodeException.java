/*
 * SgpException subtype with only no-argument and message constructors; the code stays 0 unless it
 * is set.
 */
package me.gall.sgp.node.exception;

public class OverDueCodeException extends SgpException {

	private static final long serialVersionUID = 1L;

	public OverDueCodeException() {
		super();
	}

	public OverDueCodeException(String message) {
		super(message);
	}

}
