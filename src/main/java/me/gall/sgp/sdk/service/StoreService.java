package me.gall.sgp.sdk.service;

import me.gall.sgp.sdk.entity.app.Order;
import me.gall.sgp.sdk.entity.app.Store;

/**
 * type is a boxed Integer here, so null can be passed and implementations have to allow for it.
 * getLastPurchaseTimeMillis returns -1 when the item was never bought. The purchase overload
 * without count takes no quantity argument at all.
 */
public interface StoreService {

	/**
	 * A compile-time constant that is copied into each caller, so changing it requires recompiling
	 * them.
	 */
	public static final String DEFAULT_STORE_ID = "default-store-id";

	/**
	 * Get detail information of store
	 *
	 * @param storeId
	 * @return store details
	 */
	Store getStore(String playerId, String storeId);

	/**
	 * get all store will success.
	 * first run will create default store.
	 */
	Store getDefaultStore(String playerId);

	/**
	 * 购买单个商品
	 *
	 * @param itemId
	 * @return
	 */
	Order purchase(String playerId, String itemId, Integer type, int count, boolean validate);
	/**
	 * 购买
	 *
	 * @param itemId
	 * @return
	 */
	Order purchase(String playerId, String itemId, Integer type, boolean validate);

	/**
	 * 根据消费第三方信息来更新订单状态
	 *
	 * @param orderId
	 * @param status
	 *            0 is unpaid, otherwise is paid;
	 * @param extraInfo
	 * @return
	 */
	boolean updateOrderStatus(String orderId, boolean status, String extraInfo);

	/**
	 * 得到取得某个商品的最近时间
	 *
	 * @param playerId
	 * @param itemId
	 * @return 最近购买时间, 若-1 为从未购买
	 */
	long getLastPurchaseTimeMillis(String playerId, String itemId, Integer type);

	/**
	 * 获得购买某个商品的订单数
	 * @param playerId
	 * @param itemId
	 * @return
	 */
	long countItemOrdersByPlayerId(String playerId, String itemId, Integer type);

	/**
	 * 获得购买某店铺的订单数
	 * @param playerId
	 * @param storeId
	 * @return
	 */
	long countStoreOrdersByPlayerId(String playerId, String storeId);

	/**
	 * 得到订单信息
	 * @param orderId
	 * @return
	 */
	Order getOrderById(Integer orderId);

}
