/*
 * Parses a JSON notice payload into an ExtraApkInfo with nested update, shop and download-file
 * entries. parse reads every top-level key with required getters, so a missing key, a wrong type
 * or malformed JSON makes it return null, as does a result that isValid rejects. Each nested
 * fromJson factory returns null when a required key is missing. A DOWNLOAD method passes only when
 * at least one file has type APK, and a SHOP method only when the shop info parsed.
 */
package com.valderia.apkupdate.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraApkInfo {

    private boolean cancelable;
    private String displayMethod;
    private String title;
    private String content;
    private String imageUrl;
    private String webUrl;
    private ExtraApkInfo.UpdateInfo updateInfo;

    /**
     * Instances come only from parse.
     */
    private ExtraApkInfo() {
    }

    private String buttonTitle;

    public static ExtraApkInfo parse(String jsonString) {
        try {
            ExtraApkInfo extraApkInfo = new ExtraApkInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            // Only the value 1 makes it cancelable; 0, 2 or -1 all give false.
            extraApkInfo.cancelable = jsonObject.getInt("cancelable") == 1;
            extraApkInfo.displayMethod = jsonObject.getString("method");
            extraApkInfo.title = jsonObject.getString("title");
            extraApkInfo.content = jsonObject.getString("content");
            extraApkInfo.imageUrl = jsonObject.getString("image_url");
            extraApkInfo.webUrl = jsonObject.getString("webview_url");
            extraApkInfo.buttonTitle = jsonObject.getString("button_title");
            // If update_info parses to null, isValid throws a NullPointerException, which the
            // catch below turns into a null result.
            extraApkInfo.updateInfo = ExtraApkInfo.UpdateInfo.fromJson(jsonObject.getJSONObject("update_info"));
            if (extraApkInfo.isValid())
                return extraApkInfo;
            else
                return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example: method DOWNLOAD with files typed ZIP and APK passes on the second entry; DOWNLOAD
     * with only ZIP files, a lowercase method, or any method other than DOWNLOAD or SHOP fails.
     */
    private boolean isValid() {
        if ("DOWNLOAD".equals(this.updateInfo.method)) {
            for (DownloadFilesBean fi : this.updateInfo.downloadFiles) {
                if ("APK".equals(fi.type)) {
                    return true;
                }
            }
        } else if ("SHOP".equals(this.updateInfo.method)) {
            // A SHOP update whose shop_info lacks type or url has a null shopInfo and fails here.
            return this.updateInfo.shopInfo != null;
        }
        return false;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getContent() {
        return content;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public ExtraApkInfo.UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public String toString() {
        return "ExtraApkInfo{" +
                "cancelable=" + cancelable +
                ", displayMethod='" + displayMethod + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", btnTitle='" + buttonTitle + '\'' +
                ", updateInfo=" + updateInfo +
                '}';
    }

    /**
     * The update method together with its shop target and the list of files to fetch.
     */
    public static class UpdateInfo {
        private String method;
        private ShopInfo shopInfo;
        private List<DownloadFilesBean> downloadFiles;

        private UpdateInfo() {
            // The list starts empty so isValid can loop over it even when no entry parsed.
            this.downloadFiles = new ArrayList<DownloadFilesBean>();
        }

        /**
         * shop_info and download_files are both required even when the method uses only one of
         * them; either one missing returns null.
         */
        public static UpdateInfo fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    ExtraApkInfo.UpdateInfo apkInfo = new ExtraApkInfo.UpdateInfo();
                    apkInfo.method = jsonObject.getString("method");
                    apkInfo.shopInfo = ShopInfo.fromJson(jsonObject.getJSONObject("shop_info"));
                    JSONArray fileArr = jsonObject.getJSONArray("download_files");
                    int len = fileArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject curJSONObject = fileArr.optJSONObject(i);
                        // An entry that is not an object, or misses type, url or md5, is skipped; it
                        // does not fail the list.
                        DownloadFilesBean download = DownloadFilesBean.fromJson(curJSONObject);
                        if (download != null) {
                            apkInfo.downloadFiles.add(download);
                        }
                    }
                    return apkInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }

        public List<DownloadFilesBean> getDownloadFiles() {
            return downloadFiles;
        }

        public String getMethod() {
            return method;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "method='" + method + '\'' +
                    ", shopInfo=" + shopInfo +
                    ", download_files=" + downloadFiles +
                    '}';
        }
    }

    /**
     * Fields are package-private, so code in this package reads them without getters.
     */
    public static class ShopInfo {
        String type;
        String url;
        String packageName = "";

        private ShopInfo() {
        }

        public static ShopInfo fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    ExtraApkInfo.ShopInfo shopInfo = new ExtraApkInfo.ShopInfo();
                    shopInfo.type = jsonObject.getString("type");
                    shopInfo.url = jsonObject.getString("url");
                    // package_name is optional; when it is absent the empty-string default stays.
                    shopInfo.packageName = jsonObject.optString("package_name", shopInfo.packageName);
                    return shopInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public String toString() {
            return "ShopInfo{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", package_name='" + packageName + '\'' +
                    '}';
        }
    }

    /**
     * isValid compares type with APK; url and md5 are kept as given, with no format check.
     */
    public static class DownloadFilesBean {
        private String type;
        private String url;
        private String md5;

        private DownloadFilesBean() {
        }

        /**
         * A null object gives null, which is what optJSONObject yields for an array entry that is
         * not an object.
         */
        public static DownloadFilesBean fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    ExtraApkInfo.DownloadFilesBean download = new ExtraApkInfo.DownloadFilesBean();
                    download.type = jsonObject.getString("type");
                    download.url = jsonObject.getString("url");
                    download.md5 = jsonObject.getString("md5");
                    return download;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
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
            return "DownloadFilesBean{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }

}
