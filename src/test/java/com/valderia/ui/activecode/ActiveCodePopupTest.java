package com.valderia.ui.activecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.standin.UiEndpoints;
import com.branelin.testsupport.SdkTestBase;
import com.valderia.core.config.SDKConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The activation-code popup of the login gate, when the backend refuses the code (the accepted
 * path runs in UiScreensTest through the login).
 */
public class ActiveCodePopupTest extends SdkTestBase {

    static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.brideria.adv.gngz");
    }

    @Test
    public void expiredCodeShowsItsMessageAndTheInputAgain() {
        UiEndpoints.of(backend).issue("OLD-1", null, 0, 1, true);
        AtomicReference<String> handed = new AtomicReference<>();
        ActiveCodePopup popup = new ActiveCodePopup(activity, handed::set);
        popup.show();
        ((EditText) popup.getView().findViewById(id("edit_active_code"))).setText("OLD-1");
        popup.getView().findViewById(id("btn_confirm")).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("btn_back")) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("激活码已过期失效", ((TextView) failed.findViewById(id("tv_tip_content"))).getText().toString());
        assertFalse(popup.isShowing());
        failed.findViewById(id("btn_back")).performClick();
        assertTrue(popup.isShowing());
        assertNull(handed.get());
    }

    @Test
    public void unreachableServerClosesTheMaskAndInputAndShowsTheNetworkNotice() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SDKConfigManager.setExternalObject(new JSONObject().put("server_host", "http://127.0.0.1:" + closedPort));
        try {
            AtomicReference<String> handed = new AtomicReference<>();
            ActiveCodePopup popup = new ActiveCodePopup(activity, handed::set);
            popup.show();
            ((EditText) popup.getView().findViewById(id("edit_active_code"))).setText("ANY-1");
            popup.getView().findViewById(id("btn_confirm")).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("btn_back")) != null);
            Dialog failed = ShadowDialog.getLatestDialog();
            assertNotNull("no result notice shown", failed.findViewById(id("btn_back")));
            assertTrue(failed.isShowing());
            assertEquals("请检查网络", ((TextView) failed.findViewById(id("tv_tip_content"))).getText().toString());
            assertFalse(popup.maskedPopup.isShowing());
            assertFalse(popup.isShowing());
            assertNull(handed.get());
        } finally {
            SDKConfigManager.setExternalObject(new JSONObject().put("server_host", backend.url()));
        }
    }
}
