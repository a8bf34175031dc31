package com.a.a.bt;

public abstract interface Exchange {
	public abstract void deliver(Connection connection, Packet reply,
			byte[] ctx);

	public abstract Packet getReceivedHeaders();

	public abstract int getResponseCode();

	public abstract void sendHeaders(Packet headers);

	public abstract void abort();
}
