/*
 * Marker interface with no methods; RequestInterceptor and ResponseSigner extend it.
 */
package com.a.a.bv;

public abstract interface Hook
{
}
