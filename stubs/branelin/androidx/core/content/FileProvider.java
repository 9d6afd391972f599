/*
 * Stand-in for the shaded AndroidX core FileProvider (androidx.core is not in the local
 * repository): getUriForFile gives content://<authority>/<absolute path of the file>, without
 * checking the paths XML.
 */
package branelin.androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(file.getAbsolutePath()).build();
    }
}
