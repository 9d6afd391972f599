/*
 * The backend stand-in's ad server (area "ads"), on the origin service:
 *  - origin/ads/campaigns {placementId, puid}: the placement's campaigns, each with a VAST document
 *    built here whose video and companion image are served by this server; a campaign whose app
 *    this device already installed (a JdAdapterStartInstall report) is left out;
 *  - origin/ads/report {event, placementId, campaignId, puid}: counts the event per campaign;
 *  - origin/ads/video, origin/ads/image, origin/ads/apk, origin/ads/page ?campaignId=: the files
 *    (a video of VIDEO_LENGTH bytes, a PNG, an APK, the advertiser's page), made from the campaign.
 * Campaigns are set up with addCampaign (a test's or the example's own call).
 */
package com.branelin.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AdsEndpoints {
    /** Length of the served video: a little over the 1 MB the SDK preloads. */
    public static final int VIDEO_LENGTH = 1100000;
    /** Campaigns by placement, in the order added. */
    private static final Map<String, List<JSONObject>> placements = new HashMap<>();
    /** Campaigns by id. */
    private static final Map<String, JSONObject> campaigns = new LinkedHashMap<>();
    /** Report counts by campaign id, then event. */
    public static final Map<String, Map<String, Integer>> reports = new HashMap<>();
    /** Campaign ids whose app each puid installed. */
    private static final Map<String, Set<String>> installed = new HashMap<>();
    private static String base;

    /**
     * Adds a campaign to a placement. clickInfo is {appInfo:{jumpType, downloadUrl?, shopUrl?}} or
     * {webInfo:{name}}; downloadUrl and the page URL default to this server's files.
     */
    public static synchronized void addCampaign(String placementId, String campaignId, String appName, JSONObject clickInfo) throws Exception {
        JSONObject click = new JSONObject(clickInfo.toString());
        JSONObject app = click.optJSONObject("appInfo");
        if (app != null && "download".equals(app.optString("jumpType")) && !app.has("downloadUrl")) {
            app.put("downloadUrl", file("apk", campaignId));
        }
        JSONObject web = click.optJSONObject("webInfo");
        if (web != null && !web.has("url")) {
            web.put("url", file("page", campaignId));
        }
        JSONObject campaign = new JSONObject().put("campaignId", campaignId).put("appName", appName).put("clickInfo", click);
        campaigns.put(campaignId, campaign);
        placements.computeIfAbsent(placementId, k -> new ArrayList<>()).add(campaign);
    }

    /** How many reports of the event the campaign got. */
    public static synchronized int count(String campaignId, String event) {
        Map<String, Integer> counts = reports.get(campaignId);
        return counts == null || !counts.containsKey(event) ? 0 : counts.get(event);
    }

    private static String file(String kind, String campaignId) {
        return base + "origin/ads/" + kind + "?campaignId=" + campaignId;
    }

    private static String vast(JSONObject campaign) {
        String id = campaign.optString("campaignId");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>"
                + "<AdSystem version=\"1.0\">stand-in</AdSystem>"
                + "<AdTitle>" + campaign.optString("appName") + "</AdTitle>"
                + "<Creatives><Creative id=\"" + id + "-1\" sequence=\"1\"><Linear><Duration>00:00:15</Duration>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"720\" height=\"1280\">"
                + "<![CDATA[" + file("video", id) + "]]></MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative id=\"" + id + "-2\" sequence=\"2\"><CompanionAds><Companion width=\"720\" height=\"405\">"
                + "<StaticResource creativeType=\"image/png\"><![CDATA[" + file("image", id) + "]]></StaticResource>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static JSONObject campaignOf(BackendStandIn.Request r) {
        JSONObject campaign = campaigns.get(r.query.get("campaignId"));
        if (campaign == null) {
            throw new BackendStandIn.Fail(4102, "unknown campaign");
        }
        return campaign;
    }

    static void register(BackendStandIn s) {
        base = s.url();
        s.on("origin/ads/campaigns", r -> {
            String placementId = r.body.optString("placementId");
            if (placementId.isEmpty()) {
                throw new BackendStandIn.Fail(4101, "placementId missing");
            }
            synchronized (AdsEndpoints.class) {
                Set<String> done = installed.getOrDefault(r.body.optString("puid"), new HashSet<>());
                JSONArray list = new JSONArray();
                for (JSONObject campaign : placements.getOrDefault(placementId, new ArrayList<>())) {
                    if (!done.contains(campaign.optString("campaignId"))) {
                        list.put(new JSONObject(campaign.toString()).put("vastXml", vast(campaign)));
                    }
                }
                return new JSONObject().put("campaigns", list);
            }
        });
        s.on("origin/ads/report", r -> {
            String event = r.body.optString("event");
            String campaignId = r.body.optString("campaignId");
            if (event.isEmpty()) {
                throw new BackendStandIn.Fail(4103, "event missing");
            }
            synchronized (AdsEndpoints.class) {
                if (!campaigns.containsKey(campaignId)) {
                    throw new BackendStandIn.Fail(4102, "unknown campaign");
                }
                Map<String, Integer> counts = reports.computeIfAbsent(campaignId, k -> new HashMap<>());
                counts.merge(event, 1, Integer::sum);
                if ("JdAdapterStartInstall".equals(event)) {
                    installed.computeIfAbsent(r.body.optString("puid"), k -> new HashSet<>()).add(campaignId);
                }
                return new JSONObject().put("count", counts.get(event));
            }
        });
        s.on("origin/ads/video", r -> {
            String id = campaignOf(r).optString("campaignId");
            byte[] video = new byte[VIDEO_LENGTH];
            byte[] head = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(head, 0, video, 0, head.length);
            for (int i = head.length; i < video.length; i++) {
                video[i] = (byte) (id.charAt(i % id.length()) + i);
            }
            return new BackendStandIn.Raw("video/mp4", video);
        });
        s.on("origin/ads/image", r -> {
            int rgb = 0xFF000000 | (campaignOf(r).optString("campaignId").hashCode() & 0xFFFFFF);
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 36; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new BackendStandIn.Raw("image/png", out.toByteArray());
        });
        s.on("origin/ads/apk", r -> new BackendStandIn.Raw("application/vnd.android.package-archive",
                ("PK\u0003\u0004" + campaignOf(r).optString("appName")).getBytes(StandardCharsets.UTF_8)));
        s.on("origin/ads/page", r -> {
            JSONObject campaign = campaignOf(r);
            return new BackendStandIn.Raw("text/html; charset=utf-8", ("<html><body><h1>" + campaign.optString("appName")
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }
}
