/*
 * SgpException subtype with only no-argument and message constructors, so its code stays 0 unless
 * setCode is called.
 */
package me.gall.sgp.node.exception;

public class ChannelNotExistsException extends SgpException {
	private static final long serialVersionUID = 6985111638526928229L;
	public ChannelNotExistsException() {
		super();
	}
	public ChannelNotExistsException(String message) {
		super(message);
	}

}
