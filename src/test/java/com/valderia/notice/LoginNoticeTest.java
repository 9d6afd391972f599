package com.valderia.notice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branelin.core.BranelinSDKCore;
import com.valderia.apkupdate.ApkUpdateManager;
import com.valderia.apkupdate.UpdateTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The login notices of the init answer, shown one after another within their display rules
 * when the game opens the notice dialog; at the end of the list the game's own update notice
 * follows.
 */
public class LoginNoticeTest extends UpdateTestBase {

    private static JSONObject notice(String id, String title) throws Exception {
        JSONArray oncePerDay = new JSONArray();
        for (String period : new String[]{"P1D", "P1W", "P30D"}) {
            oncePerDay.put(new JSONObject().put("period", period).put("count", 1));
        }
        return new JSONObject().put("uniqueId", id).put("method", "IMAGE").put("displayRules", oncePerDay)
                .put("langInfo", new JSONObject().put("title", title).put("imageUrl", "").put("buttonTitle", "Got it").put("jumpUrl", ""));
    }

    private void closeNotice(String title) {
        await(() -> shown(TextView.class, title) != null);
        assertNotNull(title + " shown", shown(TextView.class, title));
        shown(Button.class, "Got it").performClick();
    }

    @Test
    public void noticesShowInTurnThenTheGamesUpdateNoticeOnceTheListIsDone() throws Exception {
        initWith(new JSONObject().put("login_notices", new JSONArray()
                        .put(notice("n1", "Event week")).put(notice("", "No id")).put(notice("n2", "Maintenance")))
                .put("update_info_v2", new JSONObject().put("unique_id", "g1").put("type", "NORMAL").put("cancelable", 1)
                        .put("display_method", "").put("display_module", "GAME").put("lang", "en").put("title", "Server merge")
                        .put("content", "Tonight").put("image_url", "").put("webview_url", "").put("button_title", "")
                        .put("update_info", new JSONObject().put("method", "").put("shop_info", new JSONObject())
                                .put("download_files", new JSONArray()))));

        BranelinSDKCore.getInstance().openUpdateNoticeDialog(activity);
        closeNotice("Event week");
        // the notice without an id is passed over
        await(() -> shown(TextView.class, "Maintenance") != null);
        View second = shown(TextView.class, "Maintenance").getRootView();
        // its window goes away (the game was in the background): the next resume puts it back
        activity.getWindowManager().removeView(second);
        ApkUpdateManager.onResume(activity);
        assertTrue("shown again on resume", second.isShown());
        closeNotice("Maintenance");
        await(() -> shown(TextView.class, "Server merge") != null);
        assertNotNull("the list is done: the game's notice", shown(TextView.class, "Server merge"));

        // once a day: opening again goes straight to the game's notice
        shown(Button.class, "Later").performClick();
        BranelinSDKCore.getInstance().openUpdateNoticeDialog(activity);
        await(() -> shown(TextView.class, "Server merge") != null);
        assertNull(shown(TextView.class, "Event week"));
        assertNull(shown(TextView.class, "Maintenance"));
    }
}
