package com.branelin.sdk.customer;

import android.content.Context;

import java.io.File;

/**
 * Where a photo taken for the customer page is written: a new file under the app's external
 * pictures folder (the internal files folder when there is none).
 */
class FileManager {
    static File getImgFile(Context context) {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
