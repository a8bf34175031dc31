/*
 * SgpException subtype built only from a message or a cause. There is no no-argument constructor,
 * and the code defaults to 0.
 */
package me.gall.sgp.node.exception;

public class DeleteFileFailedException extends SgpException {

	private static final long serialVersionUID = 1L;

	public DeleteFileFailedException(String message) {
		super(message);
	}

	public DeleteFileFailedException(Throwable cause) {
		super(cause);
	}

}
