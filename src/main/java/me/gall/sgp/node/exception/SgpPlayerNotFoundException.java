/*
 * SgpException subtype for a missing player. Unlike its siblings, the no-argument form supplies a
 * default message, and no constructor takes a code.
 */
package me.gall.sgp.node.exception;

public class SgpPlayerNotFoundException extends SgpException {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses a fixed text so that a bare throw still carries a non-null message.
	 */
	public SgpPlayerNotFoundException() {
		super("角色不存在！");
	}

	public SgpPlayerNotFoundException(String message) {
		super(message);
	}

	public SgpPlayerNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public SgpPlayerNotFoundException(Throwable cause) {
		super(cause);
	}

}
