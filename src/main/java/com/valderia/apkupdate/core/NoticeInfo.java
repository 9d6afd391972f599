/*
 * Parses a notice JSON reply into a NoticeInfo. It holds a type, a cancelable flag, a display
 * module, a title and content, plus a nested UpdateInfo with an update method, a shop entry and
 * download files. parse reads every key with the throwing getters, so a reply missing any of them
 * gives null, and it keeps the notice only if isValid accepts it. The nested ShopInfo and
 * DownloadFile parsers return null instead of throwing, and UpdateInfo drops download entries that
 * fail.
 */
package com.valderia.apkupdate.core;

import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {
    private String type;
    /**
     * True only when the JSON cancelable value is 1; for example, 2 gives false.
     */
    private boolean cancelable;
    private String displayModule;
    private String title;
    private String content;
    /**
     * Null when update_info could not be parsed; only NORMAL notices get through parse in that
     * state.
     */
    private UpdateInfo updateInfo;

    /**
     * Prints the stack trace and returns null for malformed JSON, for any of the twelve keys read
     * here being missing, or for cancelable that is not a number. It also returns null when
     * update_info is absent or not an object, or when the notice fails isValid.
     */
    public static NoticeInfo parse(String json) {
        NoticeInfo info;
        try {
            info = new NoticeInfo();
            JSONObject obj = new JSONObject(json);
            info.setUniqueId(obj.getString("unique_id"));
            info.setType(obj.getString("type"));
            info.setCancelable(obj.getInt("cancelable") == 1);
            info.setDisplayMethod(obj.getString("display_method"));
            info.setDisplayModule(obj.getString("display_module"));
            info.setLang(obj.getString("lang"));
            info.setTitle(obj.getString("title"));
            info.setContent(obj.getString("content"));
            info.setImageUrl(obj.getString("image_url"));
            info.setWebviewUrl(obj.getString("webview_url"));
            info.setbTitle(obj.getString("button_title"));
            info.setUpdateInfo(UpdateInfo.parse(obj.getJSONObject("update_info")));
            if (info.isValid()) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A NORMAL notice needs nothing more. Otherwise DOWNLOAD needs an APK file and SHOP needs a
     * parsed shop entry. For a non-NORMAL notice whose update_info failed to parse, reading method
     * throws, and parse catches that and returns null.
     */
    private boolean isValid() {
        if (type.equals("NORMAL")) {
            return true;
        }
        else if ("DOWNLOAD".equals(updateInfo.method)) {
            for (DownloadFile file : updateInfo.downloadFiles) {
                if ("APK".equals(file.type)) {
                    return true;
                }
            }
        } else if ("SHOP".equals(updateInfo.method)) {
            if (updateInfo.shopInfo != null) {
                return true;
            }
        }

        return false;
    }

    public void setUniqueId(String uniqueId) {
    }

    public void setLang(String lang) {
    }

    public void setDisplayMethod(String displayMethod) {
    }

    public void setImageUrl(String imageUrl) {
    }

    private void setbTitle(String string) {
    }

    private void setWebviewUrl(String string) {
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayModule() {
        return displayModule;
    }

    public void setDisplayModule(String displayModule) {
        this.displayModule = displayModule;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public static class UpdateInfo {
        private String method;
        private ShopInfo shopInfo;
        private List<DownloadFile> downloadFiles = new ArrayList<>();

        /**
         * shop_info and download_files are both required here, so a missing one returns null even
         * for a DOWNLOAD method. A shop_info that is present but incomplete leaves shopInfo null
         * instead.
         */
        public static UpdateInfo parse(JSONObject obj) {
            if (obj != null) {
                try {
                    UpdateInfo info = new UpdateInfo();
                    info.setMethod(obj.getString("method"));
                    info.setShopInfo(ShopInfo.parse(obj.getJSONObject("shop_info")));
                    JSONArray downloadFiles = obj.getJSONArray("download_files");
                    int len = downloadFiles.length();
                    for (int i = 0; i < len; i++) {
                        // Entries that are not objects or that lack type, url or md5 are skipped.
                        DownloadFile file = DownloadFile.parse(downloadFiles.optJSONObject(i));
                        if (file != null) {
                            info.downloadFiles.add(file);
                        }
                    }
                    return info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Returns the first file whose type matches exactly, or null for a blank type or no match.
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

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        public void setShopInfo(ShopInfo shopInfo) {
            this.shopInfo = shopInfo;
        }

        /**
         * Uses the given list as it is, without the entry filtering that parse applies.
         */
        public void setDownloadFiles(List<DownloadFile> list) {
            this.downloadFiles = list;
        }
    }

    public static class ShopInfo {
        String type;
        String url;
        String packageName = "";

        /**
         * Returns null for a null object or when type or url is missing. package_name defaults to
         * the empty string.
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

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getUrl() {
            return url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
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

        /**
         * Returns null for a null object or when type, url or md5 is missing, so a kept file has
         * all three.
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

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
