/*
 * SgpException subtype offering just no-argument and message constructors, leaving the code at 0
 * unless it is set.
 */
package me.gall.sgp.node.exception;

public class InvalidVipStatusException extends SgpException {

	private static final long serialVersionUID = -4112751937238100730L;

	public InvalidVipStatusException() {
		super();
	}

	public InvalidVipStatusException(String message) {
		super(message);
	}
}
