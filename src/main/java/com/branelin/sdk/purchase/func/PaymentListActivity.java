/*
 * Shows a payment-method picker in one of two modes, chosen by a boolean intent extra: a loading
 * layout launched by start(), or a filled list launched by refresh() with the order id, item name,
 * formatted price and a parcelable list of methods. refresh() puts the caller's callback in a
 * static field before it launches. List mode inflates one row per method, selects the first row
 * and lets a tap move the selection. The confirm button gives the order id and the selected method
 * to that callback, while the back button and system back report a cancel error to it. A static
 * weak reference to the instance most recently created lets stop() finish it from outside.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import branelin.AndroidXUtils;
import androidx.core.content.res.ResourcesCompat;

/**
 * Overrides getLayoutId so one class can show either the loading view or the payment list.
 */
public class PaymentListActivity extends BaseMaskActivity {

    /**
     * Intent extra keys: IS_LOADING_KEY decides both the layout and whether onCreate builds the
     * list, and the other keys carry order data only in list mode.
     */
    private static final String IS_LOADING_KEY = "isLoading";
    private static final String SDK_FORMATTED_PRICE_KEY = "formattedPrice";
    private static final String SDK_ORDER_ID_KEY = "sdkOrderId";
    private static final String SDK_ORDER_DETAILS_KEY = "sdkOrderDetails";
    private static final String PAY_INFO_KEY = "payInfo";

    /**
     * Weak, so a finished activity can still be collected; it is overwritten in every onCreate, so
     * stop() reaches only the most recently created instance.
     */
    private static WeakReference<PaymentListActivity> activityRef;
    /**
     * Static so refresh() can hand the callback over before the activity exists; every instance
     * reads whichever callback refresh() set last, and nothing here clears it.
     */
    private static PaymentListManager.PaymentListAction action;
    private LinearLayout contentView;
    /**
     * The method the confirm button reports; onCreate sets it to the first list entry and each row
     * tap replaces it.
     */
    private BranelinSDKPaymentMethods selectedMethod;

    /**
     * Opens loading mode, which skips the list setup in onCreate and only registers activityRef.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PaymentListActivity.class);
        intent.putExtra(IS_LOADING_KEY, true);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no instance has been created yet or the weak referent has already been
     * collected.
     */
    public static void stop() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Stores the callback before the launch, so it is in place when onCreate reads it;
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen. The item
     * name goes under the order-details key, and the price travels as already formatted text.
     */
    public static void refresh(Context context, final BranelinSDKPaymentItemDetails itemDetails, String sdkOrderId, ArrayList<BranelinSDKPaymentMethods> methods, PaymentListManager.PaymentListAction callBack) {
        action = callBack;
        Intent intent = new Intent(context, PaymentListActivity.class);
        intent.putExtra(IS_LOADING_KEY, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SDK_ORDER_ID_KEY, sdkOrderId);
        intent.putExtra(SDK_ORDER_DETAILS_KEY, itemDetails.getDisplayName());
        intent.putExtra(SDK_FORMATTED_PRICE_KEY, itemDetails.getFormattedPrice());
        intent.putParcelableArrayListExtra(PAY_INFO_KEY, methods);
        context.startActivity(intent);

        //埋点
        BranelinSDKEvents.logCustomEvent(
                "payments_center_view",
                new HashMap<String, String>() {{
                    // Logs the view event with the item id once per refresh call, after the start
                    // request has been made.
                    put("items", itemDetails.getItemID());
                }
                });
    }


