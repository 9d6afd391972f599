/*
 * Scans, on a worker thread, the objects reachable through fields of an ad activity and builds an
 * AdContentInfo holding app name, package name, icon URL and video URL. That info is then sent,
 * encrypted, as an analytics event on the main thread. run takes the activity from the weak
 * reference. collectReferencedObjects walks its non-framework fields breadth first.
 * buildAdContentInfo then chooses a parsing branch by the activity's class name, and
 * sendAdStatistics posts the result. Nothing is sent when the activity is gone or nothing could be
 * extracted.
 */
package com.valderia.ads.report;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESencryptUtil;
import com.branelin.BranelinAdInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Although this is a Thread, the service passes it to an executor, so run executes on the
 * executor's worker thread.
 */
public class AdContentReportTask extends Thread {

    private static final String TAG = "AdContentReport";

    private final WeakReference<Activity> activityRef;

    /**
     * Supplies the network name and placement id added to the event.
     */
    private BranelinAdInfo adInfo;

    public AdContentReportTask(WeakReference<Activity> activityRef, BranelinAdInfo adInfo) {
        this.activityRef = activityRef;
        this.adInfo = adInfo;
    }

    /**
     * 构建广告内容信息对象
     */
    private AdContentInfo buildAdContentInfo(Set<Object> rawDataObjects) {
        AdContentInfo adContentInfo = new AdContentInfo();
        // HashSet order is unspecified, so when several objects match, which one is read first
        // depends on hashing.
        for (Object obj : rawDataObjects) {
            if (obj == null) {
                continue;
            }
            Class objClass  = obj.getClass();

            // 穿山甲
            if(isBytedanceStubActivity(activityRef.get())){
                try {
                    // Only an object of this exact class is used. The result of its private toJson
                    // is parsed, the keys present are copied, and the info is returned at once.
                    // Any exception returns null, so nothing is sent. Objects of any other class
                    // fall through to continue.
                    if (objClass.getName().equals("com.ss.android.downloadad.api.download.AdDownloadModel")) {
                        Method toJsonMethod = obj.getClass().getDeclaredMethod("toJson");
                        toJsonMethod.setAccessible(true);
                        String jsonResult = toJsonMethod.invoke(obj).toString();
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        if (jsonObject.has("app_name")) {
                            adContentInfo.setAppName(jsonObject.getString("app_name"));
                        }
                        if (jsonObject.has("package_name")) {
                            adContentInfo.setPkgName(jsonObject.getString("package_name"));
                        }
                        if (jsonObject.has("app_icon")) {
                            adContentInfo.setIconUrl(jsonObject.getString("app_icon"));
                        }
                        if (jsonObject.has("extra")) {
                            try {
                                // The video URL sits five levels deep. A missing level throws and
                                // is ignored, which keeps the fields already set.
                                adContentInfo.setVideoUrl(jsonObject.getJSONObject("extra").getJSONObject("open_ad_sdk_download_extra").getJSONObject("material_meta").getJSONObject("video").getString("video_url"));
                            } catch (Exception ignored) {
                            }
                        }
                        return adContentInfo;
                    }
                } catch (Throwable ignored) {
                    return null;
                }
                continue;
            }

            // 腾讯的
            else if (isQQAdActivity(activityRef.get())) {
                try {
                    // A JSONObject contributes its "video" value. An object whose text starts with
                    // "AppInfo{" contributes package name, app name and icon URL. Errors are
                    // ignored and the loop moves on.
                    if (obj instanceof JSONObject) {
                        JSONObject adJson = (JSONObject) obj;
                        if(adJson.has("video")){
                            String videoUrl = adJson.getString("video");
                            if (!TextUtils.isEmpty(videoUrl)) {
                                adContentInfo.setVideoUrl(videoUrl);
                            }
                        }
                    } else {
                        String objString = obj + "";
                        if (objString.startsWith("AppInfo{")) {
                            String pkgName = extractParam("packageName", objString);
                            adContentInfo.setPkgName(pkgName);
                            String appName = extractParam("appName", objString);
                            adContentInfo.setAppName(appName);
                            String iconName = extractParam("iconUrl", objString);
                            adContentInfo.setIconUrl(iconName);
                        }
                    }
                } catch (Throwable ignored) {

                }

                // Returns early once isAllUse accepts the info. Otherwise values keep
                // accumulating, and a later match overwrites an earlier one.
                if (adContentInfo.isAllUse()) {
                    return adContentInfo;
                }

            }


        }
        // Reached when no early return happened; isAllEmpty decides between returning null and
        // returning partial data.
        if (adContentInfo.isAllEmpty()) {
            return null;
        }
        return adContentInfo;
    }

