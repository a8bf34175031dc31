/*
 * Describes one store item as a serializable bean: a price and the unit it is priced in, a type,
 * amount, status, purchase cooldowns, weight, quality and a per-player purchase cap. The public
 * constants list the values that status, priceUnit and type take, so code that sets or checks
 * those fields should use them rather than literal strings or numbers. No method enforces them,
 * and every setter stores whatever it is given, null included.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Item implements Serializable {

	/**
	 * ENABLED and DISABLED are boxed Integer objects, like the status field, so compare them with
	 * equals; == on Integer compares references and matches only when both sides are the same
	 * cached object.
	 */
	public static final Integer ENABLED = 1;

	public static final Integer DISABLED = 0;

	/**
	 * 虚拟币：人民币
	 */
	public static final String UNIT_OF_CN_YUAN = "UNIT_CN_YUAN";

	/**
	 * 虚拟币：美元
	 */
	public static final String UNIT_OF_US_DOLLAR = "UNIT_US_DOLLAR";

	/**
	 * 虚拟币：日元
	 */
	public static final String UNIT_OF_JP_YUAN = "UNIT_JP_YUAN";

	/**
	 * 虚拟币：游戏代币
	 */
	public static final String UNIT_OF_MONEY = "UNIT_MONEY";

	/**
	 * 虚拟币：钻石
	 */
	public static final String UNIT_OF_DIAMOND = "UNIT_DIAMOND";

	/**
	 * 虚拟币：金币
	 */
	public static final String UNIT_OF_GOLDENCOIN = "UNIT_GOLDENCOIN";

	/**
	 * 道具类型：usable
	 */
	public static final String TYPE_OF_PROPS = "TYPE_PROPS";

	/**
	 * 道具类型：charge
	 */
	public static final String TYPE_OF_CHARGE = "TYPE_CHARGE";

	/**
	 * 道具类型：VIP
	 */
	public static final String TYPE_OF_VIP = "TYPE_VIP";

	/**
	 * 道具类型：LEVEL
	 */
	public static final String TYPE_OF_LEVEL = "TYPE_LEVEL";

	/**
	 * 道具类型：RESURRECTION
	 */
	public static final String TYPE_OF_RESURRECTION = "TYPE_RESURRECTION";

	/**
	 * 道具类型：MONEY
	 */
	public static final String TYPE_OF_MONEY = "TYPE_MONEY";

	/**
	 * The serialization id is fixed; keep it unchanged while the field set stays compatible, or
	 * items serialized earlier stop deserializing.
	 */
	private static final long serialVersionUID = -2495153092253055443L;

	/**
	 * item表主键
	 */
	private Integer id;

	/**
	 * 自定义道具ID，用户可以使用此ID标识自己的商品
	 */
	private String customId;

	/**
	 * 商品名称
	 */
	private String name;

	/**
	 * 商品描述
	 */
	private String description;

	/**
	 * 商品价格
	 */
	private Integer price;

	/**
	 * 虚拟币类型（CN_YUAN-人民币，US_DOLLAR-美元，JP_YUAN-日元，MONEY-代币，DIAMOND-钻石，GOLDENCOIN-金币）
	 */
	private String priceUnit;

	/**
	 * 商品类型：TYPE_PROPS-道具,TYPE_VIP-VIP等级
	 */
	private String type;

	/**
	 * 商品数量
	 */
	private Integer amount;

	/**
	 * 商品状态：0-无效，1-有效
	 */
	private Integer status;

	/**
	 * 道具购买的间隔时间
	 */
	private Integer itemPurchaseCd;

	/**
	 * 道具购买玩家购买该商品的间隔时间
	 */
	private Integer playerPurchaseCd;

	/**
	 * 扩展字段
	 */
	private String other;

	/**
	 * 商店id
	 */
	private String storeId;

	/**
	 * 权重
	 */
	private Integer weight;

	/**
	 * 商品质量
	 */
	private Integer quality;

	/**
	 * 玩家同时期购买最大个数
	 */
	private Integer maxPurchanseTimes;

	public Integer getAmount() {
		return amount;
	}

	public String getCustomId() {
		return customId;
	}

	public String getDescription() {
		return description;
	}

	public Integer getId() {
		return id;
	}

	public Integer getItemPurchaseCd() {
		return itemPurchaseCd;
	}

	/**
	 * The accessor pair takes the field's name maxPurchanseTimes as it stands, and tools that bind
	 * by bean property name see that exact name, so renaming only the field or only the accessors
	 * breaks the mapping.
	 */
	public Integer getMaxPurchanseTimes() {
		return maxPurchanseTimes;
	}

	public String getName() {
		return name;
	}

	public String getOther() {
		return other;
	}

	public Integer getPlayerPurchaseCd() {
		return playerPurchaseCd;
	}

	/**
	 * The price is a whole Integer with no scale of its own, and its meaning depends on priceUnit,
	 * so read the two together.
	 */
	public Integer getPrice() {
		return price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public Integer getQuality() {
		return quality;
	}

	public Integer getStatus() {
		return status;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getType() {
		return type;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setItemPurchaseCd(Integer itemPurchaseCd) {
		this.itemPurchaseCd = itemPurchaseCd;
	}

	public void setMaxPurchanseTimes(Integer maxPurchanseTimes) {
		this.maxPurchanseTimes = maxPurchanseTimes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setPlayerPurchaseCd(Integer playerPurchaseCd) {
		this.playerPurchaseCd = playerPurchaseCd;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public void setQuality(Integer quality) {
		this.quality = quality;
	}

	/**
	 * Nothing checks that the value is ENABLED or DISABLED; other numbers and null are stored as
	 * given.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		// The concatenation prints all sixteen fields in the order they are declared, and a null
		// field prints as the text null.
		return "Item [id=" + id + ", customId=" + customId + ", name=" + name + ", description=" + description
				+ ", price=" + price + ", priceUnit=" + priceUnit + ", type=" + type + ", amount=" + amount
				+ ", status=" + status + ", itemPurchaseCd=" + itemPurchaseCd + ", playerPurchaseCd="
				+ playerPurchaseCd + ", other=" + other + ", storeId=" + storeId + ", weight=" + weight + ", quality="
				+ quality + ", maxPurchanseTimes=" + maxPurchanseTimes + "]";
	}
}
