/*
 * Checked exception for service errors, with or without a message.
 */
package com.a.a.bw;

public class ServiceException
  extends Exception
{
  private static final long serialVersionUID = -4681913590838116476L;
  
  public ServiceException() {}
  
  public ServiceException(String message)
  {
    super(message);
  }
}
