package com.a.a.bt;

public abstract interface KeyExchange
{
  public abstract byte[] encode(byte[] data);
  
  public abstract KeyMaterial derive(String key, boolean flag, boolean otherFlag);
}
