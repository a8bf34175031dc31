/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, two characters
 * per byte, so 32 characters in all.
 */
package com.a.a.by;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Md5Util
{
  public static String md5(String s)
  {
    MessageDigest messageDigest;
    try
    {
      messageDigest = MessageDigest.getInstance("MD5");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // If the MD5 algorithm is unavailable, the stack trace is printed and an empty string is
      // returned instead of throwing.
      return "";
    }
    // A null input throws NullPointerException here.
    byte[] byteArray = s.getBytes(StandardCharsets.UTF_8);
    byte[] md5Bytes = messageDigest.digest(byteArray);
    StringBuffer hexValue = new StringBuffer();
    for (int i = 0; i < md5Bytes.length; i++)
    {
      // Masking turns a signed byte into 0-255, so byte -1 becomes 255 and is written ff. Byte 10
      // is below 16, so a leading 0 is added to give 0a.
      int val = md5Bytes[i] & 0xFF;
      if (val < 16) {
        hexValue.append("0");
      }
      hexValue.append(Integer.toHexString(val));
    }
    return hexValue.toString();
  }
}
