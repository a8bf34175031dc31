package com.a.a.bt;

import com.a.a.bg.Channel2;

public abstract interface ConnectionFactory
{
  public abstract Channel2 create(BaseConnection connection);
  
  public abstract Channel2 createWith(BaseConnection connection, KeyExchange keyExchange);
}
