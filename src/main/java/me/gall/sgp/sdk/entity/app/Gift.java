/*
 * Holds one gift definition as a serializable bean: an identity, an active window given by two
 * Long times, a reward string, level and vip values, mail-template and redemption-code settings,
 * and a redeem limit. Every field is a boxed type, so null means a value that was never set, and
 * callers that unbox level, vip, redeemLimit or the times must check for null first. Beyond
 * accessors and a text form the class has no logic, so any rule tying these fields together is not
 * kept here.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Gift implements Serializable {
    /**
     * The id is fixed so that Java serialization still reads Gift objects after compatible edits;
     * changing it makes streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6071259659500469346L;
    private String uuid;
    private Long startTime;
    private Long endTime;
    private String reward;
    private String codeId;
    private Integer level;
    private Integer vip;
    private String description;
    private String name;
    private String mailTemplateCustomId;
    private String codePrefix;
    private Integer redeemLimit;

    public String getCodeId() {
        return codeId;
    }

    public String getCodePrefix() {
        return codePrefix;
    }

    public String getDescription() {
        return description;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getLevel() {
        return level;
    }

    public String getMailTemplateCustomId() {
        return mailTemplateCustomId;
    }

    public String getName() {
        return name;
    }

    public Integer getRedeemLimit() {
        return redeemLimit;
    }

    public String getReward() {
        return reward;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getVip() {
        return vip;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setMailTemplateCustomId(String mailTemplateCustomId) {
        this.mailTemplateCustomId = mailTemplateCustomId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedeemLimit(Integer redeemLimit) {
        this.redeemLimit = redeemLimit;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Builds the text in a single chain of appends; redeemLimit is not appended, so two gifts
        // that differ only in their limit print the same.
        StringBuilder builder = new StringBuilder();
        builder.append("Gift [uuid=").append(uuid).append(", startTime=").append(startTime).append(", endTime=")
                .append(endTime).append(", reward=").append(reward).append(", codeId=").append(codeId)
                .append(", level=").append(level).append(", vip=").append(vip).append(", description=")
                .append(description).append(", name=").append(name).append(", mailTemplateCustomId=")
                .append(mailTemplateCustomId).append(", codePrefix=").append(codePrefix).append("]");
        return builder.toString();
    }
}
