package com.a.a.bt;

public abstract interface Exchange {
	public abstract void deliver(Connection connection, Packet reply,
			byte[] ctx);

	public abstract Packet getBody();

	public abstract int getResponseCode();

	public abstract void setBody(Packet packet);

	public abstract void abort();
}
