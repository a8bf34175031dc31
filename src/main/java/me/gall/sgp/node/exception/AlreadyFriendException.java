/*
 * SgpException subtype whose getCode reports a field of its own, set to 101.
 */
package me.gall.sgp.node.exception;

public class AlreadyFriendException extends SgpException{
	
	private static final long serialVersionUID = 1L;

	private int code=101;

	public AlreadyFriendException() {
		super();
	}

	public AlreadyFriendException(String message) {
		super(message);
	}

	public AlreadyFriendException(Throwable cause) {
		super(cause);
	}

	/**
	 * Reads this class's field rather than the base-class one, so the inherited setCode does not
	 * change the value returned here.
	 */
	@Override
	public int getCode() {
		return this.code;
	}
}
