/*
 * Builds a signature by serializing a body to JSON with a shared Jackson mapper, prefixing the app
 * key and secret, and hashing the result through Md5Util. Any failure is rethrown as
 * IllegalStateException.
 */
package com.a.a.by;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.jsonrpc4j.JsonRpcConstants;

import java.util.logging.Logger;

public final class SignatureUtil
{
  private static final Logger LOGGER = Logger.getLogger(SignatureUtil.class.getName());
  private static ObjectMapper mapper = new ObjectMapper();
  
  static
  {
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // Alphabetical property order makes the JSON, and so the signature, stable whatever the field
    // declaration order: fields b and a serialize as a, then b.
    mapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
  }
  
  public static String sign(String appKey, String secretKey, Object body)
  {
    String sign = "";
    try
    {
      String respData = mapper.writeValueAsString(body);
      // Plain concatenation, so a null key or secret contributes the text null instead of failing.
      String md5str = appKey + secretKey + respData;
      // only the serialized body is logged, the key and secret stay out of the log
      LOGGER.log(JsonRpcConstants.DEFAULT_LOG_LEVEL, "jsonrpc4j--生成签名的原始数据为[" + respData + "]");
      sign = Md5Util.md5(md5str);
    }
    catch (Exception e)
    {
      System.out.println("生成签名出错：" + e.getMessage());
      throw new IllegalStateException("生成签名出错", e);
    }
    return sign;
  }
}
