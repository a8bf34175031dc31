package com.a.a.bt;

/**
 * A marker type with no members; implementations carry the headers.
 */
public abstract interface HeaderSet
{
}
