package com.a.a.bt;

public abstract interface Connection
{
  public abstract Packet unwrap(Packet headers);
  
  public abstract Packet wrap(Packet headers);
  
  public abstract Packet setPath(Packet headers, boolean backup, boolean create);
  
  public abstract void deliver(Connection connection, Packet packet, byte[] data);
  
  public abstract Packet frame(Packet headers);
  
  public abstract Exchange beginExchange(Packet headers);
  
  public abstract Exchange beginStream(Packet headers);
  
  public abstract void setConnectionID(long id);
  
  public abstract long getConnectionID();
  
  public abstract Packet createHeaderSet();
  
  public abstract void setAuthenticator(KeyExchange auth);
}
