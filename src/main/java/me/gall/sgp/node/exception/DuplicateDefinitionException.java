/*
 * Checked SgpException subtype for a repeated definition, and the parent of a deprecated
 * one-constructor subclass. Its constructors forward unchanged, and the code stays 0 unless it is
 * set.
 */
package me.gall.sgp.node.exception;

public class DuplicateDefinitionException extends SgpException {

	private static final long serialVersionUID = 1L;

	public DuplicateDefinitionException() {
		super();
	}

	public DuplicateDefinitionException(String message) {
		super(message);
	}

	public DuplicateDefinitionException(String message, int code) {
		super(message, code);
	}

	public DuplicateDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public DuplicateDefinitionException(Throwable cause) {
		super(cause);
	}

}
