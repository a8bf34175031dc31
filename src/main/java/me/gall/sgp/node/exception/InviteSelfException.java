/*
 * SgpException subtype whose constructors delegate unchanged to SgpException. A code is stored
 * only via the message-and-code constructor or setCode, and is 0 otherwise.
 */
package me.gall.sgp.node.exception;

public class InviteSelfException extends SgpException {

	private static final long serialVersionUID = 1L;

	public InviteSelfException() {
		super();
	}

	public InviteSelfException(String message) {
		super(message);
	}

	public InviteSelfException(String message, int code) {
		super(message, code);
	}

	public InviteSelfException(String message, Throwable cause) {
		super(message, cause);
	}

	public InviteSelfException(Throwable cause) {
		super(cause);
	}

}
