/*
 * Signs a JSON-RPC result and puts the signature on the HTTP response as a header. SignatureUtil
 * turns appKey, appSecret and the result into an MD5 hex string. That string is logged and added
 * under the configured signature header name.
 */
package com.a.a.bv;

import com.a.a.by.SignatureUtil;
import com.googlecode.jsonrpc4j.JsonRpcConstants;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public class SigningResponseHandler implements ResponseSigner
{
  private static final Logger LOGGER = Logger.getLogger(SigningResponseHandler.class.getName());
  private String appKey;
  private String appSecret;
  private HttpServletResponse response;
  
  public SigningResponseHandler(String appKey, String appSecret, HttpServletResponse response)
  {
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.response = response;
  }
  
  @Override
  public void signResponse(Object result)
  {
    // A null result gets no signature header and raises no exception.
    if (result != null) {
      try
      {
        String sign = SignatureUtil.sign(this.appKey, this.appSecret, result);
        LOGGER.log(JsonRpcConstants.DEFAULT_LOG_LEVEL, "jsonrpc4j--服务器生成的响应签名为=" + sign);
        // The servlet container ignores headers added after the response is committed, so this
        // must run before the body is written.
        this.response.addHeader(JsonRpcConstants.HEADER_NAME_OF_SIGNATURE, sign);
      }
      catch (Exception e)
      {
        // Any failure, including SignatureUtil's own IllegalStateException, is wrapped again, so a
        // signing error propagates unchecked instead of the header being skipped silently.
        throw new IllegalStateException("jsonrpc4j--响应签名失败", e);
      }
    }
  }
}
