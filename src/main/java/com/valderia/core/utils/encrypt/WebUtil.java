package com.valderia.core.utils.encrypt;

import com.valderia.core.network.HeaderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request bodies in place by adding a "sign" field. The signed text is every other field
 * of the body as key=value, sorted by key and joined with '&'; a value is the field's JSON text
 * (String.valueOf of the field, so a nested object or array is its compact JSON).
 */
public class WebUtil {
    private static final String SIGN_KEY = "sign";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * sign = lower-case hex SHA-256 of "k1=v1&k2=v2&..." over the body's fields.
     */
    public static void encryptSHA256(JSONObject body) {
        TreeMap<String, String> params = bodyParams(body);
        putSign(body, sha256Hex(join(params).toString()));
    }

    /**
     * sign = lower-case hex MD5 over the body's fields together with the request headers, the
     * same way CmdPurchaseGetPaymentMethods signs its headers: the headers game-id, package-name,
     * device-id, system and (when not empty) session-token are added to the body's fields, all are
     * sorted by key, written as "k=v&" each, and "secret=YOUR_SIGN_SECRET" ends the text.
     */
    public static void encryptMD5WithNetworkHeader(JSONObject body) {
        TreeMap<String, String> params = bodyParams(body);
        Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
        params.put("game-id", headers.get("game-id"));
        params.put("package-name", headers.get("package-name"));
        params.put("device-id", headers.get("device-id"));
        params.put("system", headers.get("system"));
        String sessionToken = headers.get("session-token");
        if (sessionToken != null && sessionToken.length() > 0) {
            params.put("session-token", sessionToken);
        }
        StringBuilder sb = join(params);
        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append("secret").append("=").append(SIGN_SECRET);
        putSign(body, MD5Util.getMD5String(sb.toString()));
    }

    private static void putSign(JSONObject body, String sign) {
        try {
            body.put(SIGN_KEY, sign);
        } catch (JSONException e) {
            // Cannot happen: the key is a constant and the value a non-null String.
            throw new IllegalStateException(e);
        }
    }

    private static TreeMap<String, String> bodyParams(JSONObject body) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!SIGN_KEY.equals(key)) {
                params.put(key, String.valueOf(body.opt(key)));
            }
        }
        return params;
    }

    private static StringBuilder join(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb;
    }

    private static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return MD5Util.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
