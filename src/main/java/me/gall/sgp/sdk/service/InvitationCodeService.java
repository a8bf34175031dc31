package me.gall.sgp.sdk.service;

/**
 * Covers both sides of an invitation: the inviter's code and count, and rewards claimed by inviter
 * or invitee.
 */
public interface InvitationCodeService {

	/**
	 * Returns the code tied to this player, which an invitee passes to redeemReward.
	 */
	String getInvitationCode(String playerId);

	/**
	 * 成功邀请的人数
	 * @param playerId
	 * @return
	 */
	int getInviteCount(String playerId);

	/**
	 * 用邀请码向被邀请人领取奖励
	 * @param inviterId 邀请人ID
	 * @param invitedId 被邀请人ID
	 */
	void getInviteeReward(String inviterId, String invitedId);

	/**
	 * 用被邀请码向邀请人领取奖励
	 * @param invitedId
	 */
	void getInviterReward(String invitedId);

	/**
	 * 向邀请人领取奖励(邮件)
	 * @param inviterId
	 */
	void redeemInviterReward(String inviterId);

	/**
	 * 使用被邀请码兑换奖励和建立映射
	 * @param invitedId
	 * @param invitationCode
	 * @param email
	 */
	void redeemReward(String invitedId, String invitationCode, String email);

}
