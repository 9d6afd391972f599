package com.valderia.core.utils.app;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.zip.ZipFile;

public class ApkUtils {

    /**
     * Reads the channel data written into the APK as the zip archive comment: a JSON object such
     * as {"jodo_channel":"...","extendInfo":{...}}. Returns null when the file cannot be read, has
     * no comment, or the comment is not a JSON object.
     */
    public static JSONObject getChannelExtendObject(String apkPath) {
        if (StringUtil.isBlank(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            String comment = zipFile.getComment();
            if (StringUtil.isBlank(comment)) {
                return null;
            }
            return new JSONObject(comment.trim());
        } catch (Exception e) {
            LogUtil.e("ApkUtils---getChannelExtendObject error:" + e);
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
