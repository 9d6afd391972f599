/*
 * Describes one purchase request from the game: item, order, character, server and extra data,
 * plus the price and currency held by the superclass. The sdkOrderID is not set by either
 * constructor; it stays null until setSdkOrderID is called. Level is fixed at construction and has
 * no setter.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

public class BranelinSDKPaymentInfo extends BranelinSDKSotreInfo implements IPublic {
    private String itemID;                  // 商品id
    private String cpOrderID;               // 订单号
    private String characterName;           // 角色名
    private String characterID;             // 角色ID
    private String serverID;                // 服务器ID
    private String serverName;              // 服务器名
    private String cpExtraData;             // 额外的信息
    /**
     * Final, so unlike the other request fields it cannot change after construction.
     */
    private final int level;

    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName, String cpExtraData, int level) {
        // The long price is handed up as its decimal string, e.g. 599 becomes "599", with null as
        // the third superclass argument.
        super(String.valueOf(price), currency, null);
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
        this.cpExtraData = cpExtraData;
        this.level = level;
    }

    /**
     * Same as the full constructor with cpExtraData left null; setCpExtraData can supply it later.
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName, int level) {
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, null,level);
    }

    public String getCpExtraData() {
        return cpExtraData;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getCharacterID() {
        return characterID;
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }




    /**
     * Null until setSdkOrderID is called, so toString prints null for it before that.
     */
    private String sdkOrderID; // SDK 订单号

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public void setCpExtraData(String cpExtraData) {
        this.cpExtraData = cpExtraData;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // Also prints price, currency and region, which are inherited fields not declared here.
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", cpExtraData='" + cpExtraData + '\'' +
                ", level=" + level +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
