package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Serializable charge point record. All numeric fields are boxed Integer and may be null, so a
 * caller doing arithmetic on money, amount or extraAmount must check for null first. Unboxing a
 * null throws NullPointerException.
 */
public class ChargePoint implements Serializable {
	/**
	 * Fixed serial version. Keep it when only adding fields so older serialized charge points
	 * still load.
	 */
	private static final long serialVersionUID = -7031576161806194503L;

	private Integer amount;
	private String billingCode;
	private String customId;
	private String description;
	private Integer extraAmount;
	private Integer firstChargeRewardAmount;
	private Integer id;
	private Integer money;
	private String name;
	private String other;
	/**
	 * Per the setter doc, 0 means not recommended and 1 means recommended.
	 */
	private Integer recommendation;
	private Integer status;
	/**
	 * Boxed Integer. A null here is distinct from any number and has to be handled separately from
	 * a zero limit.
	 */
	private Integer timesLimit;
	private String type;
	private Integer vipScore;
	/**
	 * @return amount
	 */
	public Integer getAmount() {
		return amount;
	}
	/**
	 * @return billingCode
	 */
	public String getBillingCode() {
		return billingCode;
	}
	/**
	 * @return customId
	 */
	public String getCustomId() {
		return customId;
	}
	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return extraAmount
	 */
	public Integer getExtraAmount() {
		return extraAmount;
	}
	/**
	 * @return firstChargeRewardAmount
	 */
	public Integer getFirstChargeRewardAmount() {
		return firstChargeRewardAmount;
	}
	/**
	 * @return id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @return money
	 */
	public Integer getMoney() {
		return money;
	}
	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}
	
	public String getOther() {
		return other;
	}
	
	public Integer getRecommendation() {
		return recommendation;
	}
	/**
	 * @return status
	 */
	public Integer getStatus() {
		return status;
	}
	/**
	 * @return timesLimit
	 */
	public Integer getTimesLimit() {
		return timesLimit;
	}
	/**
	 * @return type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return vipScore
	 */
	public Integer getVipScore() {
		return vipScore;
	}
	/**
	 * @param amount 要设置的 amount
	 */
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	/**
	 * @param billingCode 要设置的 billingCode
	 */
	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}
	/**
	 * @param customId 要设置的 customId
	 */
	public void setCustomId(String customId) {
		this.customId = customId;
	}
	/**
	 * @param description 要设置的 description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @param extraAmount 要设置的 extraAmount
	 */
	public void setExtraAmount(Integer extraAmount) {
		this.extraAmount = extraAmount;
	}
	/**
	 * @param firstChargeRewardAmount 要设置的 firstChargeRewardAmount
	 */
	public void setFirstChargeRewardAmount(Integer firstChargeRewardAmount) {
		this.firstChargeRewardAmount = firstChargeRewardAmount;
	}
	/**
	 * @param id 要设置的 id
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @param money 要设置的 money
	 */
	public void setMoney(Integer money) {
		this.money = money;
	}
	/**
	 * @param name 要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOther(String other) {
		this.other = other;
	}
	/**
	 *   0：不推荐
	 *   
	 *   1：推荐
	 * @param recommendation 要设置的 recommendation
	 */
	public void setRecommendation(Integer recommendation) {
		this.recommendation = recommendation;
	}
	/**
	 * @param status 要设置的 status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * @param timesLimit 要设置的 timesLimit
	 */
	public void setTimesLimit(Integer timesLimit) {
		this.timesLimit = timesLimit;
	}
	/**
	 * @param type 要设置的 type
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param vipScore 要设置的 vipScore
	 */
	public void setVipScore(Integer vipScore) {
		this.vipScore = vipScore;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Output starts with id and customId rather than following field declaration order. All
		// fifteen fields are printed, and unset ones show as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("ChargePoint [id=").append(id).append(", customId=").append(customId).append(", type=")
				.append(type).append(", name=").append(name).append(", money=").append(money).append(", amount=")
				.append(amount).append(", timesLimit=").append(timesLimit).append(", description=").append(description)
				.append(", firstChargeRewardAmount=").append(firstChargeRewardAmount).append(", extraAmount=")
				.append(extraAmount).append(", vipScore=").append(vipScore).append(", billingCode=").append(billingCode)
				.append(", status=").append(status).append(", recommendation=").append(recommendation).append(", other=")
				.append(other).append("]");
		return builder.toString();
	}

	

	
	
	
}
