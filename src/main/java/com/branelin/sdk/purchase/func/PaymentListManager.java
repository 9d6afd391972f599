/*
 * Drives the payment-method selection flow: showPaymentListUI checks connectivity, opens a dialog
 * or an activity depending on ACTIVITY_PAY, then requests the available methods through
 * CmdPurchaseGetPaymentMethods. On success it stores the returned order id and, on the main
 * thread, either hands the single Google Play method straight to the caller or fills the list UI.
 * On failure it closes the UI and shows a hint popup; closing the popup either retries the whole
 * flow or reports the error to the caller. One shared instance holds the latest order id and
 * PaymentListAction, so each call replaces what an earlier call set.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NetworkUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import branelin.AndroidXUtils;

public class PaymentListManager {

  /**
   * Chooses the list host: true uses PaymentListActivity, false uses PaymentListDialog. It is read
   * when the list opens and again when the list is refreshed, so changing it between those two
   * points would open one host and refresh the other.
   */
  public static boolean ACTIVITY_PAY = true;

  public interface PaymentListAction {

    void getPaymentList(boolean isSuccess, BranelinSDKError error);

    void onItemClick(String sdkOrderID, BranelinSDKPaymentMethods payment);

    void onCancel(BranelinSDKError error);
  }

  /**
   * Order id from the latest successful fetch; refreshListUI forwards it to the list UI.
   */
  private String sdkOrderId;
  private PaymentListAction action;

  /**
   * Holder idiom: the instance is created when getInstance first touches this class, and class
   * initialisation guarantees that happens once.
   */
  private static class Instance {

    static PaymentListManager instance = new PaymentListManager();
  }

  public static PaymentListManager getInstance() {
    return PaymentListManager.Instance.instance;
  }

  private PaymentListManager() {
  }

  public void initPaymentList(Context context) {
    PaymentListDialog.getInstance().initPaymentDialog(context);
  }

  public void showPaymentListUI(Activity activity,
      final String distributor,
      final BranelinSDKPaymentItemDetails details,
      final BranelinSDKPaymentInfo paymentInfo,
      final PaymentListAction action) {
    // Stored before any early return, so refreshListUI uses the action of the most recent call.
    this.action = action;
    // Without a network no request is sent; the retry popup re-enters this method when it is
    // dismissed, so every dismissal checks the connection again.
    if (!NetworkUtil.isNetworkConnected(activity)) {
      // String resources are looked up by name at runtime with getIdentifier against the
      // application package, rather than through R constants.
      String title = activity.getResources().getString(
          AndroidXUtils.getCurrApplication().getResources().getIdentifier(
              "mobile_payment_retry_title", "string", AndroidXUtils.getCurrApplication().getPackageName()));
      String btnTxt = activity.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
          "mobile_payment_retry_btn_text", "string", AndroidXUtils.getCurrApplication().getPackageName()));
      new PaymentCommonHintPopup(activity, title, btnTxt, new BasePopup.OnDismissListener() {
        @Override
        public void onDismiss() {
          showPaymentListUI(activity, distributor, details, paymentInfo, action);
        }
      }).show();

      return;
    }

    // The list UI opens before the request completes, so it is already visible while the methods
    // load.
    if (!ACTIVITY_PAY) {
      PaymentListDialog.getInstance().show();
    } else {
      PaymentListActivity.start(activity);
    }

    int loginCount = PreferencesUtil.getInt(activity, "user_total_login_count");
    // The price and the item type are parsed with Long.parseLong and Integer.parseInt while the
    // arguments are built, so a non-numeric value throws NumberFormatException here and no request
    // is sent. The stored login count is passed as the last argument.
    new CmdPurchaseGetPaymentMethods()
        .getPaymentMethods(new CmdPurchaseGetPaymentMethods.GetPaymentMethodsListener() {
              @Override
              public void onSucceed(final String sdkOrderId,
                  final BranelinSDKPaymentConfig config) {
                // Saved before posting to the main thread, so refreshListUI, which reads this
                // field, sees this order id.
                PaymentListManager.this.sdkOrderId = sdkOrderId;
                ThreadUtil.runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                    action.getPaymentList(true, null);
                    // Exactly one method with distributor GOOGLE_PLAY skips the list and selects
                    // that method directly. The list is never empty: CmdPurchaseGetPaymentMethods
                    // reports an empty one as a failure.
                    if (config.getMethodsList().size() == 1 &&
                        distributor.equals("GOOGLE_PLAY")) {
                      // The activity host is stopped before the only method is handed to
                      // onItemClick, so the list screen does not stay open behind the chosen
                      // payment.
                      PaymentListActivity.stop();
                      action.onItemClick(sdkOrderId, config.getMethodsList().get(0));
                    } else {
                      refreshListUI(activity, details, config.getMethodsList());
                    }
                    // Guide info from the config is passed on after the list has been either shown
                    // or skipped.
                    PaymentGuideManager.getInstance().setGuideInfo(config.getGuideInfo());
                  }
                });

                BranelinSDKEvents.logSDKInfo("SDK_getPaymentMethodsSuc", new HashMap() {{
                  put("gameOrderID", sdkOrderId);
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
              }

              @Override
              public void onFail(final BranelinSDKError error) {
                LogUtil.e("get payment list fail:" + error.toString());
                // Both hosts are closed, whichever one ACTIVITY_PAY opened.
                PaymentListDialog.getInstance().dismiss();
                PaymentListActivity.stop();
                ThreadUtil.runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                    String title;
                    String btnTxt;
                    final boolean finalIsNetworkError;
                    // Only the client message purchaseGetPaymentMethodsNetworkError counts as a
                    // network failure and offers a retry; any other error shows the
                    // configuration-error texts.
                    if ("purchaseGetPaymentMethodsNetworkError"
                        .equals(error.getClientMessage())) {
                      finalIsNetworkError = true;
                      title = activity.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                          "mobile_payment_retry_title", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                      btnTxt = activity.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                          "mobile_payment_retry_btn_text", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                    } else {
                      finalIsNetworkError = false;
                      title = activity.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                          "mobile_payment_config_error_title", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                      btnTxt = activity.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                          "mobile_payment_config_error_btn_text", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                    }
                    new PaymentCommonHintPopup(activity, title, btnTxt,
                        new BasePopup.OnDismissListener() {
                          @Override
                          public void onDismiss() {
                            // A network failure restarts the full flow, including the connectivity
                            // check and reopening the list UI. For any other error, the caller
                            // receives getPaymentList(false, error) only after the popup closes.
                            if (finalIsNetworkError) {
                              showPaymentListUI(activity, distributor, details, paymentInfo,
                                  action);
                            } else {
                              action.getPaymentList(false, error);
                            }
                          }
                        }).show();
                  }
                });

                BranelinSDKEvents.logSDKError("SDK_getPaymentMethodsFailed", new HashMap() {{
                  put("itemID", paymentInfo.getItemID());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
              }
            },
            paymentInfo.getSdkOrderID(), paymentInfo.getCpOrderID(), paymentInfo.getItemID(),
            Long.parseLong(paymentInfo.getPrice()), paymentInfo.getCurrency(),
            Integer.parseInt(details.getType()), paymentInfo.getCharacterName(),
            paymentInfo.getCharacterID(), paymentInfo.getServerID(), paymentInfo.getServerName(),
            paymentInfo.getCpExtraData(), paymentInfo.getLevel(), loginCount);

    // Records, keyed by item id, that the methods request has been issued.
    BranelinSDKEvents.logSDKInfo("SDK_startGetPaymentMethodsNetwork", new HashMap() {{
      put("itemID", paymentInfo.getItemID());
    }}, new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  /**
   * Sends the methods to whichever host ACTIVITY_PAY selects, together with the stored sdkOrderId
   * and action.
   */
  private void refreshListUI(Context context, BranelinSDKPaymentItemDetails details,
      List<BranelinSDKPaymentMethods> methods) {
    if (ACTIVITY_PAY) {
      // The cast requires the config to return an ArrayList; any other List implementation throws
      // ClassCastException here.
      PaymentListActivity
          .refresh(context, details, sdkOrderId, (ArrayList<BranelinSDKPaymentMethods>) methods,
              action);
    } else {
      PaymentListDialog.getInstance().refreshDialog(context, sdkOrderId, methods, action);
    }
  }

  /**
   * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
   * which rounds to the nearest pixel for positive values: 10dp at density 2.75 gives 27.5 + 0.5 =
   * 28.0, so 28 px.
   */
  static int dp2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5F);
  }
}
