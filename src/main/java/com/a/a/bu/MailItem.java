package com.a.a.bu;

import java.util.Date;

/**
 * A mail item, the common interface of the content that can be
 * sent in a mail message.
 *
 */
public abstract interface MailItem {
	/**
	 * Returns the timestamp of this item.
	 */
	public abstract Date getTimestamp();

	/**
	 * Returns the address of the item.
	 */
	public abstract String getAddress();

	/**
	 * Sets the address of the item.
	 * 
	 * @param address
	 *            the address of the item.
	 */
	public abstract void setAddress(String address);
}
