/*
 * Shows a two-step consent dialog for the user agreement and privacy policy, and reports the
 * outcome through listeners. showGuide asks needShowGuide whether consent is still needed, and if
 * it is not, reports agreement at once. Otherwise it inflates both dialog layouts, wires their
 * buttons and links, and shows the first dialog. Declining there swaps in the second dialog, and
 * declining that one closes the app. Either agree button stores the "already_agree_page" flag that
 * needShowGuide checks, and the click handlers dismiss dialogs through the singleton's two shared
 * weak references.
 */
package com.valderia.ui.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.listener.ViewConfigurationChange;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GuidViewManager {

    /**
     * Public and mutable. The link spans read these at click time, so whatever value is set before
     * the tap is the page that opens.
     */
    public String userAgreementUrl = "https://agreement.example/game/userAgreement.html";
    public String privacyPolicyUrl = "https://agreement.example/game/privacyPolicy.html";

    /**
     * Set from ViewUtil.addDialog when each dialog is shown, and read by the button handlers to
     * dismiss it. Because these are singleton fields, a later showGuide call replaces them.
     */
    private WeakReference<AlertDialog> agreeDialog;
    private WeakReference<AlertDialog> disagreeDialog;

    private GuidViewManager(){}

    public static GuidViewManager getInstance() {
        return GuidViewManager.SingletonHolder.instance;
    }

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static GuidViewManager instance = new GuidViewManager();
    }

    /**
     * Looked up fresh on each call; needShowGuide calls this up to three times per check.
     */
    private String getDistributor(Activity activity){
        return SDKConfigManager.getInstance().getFinalDistributor(activity);
    }


    /**
     * Same as showGuide without a UICommonListener, so only baseView.uiListener hears the result.
     */
    public void show(BaseView baseView) {
        showGuide(null, baseView);
    }

    public void showGuide(UICommonListener uiCommonListener, BaseView baseView) {
        if(needShowGuide(baseView.getActivity())) {
            // Both layouts are inflated up front so the first dialog's decline handler can show
            // the second without building it.
            View agreeView = ResourceUtil.getResourceView(baseView.getActivity(), "view_userinfo_protect", null);
            View disagreeView = ResourceUtil.getResourceView(baseView.getActivity(), "view_userinfo_protect_comfirm", null);
            assert agreeView != null;
            assert disagreeView != null;

            LinearLayout llAgree = agreeView.findViewById(
                    ResourceUtil.getResourceViewID(baseView.getActivity(),
                            "ll_userinfo_protect"));

            LinearLayout llDisagree = disagreeView.findViewById(
                    ResourceUtil.getResourceViewID(baseView.getActivity(),
                            "ll_useinfo_protect_confirm"));

            TextView tvAgree = agreeView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(),
                    "tv_agree"));

            // Both buttons of the first dialog come from agreeView; only llDisagree and the "two"
            // buttons come from disagreeView.
            TextView tvDisagree = agreeView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(),
                    "tv_disagree"));

            TextView tvGuideText = agreeView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(),
                    "tv_guid_page"));

            assert tvAgree != null;
            assert tvDisagree != null;
            assert tvGuideText != null;

            // Dismisses the dialog, then stores the flag so needShowGuide returns false from now
            // on, logs result "1", and notifies the optional UICommonListener and the view's
            // uiListener.
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeDialog.get().dismiss();
                    PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                    BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap(){{put("result","1");}});
                    if(uiCommonListener != null) {
                        uiCommonListener.success(null);
                    }
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
                    }
                }
            });

            // Declining the first dialog ends nothing: it dismisses that dialog, shows the
            // confirmation dialog on the top activity, and keeps its reference for the second pair
            // of buttons.
            tvDisagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeDialog.get().dismiss();
                    disagreeDialog = new WeakReference<>(ViewUtil.addDialog(disagreeView, baseView.getTopActivity()));
                }
            });

            // The guide text is a string resource found by name, so the span offsets below depend
            // on its exact wording.
            String agreeGuideText = baseView.getActivity().getString(ResourceUtil.getIdByReflection(baseView.getActivity(),
                    "string", "user_infi_protectd"));

            SpannableStringBuilder spannableString = new SpannableStringBuilder(agreeGuideText);

            // Each span opens the in-app web page with a title from a string resource, and ignores
            // taps within 500 ms of its last accepted tap.
            ClickableSpan userAgreementSpan = new ThrottledClickableSpan(){
                @Override
                protected void onThrottledClick(View view) {
                    MyWebViewActivity.startActivityWithTitle(baseView.getActivity(),
                            userAgreementUrl,
                            baseView.getActivity().getString(ResourceUtil.getIdByReflection(baseView.getActivity(),
                            "string", "user_pro")), 0, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ffff2f2f"));
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan privacyPolicySpan = new ThrottledClickableSpan(){
                @Override
                protected void onThrottledClick(View view) {
                    MyWebViewActivity.startActivityWithTitle(baseView.getActivity(),
                            privacyPolicyUrl,
                            baseView.getActivity().getString(ResourceUtil.getIdByReflection(baseView.getActivity(),
                            "string", "pri_pro")), 0,
                            0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ffff2f2f"));
                    ds.setUnderlineText(false);
                }
            };

            // End-exclusive offsets: characters 58 to 63 open the agreement and 65 to 70 open the
            // policy. The text must be at least 71 characters long, or setSpan throws
            // IndexOutOfBoundsException.
            spannableString.setSpan(userAgreementSpan, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacyPolicySpan, 65, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
            tvGuideText.setMovementMethod(LinkMovementMethod.getInstance());
            tvGuideText.setText(spannableString);

            TextView tvAgreeTwo = disagreeView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(),
                    "tv_agree_two"));

            TextView tvDisagreeTwo = disagreeView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(),
                    "tv_disagree_two"));

            assert tvAgreeTwo != null;
            assert tvDisagreeTwo != null;

            // Agreeing from the confirmation dialog has the same effect as agreeing from the first
            // dialog.
            tvAgreeTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disagreeDialog.get().dismiss();
                    PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                    BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap(){{put("result","1");}});
                    if(uiCommonListener != null) {
                        uiCommonListener.success(null);
                    }
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
                    }
                }
            });

            tvDisagreeTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the only path that logs result "0". It runs before the dialog is
                    // dismissed and the app is closed.
                    BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap(){{put("result","0");}});
                    disagreeDialog.get().dismiss();
                    AppUtils.forceCloseApp(baseView.getActivity());
                }
            });

            // These LayoutParams objects are captured once, changed in place by the orientation
            // callbacks, and then set again so the views lay out anew.
            ViewGroup.LayoutParams layoutParamsAgree = llAgree.getLayoutParams();
            ViewGroup.LayoutParams layoutParamsDisagree = llDisagree.getLayoutParams();

            // Sizes are in dp and converted to pixels. Landscape makes the first dialog 460x280 dp
            // and portrait makes it 310x437 dp. The confirmation dialog keeps a 230 dp height and
            // changes only its width, 350 vs 310 dp.
            baseView.configurationChange(new ViewConfigurationChange() {
                @Override
                public void landscape() {
                    layoutParamsAgree.width = ViewUtils.dip2px(baseView.getActivity(), 460.0F);
                    layoutParamsAgree.height = ViewUtils.dip2px(baseView.getActivity(), 280.0F);

                    layoutParamsDisagree.width = ViewUtils.dip2px(baseView.getActivity(), 350.0F);
                    layoutParamsDisagree.height = ViewUtils.dip2px(baseView.getActivity(), 230.0F);

                    llAgree.setLayoutParams(layoutParamsAgree);
                    llDisagree.setLayoutParams(layoutParamsDisagree);
                }

                @Override
                public void portrait() {
                    layoutParamsAgree.width = ViewUtils.dip2px(baseView.getActivity(), 310.0F);
                    layoutParamsAgree.height = ViewUtils.dip2px(baseView.getActivity(), 437.0F);

                    layoutParamsDisagree.width = ViewUtils.dip2px(baseView.getActivity(), 310.0F);
                    layoutParamsDisagree.height = ViewUtils.dip2px(baseView.getActivity(), 230.0F);

                    llAgree.setLayoutParams(layoutParamsAgree);
                    llDisagree.setLayoutParams(layoutParamsDisagree);
                }
            });

            // Assigned last. The handlers above read agreeDialog only when a button is tapped, and
            // that can happen only after this line shows the dialog.
            agreeDialog = new WeakReference<>(ViewUtil.addDialog(agreeView, baseView.getTopActivity()));
        }else{
            // Consent is already given or not required, so both listeners get agreement at once
            // and no dialog is shown.
            if(uiCommonListener != null) {
                uiCommonListener.success(null);
            }
            if (baseView.uiListener != null) {
                baseView.uiListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
            }
        }
    }

    /**
     * True only when the stored "already_agree_page" flag is false, the distributor is non-null,
     * and either the distributor contains "chn" in any letter case or the "show_agree_page" config
     * is true.
     */
    public boolean needShowGuide(Activity activity) {
        boolean isShow = com.branelin.sdk.config.SDKConfigManager.getExternBooleanConfig("show_agree_page", activity);
        LogUtil.e("ui", "GuidViewManager needShowGuid distributor:" + getDistributor(activity));
        LogUtil.e("ui", "GuidViewManager needShowGuid show_agree_page:" + isShow);
        // Example: with the flag unset, distributor "CHN_Store" and config false, the lowercase
        // "chn_store" contains "chn", so the guide shows. Distributor "global" with config false
        // returns false, and a stored flag always returns false.
        if (!PreferencesUtil.getBoolean(activity, "already_agree_page") &&
                    getDistributor(activity) != null && (getDistributor(activity).toLowerCase().contains("chn") || isShow)) {
            // Every call that returns true logs the show event, so calls made outside showGuide
            // add more show events.
            BranelinSDKEvents.logCustomEvent("app_guid_page_show", null);
            return true;
        }
        return false;
    }

    /**
     * 点击事件防抖动的封装
     */
    abstract class ThrottledClickableSpan extends ClickableSpan {
        private long lastClickTime;
        @Override
        public void onClick(View v) {
            // lastClickTime starts at 0 for each span, so the first tap always passes. It is set
            // after the handler returns, so the 500 ms window counts from the end of the last
            // accepted tap, and taps inside it are only logged.
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                onThrottledClick(v);
                lastClickTime = System.currentTimeMillis();
            } else {
                LogUtil.e("ui", "OnThrottleClickListener: 重复点击");
            }
        }
        protected abstract void onThrottledClick(View v);
    }
}
