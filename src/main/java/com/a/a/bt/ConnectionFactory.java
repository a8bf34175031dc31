package com.a.a.bt;

import javax.microedition.io.Connection;

public abstract interface ConnectionFactory
{
  public abstract Connection acceptAndOpen(BaseConnection handler);
  
  public abstract Connection acceptAndOpen(BaseConnection handler, Authenticator auth);
}