    /**
     * When the running instance gets a new intent, the intent is swapped in and the activity
     * recreated, so getLayoutId and onCreate run again against the new extras, e.g. a loading
     * screen turns into the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag counts as false, so an intent without it is treated as list mode, the
        // same default getLayoutId uses.
        if (!getIntent().getBooleanExtra(IS_LOADING_KEY, false)) {
            // Resource ids are resolved by name against the application package at runtime;
            // getIdentifier returns 0 when a name is absent.
            contentView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("item_container", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            // refresh() always puts this list, and the loop below walks it directly.
            final List<BranelinSDKPaymentMethods> list = getIntent().getParcelableArrayListExtra(PAY_INFO_KEY);
            String sdkOrderId = getIntent().getStringExtra(SDK_ORDER_ID_KEY);
            getIntent().getStringExtra(SDK_ORDER_DETAILS_KEY);

            String formattedPrice = getIntent().getStringExtra(SDK_FORMATTED_PRICE_KEY);
            final TextView priceTV = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_order_price", "id", AndroidXUtils.getCurrApplication().getPackageName()));

            for (int i = 0; i < list.size(); i++) {
                final BranelinSDKPaymentMethods method = list.get(i);
                // The parent is passed only so the row gets its layout params; false leaves the
                // attaching to the addView calls below.
                View item = getLayoutInflater().inflate(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_payment_list_item", "layout", AndroidXUtils.getCurrApplication().getPackageName()), contentView, false);
                UrlImageView ivLogo = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("iv_logo", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView tvTitle = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView tvSd = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_des", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                final ImageView ivRedDot = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("iv_red_dot", "id", AndroidXUtils.getCurrApplication().getPackageName()));

                // Every row shows its dot, and only its drawable switches between selected and
                // unselected.
                ivRedDot.setVisibility(View.VISIBLE);
                priceTV.setText(formattedPrice);

                ivLogo.setImageURLByPlaceholder(method.getIcon());
                tvTitle.setText(method.getDisplayName());
                // A blank description hides the line instead of leaving an empty gap.
                if (StringUtil.isBlank(method.getDescription())) {
                    tvSd.setVisibility(View.GONE);
                } else {
                    tvSd.setText(method.getDescription());
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

                // The first method is the default, so selectedMethod is non-null whenever the list
                // has an entry; index 0 places its row before any child the layout already put in
                // the container.
                if (i == 0) {
                    selectedMethod = method;
                    contentView.addView(item, 0, params);
                    ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_red_dot_selected", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
                } else {
                    contentView.addView(item, params);
                    ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_circle_unselected", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));

                }

                // Clearing every dot before marking this row keeps exactly one row marked, e.g.
                // tapping row 3 after row 1 resets all rows, then marks row 3.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedMethod = method;
                        restoreSelectedSStatus();
                        ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_red_dot_selected", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
                    }
                });
            }

            Button confirmBtn = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_ensure_pay", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //埋点
                    BranelinSDKEvents.logCustomEvent(
                            "payments_center_confirm",
                            new HashMap<String, String>() {{
                                put("payment_method", selectedMethod.getType());
                            }
                            });

                    // Passes the order id from the intent together with the current selection,
                    // then closes the screen; the static callback must have been set by refresh().
                    action.onItemClick(sdkOrderId, selectedMethod);
                    finish();
                }
            });

            Button backBtn = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_pay_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //埋点
                    BranelinSDKEvents.logCustomEvent(
                            "payments_center_closed",
                            null);
                    // The toast uses the application context because finish() follows at once.
                    ToastUtil.bottom(getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_payment_cancel_toast_text", "string", AndroidXUtils.getCurrApplication().getPackageName())), PaymentListActivity.this.getApplicationContext());

                    // The back button and system back build the same cancel error, so the caller
                    // sees one outcome either way.
                    action.onCancel(BranelinSDKError.newBuilder(10069)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage("User canceled payment")
                            .build());
                    finish();
                }
            });

        }

        // Registered in both modes, so stop() can also close a loading screen.
        activityRef = new WeakReference<>(this);
    }

    @Override
    public int getLayoutId() {
        // Reads the same flag with the same false default as onCreate, so the chosen layout and
        // the setup always agree.
        if (getIntent().getBooleanExtra(IS_LOADING_KEY, false)) {
            return AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_activity_loading_view", "layout", AndroidXUtils.getCurrApplication().getPackageName());
        } else {
            return AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_activity_payment_info", "layout", AndroidXUtils.getCurrApplication().getPackageName());
        }
    }

    /**
     * Expects every child of contentView to hold an iv_red_dot view, as the inflated rows do.
     */
    private void restoreSelectedSStatus() {
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View item = contentView.getChildAt(i);
            ImageView ivSelected = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("iv_red_dot", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            ivSelected.setImageDrawable(ResourcesCompat.getDrawable(getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_circle_unselected", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back button, this logs no event and shows no toast, and it skips the callback
        // when no refresh() call has ever set one.
        super.onBackPressed();
        if (action != null) {
            action.onCancel(BranelinSDKError.newBuilder(10069)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .setClientMessage("User canceled payment")
                    .build());
        }
    }
}
