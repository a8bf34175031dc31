/*
 * Carries one attachment's bytes along with its MIME type, content ID, file name and encoding.
 * Every constructor passes its bytes through load, so the attachment keeps its own copy. The
 * stream constructor first drains the stream into memory, and the array constructors copy a chosen
 * range.
 */
package com.a.a.bu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Attachment
{
  private byte[] content;
  private String contentId;
  private String mimeType;
  private String fileName;
  private String encoding;
  
  public Attachment(InputStream inputStream, String mimeType, String contentId, String fileName, String encoding)
    throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int b;
    // Reads one byte at a time until read returns -1; the stream is not closed here, so the caller
    // still owns it.
    while ((b = inputStream.read()) != -1) {
      baos.write(b);
    }
    baos.flush();
    byte[] data = baos.toByteArray();
    load(data, 0, data.length);
    
    this.contentId = contentId;
    this.mimeType = mimeType;
    this.fileName = fileName;
    this.encoding = encoding;
  }
  
  /**
   * Here content is a length, not data: offset 2 and content 3 on a 10-byte array keep bytes 2, 3
   * and 4.
   */
  public Attachment(byte[] bytes, int offset, int content, String mimeType, String contentId, String fileName, String encoding)
  {
    load(bytes, offset, content);
    this.contentId = contentId;
    this.mimeType = mimeType;
    this.fileName = fileName;
    this.encoding = encoding;
  }
  
  public Attachment(byte[] content, String mimeType, String contentId, String fileName, String encoding)
  {
    this(content, 0, content.length, mimeType, contentId, fileName, encoding);
  }
  
  private void load(byte[] contentBytes, int offset, int length)
  {
    // A range beyond the source array makes arraycopy throw IndexOutOfBoundsException before any
    // metadata is set; a length of 0 gives an empty attachment.
    this.content = new byte[length];
    System.arraycopy(contentBytes, offset, this.content, 0, length);
  }
  
  public String getEncoding()
  {
    return this.encoding;
  }
  
  public int getLength()
  {
    return this.content.length;
  }
  
  public byte[] getContent()
  {
    // Returns the internal array, so writing into it changes this attachment; getContentStream
    // gives a fresh stream at position 0 on each call.
    return this.content;
  }
  
  public InputStream getContentStream()
  {
    return new ByteArrayInputStream(this.content);
  }
  
  public String getContentId()
  {
    return this.contentId;
  }
  
  public String getFileName()
  {
    return this.fileName;
  }
  
  public String getMimeType()
  {
    return this.mimeType;
  }
}
