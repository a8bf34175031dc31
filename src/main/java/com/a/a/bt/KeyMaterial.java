package com.a.a.bt;

public class KeyMaterial
{
  private byte[] key;
  private byte[] iv;
  
  public KeyMaterial(byte[] key, byte[] iv) { this.key = key; this.iv = iv; }
  
  public byte[] getKey()
  {
    return this.key;
  }
  
  public byte[] getIv()
  {
    return this.iv;
  }
}
