package com.valderia.apkupdate;

import static org.junit.Assert.assertNotNull;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.testsupport.SdkTestBase;
import com.valderia.apkupdate.download.DownloadQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Update tests: the server's init answer carries the update blocks, the overlays are found in the
 * game Activity's window, and the test does DownloadManager's part (Robolectric's downloads
 * nothing).
 */
public abstract class UpdateTestBase extends SdkTestBase {
    private static long usedDownloadIds;
    private final List<String> added = new ArrayList<>();

    /** Puts the blocks into the server's init answer and inits the SDK again, as a game's start does. */
    protected void initWith(JSONObject blocks) throws Exception {
        answerInitWith(blocks);
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        await(init);
        assertNotNull("SDK init: " + init.error.get(), init.value.get());
    }

    /** Puts the blocks into the server's init answer, for the next init. */
    protected void answerInitWith(JSONObject blocks) throws Exception {
        for (Iterator<String> keys = blocks.keys(); keys.hasNext(); ) {
            String key = keys.next();
            backend.initData.put(key, blocks.get(key));
            added.add(key);
        }
    }

    /**
     * The system's download ids start at 1 and never repeat; Robolectric's start at 0 in each
     * test. Id 0, the id the ad download's receiver keeps while no ad download runs, and the ids
     * the tests before used are used up here.
     */
    @Before
    public void skipUsedDownloadIds() {
        long id;
        do {
            id = downloads().enqueue(new DownloadManager.Request(Uri.parse(backend.url())));
            downloads().remove(id);
        } while (id < usedDownloadIds);
    }

    @After
    public void countUsedDownloadIds() {
        usedDownloadIds = downloads().enqueue(new DownloadManager.Request(Uri.parse(backend.url())));
    }

    @After
    public void clearInitAnswer() {
        for (String key : added) {
            backend.initData.remove(key);
        }
        BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(null);
    }

    /** The overlays in the game Activity's window. */
    protected List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** A shown view of the type that matches, in any overlay, or null. */
    protected <T extends View> T shown(Class<T> type, Predicate<T> match) {
        for (View v : windowViews()) {
            T found = find(v, type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shown button or text with this text, or null. */
    protected <T extends TextView> T shown(Class<T> type, String text) {
        return shown(type, v -> text.contentEquals(v.getText()));
    }

    private static <T extends View> T find(View v, Class<T> type, Predicate<T> match) {
        if (type.isInstance(v) && v.isShown() && match.test(type.cast(v))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected DownloadManager downloads() {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * DownloadManager's part for request id: fetches its url from the stand-in, writes the file
     * where the request asked, marks it successful and sends DOWNLOAD_COMPLETE.
     */
    protected void completeDownload(long id) throws Exception {
        completeDownload(id, Integer.MAX_VALUE);
    }

    /** The same, for a download cut short after length bytes that the system still reports done. */
    protected void completeDownload(long id, int length) throws Exception {
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(((ShadowDownloadManager) Shadow.extract(downloads())).getRequest(id));
        byte[] bytes;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            bytes = in.readNBytes(length);
        }
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        request.setTotalSize(bytes.length);
        request.setBytesSoFar(bytes.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // the system shows the file name as the title of a download that has none
        if (request.getTitle() == null) {
            ((ShadowDownloadManager) Shadow.extract(downloads())).getRequest(id).setTitle(file.getName());
        }
        activity.getContentResolver().notifyChange(DownloadQuery.downloadsUri, null);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
