/*
 * Stand-in for the Facebook app-events logger: records every event and purchase in memory
 * (copies of the Bundles); nothing is sent. Test hooks: loggedEvents, resetStandIn().
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One recorded call; purchases have purchase = true, a null name, an amount and a currency. */
    public static final class LoggedEvent {
        public final boolean purchase;
        public final String name;
        public final Bundle parameters;
        public final BigDecimal amount;
        public final Currency currency;

        LoggedEvent(boolean purchase, String name, Bundle parameters, BigDecimal amount, Currency currency) {
            this.purchase = purchase;
            this.name = name;
            this.parameters = parameters;
            this.amount = amount;
            this.currency = currency;
        }

        @Override
        public String toString() {
            return purchase ? "purchase " + amount + " " + currency + " " + parameters : name + " " + parameters;
        }
    }

    /** Test hook: every event and purchase logged, in order. */
    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(false, eventName, copy(parameters), null, null));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        if (purchaseAmount == null || currency == null) {
            throw new IllegalArgumentException("purchase amount and currency are required");
        }
        loggedEvents.add(new LoggedEvent(true, null, copy(parameters), purchaseAmount, currency));
    }

    public static void resetStandIn() {
        loggedEvents.clear();
    }

    private static Bundle copy(Bundle b) {
        return b == null ? new Bundle() : new Bundle(b);
    }
}
