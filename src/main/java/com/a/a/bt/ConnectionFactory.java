package com.a.a.bt;

import javax.microedition.io.Connection;

public abstract interface ConnectionFactory
{
  public abstract Connection create(BaseConnection connection);
  
  public abstract Connection createWith(BaseConnection connection, KeyExchange keyExchange);
}
