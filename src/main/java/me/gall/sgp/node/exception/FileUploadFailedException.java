/*
 * SgpException subtype. The no-argument constructor implicitly calls super(), which leaves the
 * message null and the code 0.
 */
package me.gall.sgp.node.exception;

public class FileUploadFailedException extends SgpException {

	private static final long serialVersionUID = 1L;

	public FileUploadFailedException() {
	}

	public FileUploadFailedException(String message) {
		super(message);
	}
}
