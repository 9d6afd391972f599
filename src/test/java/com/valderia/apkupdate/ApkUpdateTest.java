package com.valderia.apkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.branelin.core.BranelinSDKCore;
import com.branelin.standin.ApkupdateEndpoints;
import com.mopub.MopubUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.valderia.apkupdate.core.ApkUpdateHelper;
import com.valderia.apkupdate.download.DownloadTask;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The update the server announces in the init answer, from the overlay to the install
 * intent, for the SDK's own v1 update and the v2 update notice the game opens.
 */
public class ApkUpdateTest extends UpdateTestBase {
    private final AtomicBoolean gameGoesOn = new AtomicBoolean();
    private String name;
    private JSONObject apk;

    @Before
    public void publishUpdate() throws Exception {
        // a new APK for each test: a finished download of the same url would be reused
        name = "game-" + System.nanoTime() + ".apk";
        apk = ApkupdateEndpoints.publish(backend, name, ("APK " + name).repeat(100).getBytes(StandardCharsets.UTF_8));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(() -> gameGoesOn.set(true));
    }

    private JSONObject v1Update() throws Exception {
        return new JSONObject().put("update_info", new JSONObject().put("method", "DOWNLOAD")
                .put("message_url", ApkupdateEndpoints.notesUrl(backend, name))
                .put("is_mandatory", false).put("download_files", new JSONArray().put(apk)));
    }

    /** The update notice the game opens itself. */
    private JSONObject gameUpdateNotice() throws Exception {
        return new JSONObject().put("login_notices", new JSONArray()).put("update_info_v2", new JSONObject()
                .put("unique_id", "u2").put("type", "UPDATE").put("cancelable", 1).put("display_method", "")
                .put("display_module", "GAME").put("lang", "en").put("title", "Version 2").put("content", "New maps")
                .put("image_url", "").put("webview_url", "").put("button_title", "")
                .put("update_info", new JSONObject().put("method", "DOWNLOAD").put("shop_info", new JSONObject())
                        .put("download_files", new JSONArray().put(apk))));
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private void assertInstalls(Intent install, DownloadTask task) {
        assertNotNull("install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brideria.adv.gngz.CustomerProvider", install.getData().getAuthority());
        assertEquals(new File(task.getConfig().getFilePath()).getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void confirmDownloadsChecksAndInstallsTheUpdateThenReusesTheFinishedFile() throws Exception {
        initWith(v1Update());
        await(() -> shown(Button.class, "Update") != null);
        assertEquals(ApkupdateEndpoints.notesUrl(backend, name), shadowOf(shown(WebView.class, w -> true)).getLastLoadedUrl());
        assertFalse("an update is due: the game waits", gameGoesOn.get());

        DownloadTask before = ApkUpdateHelper.getInstance().getDownloadManager();
        shown(Button.class, "Update").performClick();
        DownloadTask task = ApkUpdateHelper.getInstance().getDownloadManager();
        assertTrue(task != before && ((ShadowDownloadManager) Shadow.extract(downloads())).getRequest(task.getDownloadId()) != null);
        assertNull("no Cancel while downloading", shown(Button.class, "Later"));
        completeDownload(task.getDownloadId());
        assertInstalls(awaitStarted(), task);
        assertEquals("the finished download is marked for reuse", -1L, PreferencesUtil.getLong(activity, task.getConfig().getPreferenceKey()));
        assertNotNull("Cancel is back", shown(Button.class, "Later"));

        int enqueued = ((ShadowDownloadManager) Shadow.extract(downloads())).getRequestCount();
        shown(Button.class, "Update").performClick();
        assertInstalls(awaitStarted(), ApkUpdateHelper.getInstance().getDownloadManager());
        assertEquals("nothing downloaded again", enqueued, ((ShadowDownloadManager) Shadow.extract(downloads())).getRequestCount());
    }

    @Test
    public void aDownloadCutShortFailsItsMd5AndIsDownloadedAgainThenInstalled() throws Exception {
        initWith(v1Update());
        await(() -> shown(Button.class, "Update") != null);
        shown(Button.class, "Update").performClick();
        DownloadTask first = ApkUpdateHelper.getInstance().getDownloadManager();
        completeDownload(first.getDownloadId(), 100);
        await(() -> ApkUpdateHelper.getInstance().getDownloadManager() != first);
        assertNull("not installed", shadowOf(activity).getNextStartedActivity());

        DownloadTask again = ApkUpdateHelper.getInstance().getDownloadManager();
        assertEquals(apk.getString("url"), ((ShadowDownloadManager.ShadowRequest) Shadow.extract(
                ((ShadowDownloadManager) Shadow.extract(downloads())).getRequest(again.getDownloadId()))).getUri().toString());
        completeDownload(again.getDownloadId());
        assertInstalls(awaitStarted(), again);
    }

    @Test
    public void anUpdateShownFromTheApplicationContextIsAnOverlayThatTakesTouches() throws Exception {
        ApkUpdateManager.checkUpdate(activity.getApplication(), v1Update().toString(), null);
        await(() -> shown(Button.class, "Update") != null);
        // a system overlay window gets no touches: Update and Later could not be pressed
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) shown(Button.class, "Update").getRootView().getLayoutParams()).type);
        shown(Button.class, "Update").performClick();
        DownloadTask task = ApkUpdateHelper.getInstance().getDownloadManager();
        completeDownload(task.getDownloadId());
        assertInstalls(awaitStarted(), task);
    }

