package com.a.a.bu;

/**
 * A part of a mail item that carries raw content.
 */
public abstract interface MailPart extends MailItem {
	/**
	 * Returns the content of the mail part.
	 */
	public abstract byte[] getContent();

	/**
	 * Sets the content of the mail part.
	 * 
	 * @param content
	 *            the content of the mail part.
	 */
	public abstract void setContent(byte[] content);
}
