/*
 * JsonRpcServer subclass whose four constructors forward their arguments unchanged to the
 * superclass and add no behavior of their own.
 */
package com.a.a.bx;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.jsonrpc4j.JsonRpcServer;

public class RpcServer
  extends JsonRpcServer
{
  public RpcServer(ObjectMapper objectMapper, Object service)
  {
    super(objectMapper, service);
  }
  
  public RpcServer(ObjectMapper objectMapper, Object service, Class<?> remoteInterface)
  {
    super(objectMapper, service, remoteInterface);
  }
  
  /**
   * Without an ObjectMapper argument, the superclass supplies its own mapper.
   */
  public RpcServer(Object service)
  {
    super(service);
  }
  
  public RpcServer(Object service, Class<?> remoteInterface)
  {
    super(service, remoteInterface);
  }
}
