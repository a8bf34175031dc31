/*
 * Contract for a client session: it wraps, unwraps and frames header sets, changes path, and
 * starts operations, and it keeps a connection ID and an authenticator. beginExchange and
 * beginStream each return an Operation, and createHeaderSet supplies header sets to pass in.
 */
package com.a.a.bt;

public abstract interface ClientSession
{
  public abstract HeaderSet unwrap(HeaderSet headers);
  
  public abstract HeaderSet wrap(HeaderSet headers);
  
  public abstract HeaderSet setPath(HeaderSet headers, boolean backup, boolean create);
  
  public abstract void deliver(ClientSession connection, HeaderSet packet, byte[] data);
  
  public abstract HeaderSet frame(HeaderSet headers);
  
  public abstract Operation beginExchange(HeaderSet headers);
  
  public abstract Operation beginStream(HeaderSet headers);
  
  public abstract void setConnectionID(long id);
  
  public abstract long getConnectionID();
  
  public abstract HeaderSet createHeaderSet();
  
  public abstract void setAuthenticator(Authenticator auth);
}
