package com.branelin.sdk.gameterm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.branelin.testsupport.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The policy URLs come from the init answer, and each terms page loads its URL.
 */
public class TermManagerTest extends SdkTestBase {

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.brideria.adv.gngz");
    }

    @Test
    public void termsPagesOpenTheirUrls() {
        assertEquals(backend.url() + "terms/privacy", TermManager.getInstance().getPrivacyPolicyURL());
        TermManager.getInstance().showUserPolicyWebView(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(backend.url() + "terms/user", shadowOf((WebView) page.findViewById(id("cus_ser_web_view"))).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(id("vloading")).getVisibility());
    }
}
