/*
 * Checked IOException subtype that carries only a message, for mail failures.
 */
package com.a.a.bu;

import java.io.IOException;

public class MailException
  extends IOException
{
  private static final long serialVersionUID = 1L;
  
  public MailException(String message)
  {
    super(message);
  }
}
