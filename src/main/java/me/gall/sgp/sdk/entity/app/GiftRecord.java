/*
 * Records one use of a gift: the code that was given, the gift and player it links, and a Long
 * ticket time. The fields are boxed and null until set, and the only methods are accessors and a
 * text form that prints all five fields in declaration order.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class GiftRecord implements Serializable {

    /**
     * Version 1 ties Java serialization to this field set; changing it stops records serialized
     * earlier from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;

    private String code;

    private String giftId;

    private String playerId;

    private Long ticketTime;

    public String getCode() {
        return code;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Long getTicketTime() {
        return ticketTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setTicketTime(Long ticketTime) {
        this.ticketTime = ticketTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GiftRecord [uuid=").append(uuid).append(", code=").append(code).append(", giftId=")
                .append(giftId).append(", playerId=").append(playerId).append(", ticketTime=").append(ticketTime)
                .append("]");
        return builder.toString();
    }

}
