/*
 * SgpException subtype that reports a fixed code of 102 from its own field.
 */
package me.gall.sgp.node.exception;

public class OverMaxFriendsNumberException extends SgpException {
	
	private static final long serialVersionUID = 1L;
	
	private int code=102;
	
	public OverMaxFriendsNumberException() {
		super();
	}

	public OverMaxFriendsNumberException(String message) {
		super(message);
	}

	/**
	 * Ignores the base-class code, so values given through setCode are not returned here.
	 */
	@Override
	public int getCode() {
		return this.code;
	}
}
