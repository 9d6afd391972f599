package com.valderia.core.func.test_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.sdk.android.oss.OSSClient;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESencryptUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * JDTestHelper.init(app), then log lines through LogUtil reach LogMonitorService over the
 * Binder interface; stopping (the notification's stop button) or a crash writes the encrypted log
 * file and uploads it to the OSS stand-in. The test plays the system's part: it creates the
 * service the app binds to, and a MediaStore Downloads provider that keeps files on disk (and,
 * like the real one, adds ".txt" to a text/plain name without an extension).
 */
@RunWith(RobolectricTestRunner.class)
public class JDTestHelperTest {
    private Application app;
    private LogMonitorService service;
    private Thread.UncaughtExceptionHandler savedHandler;
    private int uploadsBefore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.buildContentProvider(DownloadsProvider.class).create(MediaStore.AUTHORITY);
        service = Robolectric.buildService(LogMonitorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LogMonitorService.class), service.onBind(null));
        uploadsBefore = OSSClient.uploads.size();
    }

    @After
    public void tearDown() {
        // What JDTestHelper.init switched on (debug level, lines to the tool) goes back to normal.
        LogUtil.setLevel(2);
        LogUtil.setLogInFile(false);
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    @Test
    public void stopFromNotificationWritesEncryptedLogAndUploadsIt() throws Exception {
        JDTestHelper.init(app);
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogMonitorService.class.getName(), started.getComponent().getClassName());

        LogUtil.i("game", "level 3 cleared");

        // The stop button of the service's notification.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View panel = notification.contentView.apply(app, null);
        panel.findViewById(app.getResources().getIdentifier("btn_stop", "id", app.getPackageName())).performClick();

        File uploaded = awaitUpload();
        String key = "log-client-hk/sdk/player_logs/" + app.getString(app.getResources()
                .getIdentifier("app_name", "string", app.getPackageName())) + "/ext_" + Puid.getPuid(app) + "_";
        assertTrue(uploaded.getPath(), uploaded.getPath().contains(key) && uploaded.getName().endsWith(".txt"));
        String text = decrypt(uploaded);
        assertTrue(text, text.contains("I/game: level 3 cleared"));
        assertFalse("local copy removed", new File(JDTestHelperDelegate.getInstance().getLogDirectory()).exists());

        Intent[] stopped = new Intent[1];
        await(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertNotNull("the session ends: the service is stopped", stopped[0]);
        assertEquals(LogMonitorService.class.getName(), stopped[0].getComponent().getClassName());
    }

    @Test
    public void crashIsLoggedUploadedThenPassedToTheEarlierHandler() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        JDTestHelper.init(app);
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        LogUtil.i("game", "entering the boss room");

        Thread game = new Thread(() -> {
            throw new IllegalStateException("boss room crashed");
        });
        game.start();
        game.join(15000);

        assertEquals(1, passedOn.size());
        assertEquals("boss room crashed", passedOn.get(0).getMessage());
        String text = decrypt(awaitUpload());
        int before = text.indexOf("I/game: entering the boss room");
        int crash = text.indexOf("------begin of crash------");
        assertTrue(text, before >= 0 && crash > before);
        assertTrue(text, text.lastIndexOf("java.lang.IllegalStateException: boss room crashed") > crash);
    }

    private File awaitUpload() {
        await(() -> OSSClient.uploads.size() > uploadsBefore);
        assertTrue("uploaded to OSS", OSSClient.uploads.size() > uploadsBefore);
        return OSSClient.uploads.get(uploadsBefore);
    }

    private static String decrypt(File file) throws Exception {
        String hex = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue("hex only", hex.matches("[0-9a-f]+"));
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return AESencryptUtil.getDefaultInstance().decrypt64(
                android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** The system's MediaStore, for Downloads only: entries are plain files on external storage. */
    public static class DownloadsProvider extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            String name = values.getAsString(MediaStore.Downloads.DISPLAY_NAME);
            if ("text/plain".equals(values.getAsString(MediaStore.Downloads.MIME_TYPE)) && !name.contains(".")) {
                name += ".txt";
            }
            // The tool's singletons keep the storage root of the first test for the whole JVM
            // (as for a process), so the entry goes under that root: <root>/Download/arerepus.
            File root = new File(JDTestHelperDelegate.getInstance().getLogDirectory()).getParentFile().getParentFile();
            File dir = new File(root, values.getAsString(MediaStore.Downloads.RELATIVE_PATH));
            dir.mkdirs();
            File file = new File(dir, name);
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            files.add(file);
            Uri entry = ContentUris.withAppendedId(uri, files.size() - 1);
            // Robolectric gives no file descriptors here, so the entry's stream is handed out
            // directly; every opening appends, as LogWriter's "wa" asks.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(entry, () -> {
                try {
                    return new FileOutputStream(file, true);
                } catch (FileNotFoundException e) {
                    return null;
                }
            });
            return entry;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