    @Test
    public void theGameUpdateNoticeShownFromTheApplicationContextIsAnOverlayThatTakesTouches() throws Exception {
        initWith(gameUpdateNotice());
        ApkUpdateManager.checkUpdateForGame(activity.getApplication());
        await(() -> shown(TextView.class, "Version 2") != null);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) shown(Button.class, "Update").getRootView().getLayoutParams()).type);
        shown(Button.class, "Update").performClick();
        DownloadTask task = ApkUpdateHelper.getInstance().getDownloadManagerV2();
        completeDownload(task.getDownloadId());
        assertInstalls(awaitStarted(), task);
    }

    @Test
    public void cancelOnAnUpdateThatIsNotMandatoryLetsTheGameGoOn() throws Exception {
        initWith(v1Update());
        await(() -> shown(Button.class, "Later") != null);
        shown(Button.class, "Later").performClick();
        await(gameGoesOn::get);
        assertTrue(gameGoesOn.get());
        assertNull("overlay removed", shown(Button.class, "Update"));
    }

    @Test
    public void theGameOpensItsUpdateNoticeWhoseConfirmDownloadsAndInstalls() throws Exception {
        initWith(gameUpdateNotice());
        await(gameGoesOn::get);
        assertTrue("the game's own notice: init goes on", gameGoesOn.get());
        assertNull(shown(TextView.class, "Version 2"));

        BranelinSDKCore.getInstance().openUpdateNoticeDialog(activity);
        await(() -> shown(TextView.class, "Version 2") != null);
        assertNotNull(shown(TextView.class, "New maps"));
        assertNotNull("cancelable", shown(Button.class, "Later"));

        shown(Button.class, "Update").performClick();
        assertNull("no Cancel while downloading", shown(Button.class, "Later"));
        DownloadTask task = ApkUpdateHelper.getInstance().getDownloadManagerV2();
        completeDownload(task.getDownloadId());
        assertInstalls(awaitStarted(), task);
        assertNotNull("Cancel is back", shown(Button.class, "Later"));
    }

    @Test
    public void theGameUpdateNoticeStillInstallsAfterTheSdkUpdateWasDownloaded() throws Exception {
        initWith(v1Update());
        await(() -> shown(Button.class, "Later") != null);
        shown(Button.class, "Update").performClick();
        completeDownload(ApkUpdateHelper.getInstance().getDownloadManager().getDownloadId());
        awaitStarted();
        shown(Button.class, "Later").performClick();

        publishUpdate();
        initWith(gameUpdateNotice());
        BranelinSDKCore.getInstance().openUpdateNoticeDialog(activity);
        await(() -> shown(TextView.class, "Version 2") != null);
        shown(Button.class, "Update").performClick();
        DownloadTask task = ApkUpdateHelper.getInstance().getDownloadManagerV2();
        completeDownload(task.getDownloadId());
        assertInstalls(awaitStarted(), task);
    }

    @Test
    public void confirmOnANormalNoticeClosesItAndTheGameHearsItOnce() throws Exception {
        answerInitWith(new JSONObject().put("login_notices", new JSONArray()).put("update_info_v2", new JSONObject()
                .put("unique_id", "n" + System.nanoTime()).put("type", "NORMAL").put("cancelable", 1).put("display_method", "")
                .put("display_module", "SDK").put("lang", "en").put("title", "Servers merge on Friday").put("content", "Keep your items")
                .put("image_url", "").put("webview_url", "").put("button_title", "")
                .put("update_info", new JSONObject().put("method", "").put("shop_info", new JSONObject()).put("download_files", new JSONArray()))));
        MopubUnityPlugin.mActivity = activity;
        UnityPlayer.sentMessages.clear();
        MopubUnityPlugin.init("1.0");
        await(() -> shown(TextView.class, "Servers merge on Friday") != null);

        shown(Button.class, "Update").performClick();
        assertNull("the notice is closed", shown(TextView.class, "Servers merge on Friday"));
        await(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.method.equals("packageUpdateSuccess")));
        assertEquals(1, UnityPlayer.sentMessages.stream().filter(m -> m.method.equals("packageUpdateSuccess")).count());
    }
}
