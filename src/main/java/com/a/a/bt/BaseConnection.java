package com.a.a.bt;

public class BaseConnection
{
  private long connectionID;
  
  protected BaseConnection() {}
  
  public void setConnectionID(long id){
    this.connectionID = id;
  }

  public int handshake(Packet request, Packet reply){
		return 0;
	}
  
  public int onSetPath(Packet request, Packet reply, boolean backup, boolean create){
		return 0;
	}

	public int onExchange(Exchange op) {
		return 0;
	}

	public int onExchangeDone(Exchange op) {
		return 0;
	}

	public void onDisconnect(Packet request, Packet reply) {
	}

	public int verify(Packet request, Packet reply) {
		return 0;
	}

  public final Packet createHeaderSet(){
    return null;
  }

  public long getConnectionID() {
    return this.connectionID;
  }

  public void onAuthenticationFailure(byte[] userName) {
  }
}
