/*
 * Checked SgpException subtype with the full set of five forwarding constructors. getCode returns
 * 0 unless the message-and-code constructor or setCode supplied a value.
 */
package me.gall.sgp.node.exception;

public class CoolingDownException extends SgpException {

	private static final long serialVersionUID = -2836559557054180557L;

	public CoolingDownException() {
		super();
	}

	public CoolingDownException(String message) {
		super(message);
	}

	public CoolingDownException(String message, int code) {
		super(message, code);
	}

	public CoolingDownException(String message, Throwable cause) {
		super(message, cause);
	}

	public CoolingDownException(Throwable cause) {
		super(cause);
	}}
