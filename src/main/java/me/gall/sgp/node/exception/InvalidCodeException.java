/*
 * SgpException subtype with only no-argument and message constructors; its code defaults to 0.
 */
package me.gall.sgp.node.exception;

public class InvalidCodeException extends SgpException {

	private static final long serialVersionUID = 1L;

	public InvalidCodeException() {
		super();
	}

	public InvalidCodeException(String message) {
		super(message);
	}

}
