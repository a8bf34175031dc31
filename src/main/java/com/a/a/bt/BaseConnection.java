package com.a.a.bt;

public class BaseConnection
{
  private long timeout;
  
  protected BaseConnection() {}
  
  public void setTimeout(long timeout){
    this.timeout = timeout;
  }

  public int handshake(Packet peerPackage, Packet connectionPackage){
		return 0;
	}
  
  public int handshakeWithFlags(Packet packet, Packet response, boolean connect, boolean disconnect){
		return 0;
	}

	public int onExchange(Exchange exchange) {
		return 0;
	}

	public int onExchangeDone(Exchange exchange) {
		return 0;
	}

	public void notifyPeer(Packet event, Packet response) {
	}

	public int verify(Packet handshakePackage, Packet flow) {
		return 0;
	}

  public final Packet getRequest(){
    return null;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void write(byte[] bytes) {
  }
}
