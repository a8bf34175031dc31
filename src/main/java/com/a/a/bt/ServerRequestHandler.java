/*
 * Base class for server callbacks. Each callback returns 0 or does nothing until a subclass
 * overrides it, and the protected constructor limits creation to subclasses and classes in this
 * package. setConnectionID stores the connection ID, and getConnectionID reads it back.
 */
package com.a.a.bt;

public class ServerRequestHandler
{
  private long connectionID;
  
  protected ServerRequestHandler() {}
  
  public void setConnectionID(long id){
    this.connectionID = id;
  }

  public int handshake(HeaderSet request, HeaderSet reply){
		return 0;
	}
  
  public int onSetPath(HeaderSet request, HeaderSet reply, boolean backup, boolean create){
		return 0;
	}

	public int onExchange(Operation op) {
		return 0;
	}

	public int onExchangeDone(Operation op) {
		return 0;
	}

	public void onDisconnect(HeaderSet request, HeaderSet reply) {
	}

	public int verify(HeaderSet request, HeaderSet reply) {
		return 0;
	}

  public final HeaderSet createHeaderSet(){
    return null;
  }

  public long getConnectionID() {
    return this.connectionID;
  }

  public void onAuthenticationFailure(byte[] userName) {
  }
}
