/*
 * Stand-in for Play Billing product details. The stand-in store never invents products: a test
 * builds them with inApp(...) / subscription(...) and registers them with
 * BillingClient.registerProduct(...).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    private ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTimeOffer,
                           List<SubscriptionOfferDetails> subscriptionOffers) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimeOffer = oneTimeOffer;
        this.subscriptionOffers = subscriptionOffers;
    }

    /** Test hook: a one-time (INAPP) product priced in micros of the given ISO currency. */
    public static ProductDetails inApp(String productId, long priceAmountMicros, String priceCurrencyCode) {
        return new ProductDetails(productId, BillingClient.ProductType.INAPP,
                new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode), null);
    }

    /** Test hook: a subscription (SUBS) product with one offer per token given. */
    public static ProductDetails subscription(String productId, String... offerTokens) {
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        if (offerTokens != null) {
            for (String token : offerTokens) {
                offers.add(new SubscriptionOfferDetails(token));
            }
        }
        return new ProductDetails(productId, BillingClient.ProductType.SUBS, null, Collections.unmodifiableList(offers));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Null for subscriptions. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for one-time products. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
