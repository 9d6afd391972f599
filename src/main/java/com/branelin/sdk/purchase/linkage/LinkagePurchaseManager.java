package com.branelin.sdk.purchase.linkage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.utils.LogUtil;

/**
 * Linkage payment: the purchase page of a linked game or offer, opened at the given address in
 * the browser.
 */
public class LinkagePurchaseManager {

    private static final LinkagePurchaseManager instance = new LinkagePurchaseManager();

    private LinkagePurchaseManager() {
    }

    public static LinkagePurchaseManager getInstance() {
        return instance;
    }

    /**
     * @param unused its only caller passes false; nothing in the tree says what true would do
     */
    public void launchLinkage(Context context, String url, boolean unused) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            LogUtil.e("purchase", "no app can open the linkage page: " + url);
            return;
        }
        context.startActivity(intent);
    }
}
