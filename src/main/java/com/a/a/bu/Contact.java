package com.a.a.bu;

/**
 * Mail item that also carries a display name.
 */
public abstract interface Contact extends MailItem {

	/**
	 * Returns the name of the contact
	 */
	public abstract String getDisplayName();

	/**
	 * Sets the display name of the contact
	 * 
	 * @param name
	 *            the name of the contact
	 */
	public abstract void setDisplayName(String name);
}
