/*
 * Contract for an email message built on MailItem. It covers the subject, the body, attachments
 * that can be added, removed or looked up by name, and named headers that can be set, tested,
 * matched, read and removed.
 */
package com.a.a.bu;

public abstract interface Email extends MailItem
{
  public abstract String getSubject();
  
  public abstract Attachment[] getAttachments();
  
  public abstract String getBody();
  
  public abstract void clearBody();
  
  public abstract void setSubject(String subject);
  
  public abstract boolean addAttachment(Attachment attachment);
  
  public abstract void removeAttachment(Attachment attachment);
  
  public abstract void setHeader(String name, String value);
  
  public abstract boolean hasHeader(String name);
  
  public abstract void removeHeader(String name);
  
  public abstract String getHeaderValue(String name);
  
  public abstract boolean matchesHeader(String name, String value);
  
  public abstract boolean containsHeader(String name, String value);
  
  public abstract boolean isEmptyHeader(String name);
  
  /**
   * Returns an array, so one header name can yield several values.
   */
  public abstract String[] getHeaders(String name);
  
  public abstract void removeRecipient(String address);
  
  public abstract Attachment getAttachment(String name);
  
  /**
   * Redeclares the address accessors of MailItem with the same signatures.
   */
  @Override
  public abstract String getAddress();
  
  @Override
  public abstract void setAddress(String address);
}
