/*
 * Shows a post-payment guide popup built from a PaymentGuideInfo: a title, body text, a close
 * image and one generated button per link entry. Resources are resolved by name through
 * ResourceUtil. A link button logs a Tap_Boot event with its type, passes its link to the
 * OnGuideListener and closes the popup with dismissNoFallback(); the close image uses dismiss()
 * instead. Once layout has run, content that fits without scrolling is centred.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.List;
import java.util.Map;

public class PaymentFinishGuidePopup extends BasePopup {
    public PaymentFinishGuidePopup(Activity activity, PaymentGuideInfo guideInfo, OnGuideListener listener) {
        super(activity, guideInfo, listener);
    }

    @Override
    public int getPopupLayoutId() {
        return ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "layout", "popup_finish_guide");
    }

    @Override
    public void initView(View contentView) {
        // extraObj is the guideInfo handed to the constructor, so this cast matches it. In the
        // configured content, each literal backslash-n pair is turned into a real line break
        // before display.
        PaymentGuideInfo guideInfo = (PaymentGuideInfo) extraObj;
        ((TextView) contentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_title"))).setText(guideInfo.getTitle());
        ((TextView) contentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_content"))).setText(guideInfo.getContent().replace("\\n", "\n"));

        ImageView imgView =
                contentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "btn_guide_close"));
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentFinishGuidePopup.this.dismiss();
            }
        });

        ScrollView scrollView = contentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_scroll_view"));
        View container = contentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_content_container"));
        //检测是否需要滚动，如果不需要，则将内容居中
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this check until after layout. When canScrollVertically(1) is
                // false, the content fits, so the container is centred. The container's layout
                // params must be FrameLayout.LayoutParams, meaning its parent is a FrameLayout, or
                // the cast throws.
                if (!scrollView.canScrollVertically(1)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    container.setLayoutParams(params);
                }
            }
        });

        LinearLayout btnLl = contentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "guide_type_btn_container"));
        //新建布局规则
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(ApplicationContextHolder.get(), 172), LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams, 172dp wide with wrap-content height, is shared by every generated
        // button. An empty link list adds no buttons.
        List<PaymentGuideInfo.LinksInfo> linksInfoList = guideInfo.getLinksInfoList();
        for (int i = 0; i < linksInfoList.size(); i++) {
            PaymentGuideInfo.LinksInfo info = linksInfoList.get(i);
            TextView textView = new TextView(contentView.getContext());
            textView.setText(info.getType());
            textView.setBackground(contentView.getResources().getDrawable(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "drawable", "payment_guide_btn_bg")));
            textView.setTextColor(Color.parseColor("#FFD78F"));
            // setTextSize(float) interprets 19 in scaled-pixel units.
            textView.setTextSize(19);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captures its own info, so the logged type and the opened
                    // link come from that button's entry. The cast to OnGuideListener holds
                    // because the constructor only accepts that type.
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("type", info.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", map);
                    ((OnGuideListener) listener).onGuide(info.getLink());
                    dismissNoFallback();
                }
            });
            btnLl.addView(textView, layoutParams);
        }
    }

    public interface OnGuideListener extends OnDismissListener {
        void onGuide(String link);
    }
}
