/*
 * SgpException subtype that keeps its own code field, defaulting to 102, alongside the base-class
 * code. Both getCode and setCode are overridden to use it.
 */
package me.gall.sgp.node.exception;

public class AlreadyInvitedException extends SgpException {
	
	private static final long serialVersionUID = 1L;

	private int code=102;
	
	public AlreadyInvitedException() {
		super();
	}

	public AlreadyInvitedException(String message) {
		super(message);
	}
	
	/**
	 * Sends only the message upward and stores the code in this class's field, which is the one
	 * getCode reads.
	 */
	public AlreadyInvitedException(String message,int code) {
		super(message);
		this.code = code;
	}
	
	public AlreadyInvitedException(Throwable cause) {
		super(cause);
	}

	@Override
	public int getCode(){
		return this.code;
	}

	@Override
	public void setCode(int code){
		this.code = code;

	}

}
