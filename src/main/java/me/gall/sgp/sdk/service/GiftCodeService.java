package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.Gift;
import me.gall.sgp.sdk.entity.app.GiftRecord;

/**
 * @Description: gift code store
 */
public interface GiftCodeService {
	/**
	 * get all reward can be redeemed. please note, this list may contact the
	 * rewards that not avaliable.
	 *
	 * @return
	 */
	List<Gift> getGifts();

	/**
	 * redeem the gift code
	 *
	 * @param code
	 *            reward code
	 * @return reward summary
	 */
	String redeem(String playerId, String code, String giftId);

	/**
	 * get record list by player id
	 *
	 * @param giftId
	 *            reward id, not need, if in null will select all.
	 * @return Record list
	 */
	List<GiftRecord> getRecord(String playerId, String giftId, Integer start, Integer numbers);

	/**
	 * Same inputs as redeem, but returns nothing. Unlike redeem, no reward summary comes back to
	 * the caller.
	 */
	void redeemOverMail(String playerId, String code, String giftId);

	/**
	 * get the gift of a gift code
	 */
	public Gift getGiftByCode(String code);
	
	/**
	 * Takes only a code, with no giftId, and returns the matched Gift.
	 */
	Gift redeemGiftByCodeOverMail(String playerId, String code);
}
