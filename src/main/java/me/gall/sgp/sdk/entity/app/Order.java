/*
 * Carries one purchase order as a serializable bean: who bought (player, app, server), what was
 * bought (store, item id, custom item id, amount), the order number, status, purchase time, the
 * final delivered total and a callback message. The four STATUS constants give the values that
 * status holds, but nothing here checks them. Every field is boxed, so null means unset, and
 * toString prints every field.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Order implements Serializable {

    /**
     * 购买成功
     */
    public static final Integer STATUS_OF_SUCESS = 1;

    /**
     * 购买失败
     */
    public static final Integer STATUS_OF_FAILURE = 0;

    /**
     * 系统异常
     */
    public static final Integer STATUS_OF_EXCEPTION = -1;

    /**
     * 商品购买中的状态
     */
    public static final Integer STATUS_OF_DEALING = 2;

    /**
     * The serialization id is fixed; changing it makes orders serialized under the old id
     * unreadable.
     */
    private static final long serialVersionUID = -5344300429159930352L;

    /**
     * 主键
     */
    private Integer id;

    /**
     * 购买道具玩家id
     */
    private String playerId;

    /**
     * 该玩家所在的appId
     */
    private String appId;

    /**
     * 该游戏所在的区服
     */
    private String serverId;

    /**
     * 店铺uuid
     */
    private String storeId;

    /**
     * 商品id
     */
    private Integer itemId;

    /**
     * 自定义商品id
     */
    private String customItemId;

    /**
     * 商品数量
     */
    private Integer amounts;

    /**
     * 订单编号
     */
    private String did;

    /**
     * 订单状态
     */
    private Integer status;

    /**
     * 交易时间
     */
    private Long purchaseTime;

    /**
     * 最终发放商品总数
     */
    private Long aggregateAmount;

    /**
     * 游戏回调通知
     */
    private String callbackMessage;

    /**
     * This total is a Long, unlike the Integer amounts, so it can exceed the Integer range; the
     * two are set separately, and no code here derives one from the other.
     */
    public Long getAggregateAmount() {
        return aggregateAmount;
    }

    public Integer getAmounts() {
        return amounts;
    }

    public String getAppId() {
        return appId;
    }

    public String getCallbackMessage() {
        return callbackMessage;
    }

    public String getCustomItemId() {
        return customItemId;
    }

    public String getDid() {
        return did;
    }

    public Integer getId() {
        return id;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Returns a boxed Integer that may be null; compare it to STATUS_OF_SUCESS and the other
     * constants with equals, because == tests identity and matches only when both sides are the
     * same cached Integer.
     */
    public Integer getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setAggregateAmount(Long aggregateAmount) {
        this.aggregateAmount = aggregateAmount;
    }

    public void setAmounts(Integer amounts) {
        this.amounts = amounts;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCallbackMessage(String callbackMessage) {
        this.callbackMessage = callbackMessage;
    }

    public void setCustomItemId(String customItemId) {
        this.customItemId = customItemId;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @Override
    public String toString() {
        // The builder emits the fields in declaration order, from id to callbackMessage, and
        // prints callbackMessage as it is even when it contains commas or brackets.
        StringBuilder builder = new StringBuilder();
        builder.append("Order [id=").append(id).append(", playerId=").append(playerId).append(", appId=").append(appId)
                .append(", serverId=").append(serverId).append(", storeId=").append(storeId).append(", itemId=")
                .append(itemId).append(", customItemId=").append(customItemId).append(", amounts=").append(amounts)
                .append(", did=").append(did).append(", status=").append(status).append(", purchaseTime=")
                .append(purchaseTime).append(", aggregateAmount=").append(aggregateAmount).append(", callbackMessage=")
                .append(callbackMessage).append("]");
        return builder.toString();
    }
}
