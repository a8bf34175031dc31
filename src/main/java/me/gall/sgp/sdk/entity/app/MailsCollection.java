/*
 * Groups a player's mails into two Mail arrays, one for read and one for unread; the setters keep
 * the arrays passed in, so later changes to those arrays show through the getters.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class MailsCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	// 已读邮件
	private Mail[] readedMails;

	// 未读邮件
	private Mail[] unreadMails;

	public Mail[] getReadedMails() {
		return readedMails;
	}

	public Mail[] getUnreadMails() {
		return unreadMails;
	}

	public void setReadedMails(Mail[] readedMails) {
		this.readedMails = readedMails;
	}

	public void setUnreadMails(Mail[] unreadMails) {
		this.unreadMails = unreadMails;
	}
}
