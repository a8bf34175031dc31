/*
 * Holds user name and password bytes; the getters return the arrays passed to the constructor, not
 * copies.
 */
package com.a.a.bt;

public class PasswordAuthentication
{
  private byte[] userName;
  private byte[] password;
  
  public PasswordAuthentication(byte[] userName, byte[] password) { this.userName = userName; this.password = password; }
  
  public byte[] getUserName()
  {
    return this.userName;
  }
  
  public byte[] getPassword()
  {
    return this.password;
  }
}
