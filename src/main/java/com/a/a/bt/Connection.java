package com.a.a.bt;

public abstract interface Connection
{
  public abstract Packet unwrap(Packet packet);
  
  public abstract Packet wrap(Packet packet);
  
  public abstract Packet wrapWithFlags(Packet packet, boolean first, boolean second);
  
  public abstract void deliver(Connection connection, Packet packet, byte[] data);
  
  public abstract Packet frame(Packet packet);
  
  public abstract Exchange beginExchange(Packet packet);
  
  public abstract Exchange beginStream(Packet packet);
  
  public abstract void setTimeout(long timeout);
  
  public abstract long getTimeout();
  
  public abstract Packet getRequest();
  
  public abstract void setKeyExchange(KeyExchange keyExchange);
}
