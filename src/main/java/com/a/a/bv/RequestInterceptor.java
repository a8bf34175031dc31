/*
 * Hook run before a method is invoked, given the method, its arguments and the target.
 */
package com.a.a.bv;

import java.lang.reflect.Method;

public abstract interface RequestInterceptor extends Hook
{
  public abstract void beforeInvoke(Method method, Object[] args, Object target);
}
