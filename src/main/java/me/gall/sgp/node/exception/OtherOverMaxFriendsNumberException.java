/*
 * SgpException subtype whose getCode returns a field of its own, set to 102.
 */
package me.gall.sgp.node.exception;

public class OtherOverMaxFriendsNumberException extends SgpException{
	
	private static final long serialVersionUID = 1L;
	
	private int code=102;
	
	public OtherOverMaxFriendsNumberException() {
		super();
	}

	public OtherOverMaxFriendsNumberException(String message) {
		super(message);
	}

	/**
	 * The inherited setCode writes only the base-class field, so it does not change this result.
	 */
	@Override
	public int getCode() {
		return this.code;
	}
}
