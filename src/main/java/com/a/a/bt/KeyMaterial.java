package com.a.a.bt;

public class KeyMaterial
{
  private byte[] userName;
  private byte[] password;
  
  public KeyMaterial(byte[] userName, byte[] password) { this.userName = userName; this.password = password; }
  
  public byte[] getUserName()
  {
    return this.userName;
  }
  
  public byte[] getPassword()
  {
    return this.password;
  }
}
