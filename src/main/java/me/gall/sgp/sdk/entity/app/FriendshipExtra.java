/*
 * Bundles a Friendship, an SgpPlayer and a string map into one Java-serializable object, returned
 * and stored exactly as given.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;
import java.util.Map;

public class FriendshipExtra implements Serializable {
	private static final long serialVersionUID = 1L;
	private Friendship friendship;
	private SgpPlayer sgpPlayer;
	/**
	 * The setter keeps the caller's map reference, so later changes to that map show through
	 * getExtra; Java serialization of this object also needs the Friendship and SgpPlayer it holds
	 * to be serializable.
	 */
	private Map<String,String> extra;
	public Map<String, String> getExtra() {
		return extra;
	}
	public Friendship getFriendship() {
		return friendship;
	}
	public SgpPlayer getSgpPlayer() {
		return sgpPlayer;
	}
	public void setExtra(Map<String, String> extra) {
		this.extra = extra;
	}
	public void setFriendship(Friendship friendship) {
		this.friendship = friendship;
	}
	public void setSgpPlayer(SgpPlayer sgpPlayer) {
		this.sgpPlayer = sgpPlayer;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FriendshipExtra [friendship=").append(friendship).append(", sgpPlayer=").append(sgpPlayer)
				.append(", extra=").append(extra).append("]");
		return builder.toString();
	}
	
	

}
