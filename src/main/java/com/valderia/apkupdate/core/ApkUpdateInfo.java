/*
 * Turns an update-check JSON reply into an ApkUpdateInfo that holds the update method, an optional
 * shop entry, a message URL, a mandatory flag and a list of download files. parse builds the
 * object with the nested ShopInfo and DownloadFile parsers. It keeps the result only if isValid
 * finds what the chosen method needs, and it returns null instead of throwing on any failure.
 * Callers read the fields through getters and pick a download entry by type with findFile.
 */
package com.valderia.apkupdate.core;

import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdateInfo {
    /**
     * Must be DOWNLOAD or SHOP for the reply to pass isValid; any other value makes parse return
     * null.
     */
    private String updateMethod;
    /**
     * Null when the reply has no shop_info object, or when that object lacks type or url.
     */
    private ShopInfo shopInfo;
    private String messageUrl;
    private boolean mandatory = false;
    /**
     * Holds only entries that parsed in full, in JSON array order, so findFile returns the first
     * match.
     */
    private List<DownloadFile> downloadFiles = new ArrayList<>();

    private ApkUpdateInfo() {

    }

    /**
     * A DOWNLOAD update needs at least one file of type APK, and a SHOP update needs a parsed shop
     * entry. For example, method DOWNLOAD with only OBB files gives false.
     */
    private boolean isValid() {
        if ("DOWNLOAD".equals(updateMethod)) {
            for (DownloadFile file : downloadFiles) {
                if ("APK".equals(file.type)) {
                    return true;
                }
            }
        } else if ("SHOP".equals(updateMethod)) {
            if (shopInfo != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prints the stack trace and returns null for malformed JSON, for a missing method,
     * message_url, is_mandatory or download_files key, or for a reply that fails isValid.
     * shop_info is optional.
     */
    public static ApkUpdateInfo parse(String json) {
        ApkUpdateInfo info;
        try {
            info = new ApkUpdateInfo();
            JSONObject obj = new JSONObject(json);
            info.updateMethod = obj.getString("method");
            info.shopInfo = ShopInfo.parse(obj.optJSONObject("shop_info"));
            info.messageUrl = obj.getString("message_url");
            info.mandatory = obj.getBoolean("is_mandatory");
            JSONArray downloadFiles = obj.getJSONArray("download_files");
            if (downloadFiles != null) {
                int len = downloadFiles.length();
                for (int i = 0; i < len; i++) {
                    // A non-object element or an incomplete entry is skipped instead of failing
                    // the whole reply.
                    DownloadFile file = DownloadFile.parse(downloadFiles.optJSONObject(i));
                    if (file != null) {
                        info.downloadFiles.add(file);
                    }
                }
            }
            if (info.isValid()) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Matching is exact and case-sensitive. A blank type, as StringUtil judges it, or no match
     * gives null.
     */
    public DownloadFile findFile(String type) {
        if (StringUtil.isBlank(type)) {
            return null;
        }
        for (DownloadFile f : downloadFiles) {
            if (type.equals(f.getType())) {
                return f;
            }
        }
        return null;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public String getUpdateMethod() {
        return updateMethod;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    @Override
    public String toString() {
        return "ApkUpdateInfo" + "{" +
                "method='" + updateMethod + '\'' +
                ", shop_info='" + shopInfo + '\'' +
                ", message_url='" + messageUrl + '\'' +
                ", is_mandatory=" + mandatory +
                ", download_files=" + downloadFiles +
                '}';
    }

    public static class ShopInfo {
        String type;
        String url;
        String packageName = "";

        private ShopInfo() {

        }

        /**
         * Returns null for a null object or when type or url is missing. package_name falls back
         * to the empty string.
         */
        public static ShopInfo parse(JSONObject obj) {
            if (obj != null) {
                try {
                    ShopInfo e = new ShopInfo();
                    e.type = obj.getString("type");
                    e.url = obj.getString("url");
                    e.packageName = obj.optString("package_name", e.packageName);
                    return e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "ShopInfo" + "{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", package_name='" + packageName + '\'' +
                    '}';
        }
    }

    public static class DownloadFile {
        private String type;
        private String url;
        private String md5;

        private DownloadFile() {

        }

        /**
         * Returns null for a null object or when type, url or md5 is missing, so every kept file
         * has all three.
         */
        public static DownloadFile parse(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            try {
                DownloadFile file = new DownloadFile();
                file.type = obj.getString("type");
                file.url = obj.getString("url");
                file.md5 = obj.getString("md5");
                return file;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getMd5() {
            return md5;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DownloadFilesBean" + "{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }

    }
}
