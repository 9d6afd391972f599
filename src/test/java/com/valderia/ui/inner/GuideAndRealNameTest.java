package com.valderia.ui.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.testsupport.SdkTestBase;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.listener.UICommonListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The consent (guide) page and the real-name screen.
 */
public class GuideAndRealNameTest extends SdkTestBase {

    static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.brideria.adv.gngz");
    }

    static View view(Dialog d, String name) {
        return d.findViewById(id(name));
    }

    BaseView guideShown(AtomicReference<Object> agreed) throws Exception {
        SDKConfigManager.setExternalObject(new JSONObject().put("server_host", backend.url()).put("show_agree_page", true));
        BaseView ui = BranelinSDKUIManager.getInstance().getBaseView(activity);
        ui.showGuidPageView(new UICommonListener() {
            public void success(Object data) { agreed.set("agreed"); }
            public void failed(Object error) { }
        });
        return ui;
    }

    @Test
    public void consentPageRecordsAgreement() throws Exception {
        AtomicReference<Object> agreed = new AtomicReference<>();
        guideShown(agreed);
        Dialog guide = ShadowDialog.getLatestDialog();
        CharSequence text = ((TextView) view(guide, "tv_guid_page")).getText();
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        // the test runs in English: the user-agreement link is its title word
        assertEquals("Terms", text.subSequence(((Spanned) text).getSpanStart(links[0]), ((Spanned) text).getSpanEnd(links[0])).toString().trim());
        view(guide, "tv_agree").performClick();
        assertEquals("agreed", agreed.get());
        assertFalse(guide.isShowing());
        assertTrue(PreferencesUtil.getBoolean(activity, "already_agree_page"));

        // once agreed, the page answers at once
        AtomicReference<Object> again = new AtomicReference<>();
        guideShown(again);
        assertEquals("agreed", again.get());
        assertTrue(ShadowDialog.getLatestDialog() == guide);
    }

    @Test
    public void refusingTwiceClosesTheGame() throws Exception {
        AtomicReference<Object> agreed = new AtomicReference<>();
        guideShown(agreed);
        view(ShadowDialog.getLatestDialog(), "tv_disagree").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        view(confirm, "tv_disagree_two").performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(null, agreed.get());
        assertFalse(PreferencesUtil.getBoolean(activity, "already_agree_page"));
    }
}
