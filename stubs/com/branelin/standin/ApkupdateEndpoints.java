/*
 * The backend stand-in's update downloads (area "apkupdate"). The update info reaches the client
 * in the init answer (BackendStandIn.initData: update_info, update_info_v2, wallet_config,
 * login_notices); what it points at is served here:
 *  - apkupdate/files/<name>: a published update APK, as the file itself (fetched by DownloadManager);
 *  - apkupdate/notes/<name>: its release page (the update info's message_url, shown in a WebView).
 * publish() keeps the APK and answers its download_files entry, whose md5 is computed from the bytes.
 */
package com.branelin.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkupdateEndpoints {
    /** Published APKs by file name. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static void register(BackendStandIn s) {
        s.server.createContext("/apkupdate/", exchange -> serve(s, exchange));
    }

    /** Publishes an APK under name and answers the download_files entry {type, url, md5} for it. */
    public static JSONObject publish(BackendStandIn s, String name, byte[] apk) throws Exception {
        files.put(name, apk);
        return new JSONObject().put("type", "APK").put("url", s.url() + "apkupdate/files/" + name).put("md5", md5(apk));
    }

    /** The release page of a published APK. */
    public static String notesUrl(BackendStandIn s, String name) {
        return s.url() + "apkupdate/notes/" + name;
    }

    private static void serve(BackendStandIn s, HttpExchange exchange) {
        try {
            BackendStandIn.Request r = new BackendStandIn.Request();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            s.requests.add(r);
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            byte[] apk = files.get(name);
            byte[] body;
            String type;
            if (apk != null && r.path.equals("apkupdate/files/" + name)) {
                body = apk;
                type = "application/vnd.android.package-archive";
            } else if (apk != null && r.path.equals("apkupdate/notes/" + name)) {
                body = ("<html><body><h1>" + name + "</h1><p>" + apk.length + " bytes, md5 " + md5(apk)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
