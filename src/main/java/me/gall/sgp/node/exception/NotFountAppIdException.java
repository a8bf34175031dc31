/*
 * Extends Exception directly rather than SgpException, so handlers catching SgpException miss it,
 * and it carries no code.
 */
package me.gall.sgp.node.exception;

public class NotFountAppIdException extends Exception {
	private static final long serialVersionUID = 4165208010961592917L;

	public NotFountAppIdException() {
		super();
	}

	public NotFountAppIdException(String message) {
		super(message);
	}
}
