/*
 * Holds an item's details in one of two JSON shapes. The first constructor reads a catalog product
 * with snake_case keys and a formatted price. The second reads an unconsumed purchase record with
 * camelCase keys, quantity, order ID and payment method. Each required key is read with a get
 * call, so a missing or mistyped value throws and no object is made. Fields the chosen shape lacks
 * keep their defaults.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentItemDetails implements IPublic{

    public BranelinSDKPaymentItemDetails(JSONObject productJson) throws Exception {
        itemID = productJson.getString("id");
        displayName = productJson.getString("name");
        price = productJson.getLong("price");
        currency = productJson.getString("currency");
        formattedPrice = productJson.getString("formatted_price");
        type = productJson.getString("type");
        usd = productJson.getDouble("usd");
    }

    /**
     * Leaves formattedPrice null, since this shape has no formatted price.
     */
    public BranelinSDKPaymentItemDetails(JSONObject jsonObject, boolean isUnconsumedItem) throws Exception {
        itemID = jsonObject.getString("itemId");
        // The integer contentType becomes its string form, e.g. 1 becomes "1", the same form the
        // catalog "type" key gives.
        type = String.valueOf(jsonObject.getInt("contentType"));
        displayName = jsonObject.getString("content");
        price = jsonObject.getLong("price");
        currency = jsonObject.getString("currency");
        usd = jsonObject.getDouble("usd");
        quantity = jsonObject.getInt("quantity");

        orderId = jsonObject.getLong("orderId");
        paymentMethod = jsonObject.getString("paymentMethod");
    }

    private String itemID;          // 商品ID
    private String displayName;     // 商品在商店的名字
    private long price;             // 商品价格:单位分
    private String currency;        // 货币简称：如美元 USD，人民币 CNY
    private String formattedPrice;  // 格式化后的货币价格,如"$2.99" or "￥6"
    private String type;            // 商品类别,"1"为消耗性
    private double usd;             // 美元价格

    /**
     * Stays 1 for catalog products, because only the purchase-record constructor reads "quantity".
     */
    private int quantity = 1;       // 数量
    /**
     * Package-private; left at 0 for catalog products.
     */
    long orderId;                   // 订单编号
    private String paymentMethod;   // 支付方式

    public String getItemID() {
        return itemID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getType() {
        return type;
    }

    public double getUsd() {
        return usd;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentItemDetails{" +
                "itemID='" + itemID + '\'' +
                ", displayName='" + displayName + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", type='" + type + '\'' +
                ", usd=" + usd +
                ", quantity=" + quantity +
                ", orderId=" + orderId +
                '}';
    }
}
