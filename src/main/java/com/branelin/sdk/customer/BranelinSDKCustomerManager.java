package com.branelin.sdk.customer;

import android.content.Context;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BranelinSDKCustomerManager implements IPublic{

    public static void launchCustomer(Context context) {
        // Opens customer service with no success callback and automatic orientation.
        launchCustomer(context,null,CUSTOMER_ORIENTATION_AUTO);
    }

    public static void launchCustomer(Context context, OpenLaunchCustomer customer, int orientation) {
        CSerManager.launchCustomer(context,customer,orientation);
    }

    /**
     * Same as the full overload, with no success callback and automatic orientation.
     */
    public static void launchCustomerWithTransitPage(Context context, String page, String data, Map<String, String> tags) {
        CSerManager.launchCustomerWithTransitPage(context, page, data, tags, null, CUSTOMER_ORIENTATION_AUTO);
    }

    public static void launchCustomerWithTransitPage(Context context, String page, String data, Map<String, String> tags, OpenLaunchCustomer customer, int customerOrientation) {
        CSerManager.launchCustomerWithTransitPage(context, page, data, tags, customer, customerOrientation);
    }

    /**
     * Registers a callback for unread customer service messages.
     */
    public static void setCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback callback) {
        // Null callbacks are ignored. On every registration the whole list is handed again to both
        // the loop manager and CSerManager.
        if (callback != null) {
            customerUnreadMessageCallbackList.add(callback);
            CSerLoopManager.getInstance().setListener(customerUnreadMessageCallbackList);
            CSerManager.setCallback(customerUnreadMessageCallbackList);
            // Joined: nothing started the polling before the customer page was once closed. It
            // starts here when customer service is on and an account is logged in (else at login).
            CSerLoopManager.getInstance().starListen();
        }
    }

    /**
     * Removes a previously registered unread message callback.
     */
    public static void removeCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback callback) {
        // Only the list is changed here; neither manager is called again on removal.
        if (callback != null && customerUnreadMessageCallbackList.contains(callback)) {
            customerUnreadMessageCallbackList.remove(callback);
        }
    }

    public interface OpenLaunchCustomer {
        void success();
    }

    /**
     * Static, so registrations last as long as the process.
     */
    private static List<BranelinSDKCustomerUnreadMessageCallback> customerUnreadMessageCallbackList = new ArrayList<>();
    /**
     * Values accepted by the orientation arguments of the launch methods.
     */
    public final static int CUSTOMER_ORIENTATION_AUTO = 0;
    public final static int CUSTOMER_ORIENTATION_VERTICAL = 1;
    public final static int CUSTOMER_ORIENTATION_HORIZONTAL = 2;
}
