/*
 * Listener registered through MailChannel.addListener; onMessage receives the channel.
 */
package com.a.a.bu;

public abstract interface MailListener
{
  public abstract void onMessage(MailChannel channel);
}
