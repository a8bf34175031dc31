/*
 * Hook given a call's result so that it can sign the response.
 */
package com.a.a.bv;

public abstract interface ResponseSigner extends Hook
{
  public abstract void signResponse(Object result);
}
