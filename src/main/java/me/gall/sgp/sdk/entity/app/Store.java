/*
 * Describes one store as a serializable bean: its ids, status, update flag, discount, version and
 * the list of Items it offers. The constants give the values for status and updateFlag and the
 * default discount.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;
import java.util.List;

public class Store implements Serializable {

	/**
	 * These are boxed Integers, like the fields they describe, so compare them with equals, not
	 * ==.
	 */
	public static final Integer ENABLED = 1;

	public static final Integer DISABLED = 0;

	public static final Integer UPDATE_FLAG_CLOSE = 0;

	public static final Integer UPDATE_FLAG_OPEN = 1;

	/**
	 * 默认折扣; 100表示100% ==> 原价
	 */
	public static final Integer DEFAULT_DISCOUNT = 100;

	/**
	 * Because items is a List of Item, serializing a Store also serializes the list and each Item
	 * in it, so the list implementation must itself be serializable.
	 */
	private static final long serialVersionUID = -4482465077310626040L;

	/**
	 * 主键
	 */
	private Integer id;

	/**
	 * 唯一标识用户定义一个store,可以通过这个id将不同store下的item进行查找
	 */
	private String storeId;

	/**
	 * 商店的描述
	 */
	private String description;

	/**
	 * 商店的状态;0-无效，1为有效
	 */
	private Integer status;

	/**
	 * 元素更新的策略
	 */
	private Integer updateFlag;

	/**
	 * 关于店铺中商品的列表
	 */
	private List<Item> items;

	/**
	 * 物品折扣字段
	 */
	private Integer discount;

	/**
	 * 版本号
	 */
	private Integer version;

	public String getDescription() {
		return description;
	}

	public Integer getDiscount() {
		return discount;
	}

	public Integer getId() {
		return id;
	}

	public List<Item> getItems() {
		return items;
	}

	public Integer getStatus() {
		return status;
	}

	public String getStoreId() {
		return storeId;
	}

	public Integer getUpdateFlag() {
		return updateFlag;
	}

	public Integer getVersion() {
		return version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list show up in this
	 * store and in getItems.
	 */
	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setUpdateFlag(Integer updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "Store [id=" + id + ", storeId=" + storeId + ", description=" + description + ", status=" + status
				+ ", updateFlag=" + updateFlag + ", items=" + items + ", discount=" + discount + ", version=" + version
				+ "]";
	}
}
