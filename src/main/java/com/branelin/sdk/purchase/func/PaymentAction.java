package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A channel's payment flow, driven by the lifecycle of the mask activity that hosts it.
 */
public interface PaymentAction {

    /**
     * What the flow asks of its host: close it when the flow is over.
     */
    interface PaymentUIAction {
        void exit();
    }

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityDestroy(Activity activity);

    /**
     * Fetches the order's payment parameters from the server and goes on to pay.
     */
    void onPaymentParamsFetch();
}
