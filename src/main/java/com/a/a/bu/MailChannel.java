/*
 * A Connection that creates, composes, sends and receives mail items and registers listeners;
 * close comes from Connection.
 */
package com.a.a.bu;

import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public abstract interface MailChannel extends Connection
{
  /**
   * Type strings naming text, binary and multipart messages; createItem and compose each take a
   * type string.
   */
  public static final String TEXT_MESSAGE = "text";
  public static final String BINARY_MESSAGE = "binary";
  public static final String MULTIPART_MESSAGE = "multipart";
  
  public abstract MailItem createItem(String type);
  
  public abstract MailItem compose(String type, String address);
  
  public abstract void addListener(MailListener listener);
  
  public abstract MailItem receive()throws InterruptedIOException;
  
  public abstract void send(MailItem item)throws InterruptedIOException;
  
  public abstract int indexOf(MailItem item);
}
