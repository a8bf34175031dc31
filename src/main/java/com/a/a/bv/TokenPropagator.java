/*
 * Copies the token header from the incoming HTTP request onto the response before a method runs,
 * so the caller gets the same token back.
 */
package com.a.a.bv;

import com.googlecode.jsonrpc4j.JsonRpcConstants;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TokenPropagator implements RequestInterceptor
{
  private HttpServletRequest request;
  private HttpServletResponse response;
  
  public TokenPropagator(HttpServletRequest request, HttpServletResponse response)
  {
    this.request = request;
    this.response = response;
  }
  
  @Override
  public void beforeInvoke(Method method, Object[] args, Object target)
  {
    String token = this.request.getHeader(JsonRpcConstants.HEADER_NAME_OF_TOKEN);
    // Skips the copy when the response already has the token, so repeated calls add no duplicate.
    // It also skips when the request token is null or only whitespace, such as "  ".
    if ((this.response.getHeader(JsonRpcConstants.HEADER_NAME_OF_TOKEN) == null) && (token != null) && (token.trim().length() > 0)) {
      this.response.addHeader(JsonRpcConstants.HEADER_NAME_OF_TOKEN, token);
    }
  }
}
