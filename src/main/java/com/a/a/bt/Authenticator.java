/*
 * Callbacks that answer an authentication challenge with credentials and handle a response for a
 * user name.
 */
package com.a.a.bt;

public abstract interface Authenticator
{
  public abstract byte[] onAuthenticationResponse(byte[] userName);
  
  public abstract PasswordAuthentication onAuthenticationChallenge(String description, boolean isUserIdRequired, boolean isFullAccess);
}
