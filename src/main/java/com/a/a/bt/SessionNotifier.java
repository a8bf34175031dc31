/*
 * Accepts and opens a connection for a request handler, optionally with an authenticator.
 */
package com.a.a.bt;

import javax.microedition.io.Connection;

public abstract interface SessionNotifier
{
  public abstract Connection acceptAndOpen(ServerRequestHandler handler);
  
  public abstract Connection acceptAndOpen(ServerRequestHandler handler, Authenticator auth);
}