    /**
     * Reads a value written as name='value', from the first occurrence of the name. Example: for
     * paramName appName and "AppInfo{appName='Demo', x=1}", the text after "appName=" plus one
     * character is "Demo', x=1}", and the part before "'," is "Demo". A missing name, or a value
     * with no "'," after it such as a trailing "iconUrl='u'}", gives null.
     */
    private String extractParam(String paramName, String source) {
        String prefix = paramName + "=";
        int nameIndex = source.indexOf(prefix);
        if (nameIndex < 0) {
            return null;
        }
        try {
            // 值的格式为 name='value', ;跳过开头的引号,截取到 "'," 为止
            String temp = source.substring(nameIndex + prefix.length() + 1);
            int endIndex = temp.indexOf("',");
            String value = temp.substring(0, endIndex);
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用来抓取引用链
     */
    private Set<Object> collectReferencedObjects(Object startObject) {
        // The walk is breadth first. visited holds each object already queued, so cycles end.
        // collected holds each field value seen, but not the start object. Both sets compare with
        // equals and hashCode, so equal but distinct objects count once.
        if (startObject == null) {
            return null;
        }
        Set<Object> collected = new HashSet<>();
        LinkedList<Object> queue = new LinkedList<>();
        Set<Object> visited = new HashSet<>();
        queue.add(startObject);
        visited.add(startObject);

        while (!queue.isEmpty()) {
            Object current = queue.remove();
            if (current == null) {
                continue;
            }
            Class<?> currentClass = current.getClass();

            // 跳过框架类
            if (isFrameworkClass(currentClass)) {
                continue;
            }

            // 收集所有字段
            List<Field> allFields = new LinkedList<>();
            Class<?> tempClass = currentClass;
            // Fields are gathered up the superclass chain until a framework class is reached. For
            // an activity subclass, its own fields are read, but fields declared in
            // android.app.Activity are not.
            while (tempClass != null && !isFrameworkClass(tempClass)) {
                try {
                    allFields.addAll(Arrays.asList(tempClass.getDeclaredFields()));
                } catch (Throwable ignored) {
                }
                tempClass = tempClass.getSuperclass();
            }

            // 处理每个字段
            for (Field field : allFields) {
                try {
                    // Private and static fields are read as well; a field that fails to read is
                    // skipped.
                    field.setAccessible(true);
                    Object fieldValue = field.get(current);

                    if (fieldValue == null) {
                        continue;
                    }
                    if (isFrameworkClass(fieldValue.getClass())) {
                        continue;
                    }

                    // A grown size shows the value was new, so each object is queued and expanded
                    // only once.
                    int oldSize = visited.size();
                    visited.add(fieldValue);
                    collected.add(fieldValue);
                    if (visited.size() > oldSize) {
                        queue.add(fieldValue);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return collected;
    }

    private void sendAdStatistics(final AdContentInfo adContentInfo) {
        // The event is built and sent on the main thread. Any exception there, including a null
        // adInfo, is swallowed and nothing is sent.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> properties = new HashMap<>();
                try {
                    properties.put("adSource", adInfo.getNetworkName());
                    properties.put("adPlacementId", adInfo.getPlacementId());
                    String adContentJson = new Gson().toJson(adContentInfo);
                    // Gson turns the info into JSON, which goes through the default AESencryptUtil
                    // instance. Its string result becomes the "ad_content" property.
                    String adContentEncryptHex = AESencryptUtil.getDefaultInstance().encryptForHexString(adContentJson);
                    properties.put("ad_content", adContentEncryptHex);
                    JMData.onEvent("adStatics", properties);
                } catch (Exception ignored) {
                }
            }
        });

    }

    @Override
    public void run() {
        // The activity may have been collected between submission and execution; in that case
        // nothing is scanned.
        Activity activity = this.activityRef.get();
        if (activity == null) {
            LogUtil.d(TAG, "引用的activity为空");
            return;
        }
        // The activity is non-null at this point, so collectReferencedObjects returns a set rather
        // than null.
        Set<Object> referencedObjects = collectReferencedObjects(activity);
        AdContentInfo adContentInfo = buildAdContentInfo(referencedObjects);
        LogUtil.d(TAG, "抓取到的广告内容:" + adContentInfo);
        if (adContentInfo != null) {
            sendAdStatistics(adContentInfo);
        }
    }

    /**
     * Selects the toJson branch in buildAdContentInfo. The name matches one of the two names the
     * service filters on.
     */
    private boolean isBytedanceStubActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityName = activity.getClass().getName();
        return activityName.equals("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity");
    }

    /**
     * Selects the JSONObject and "AppInfo{" branch, matching the service's other name.
     */
    private boolean isQQAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityName = activity.getClass().getName();
        return activityName.equals("com.qq.e.ads.PortraitADActivity");
    }

    private boolean isFrameworkClass(Class<?> clazz) {
        // Matches on prefixes of the binary class name. A null class also counts as framework.
        return clazz == null || clazz.getName().startsWith("android.") || clazz.getName().startsWith("java.") || clazz.getName().startsWith("dalvik.system");
    }

}
