/*
 * Parses the "paid_popup" guide into text fields and two lists, links and frequencies. Every read
 * uses opt calls, so missing keys never throw. Missing strings become empty strings, and the lists
 * are always non-null, though they may be empty.
 */
package com.branelin.sdk.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentGuideInfo {

    private final String title;
    private final String content;
    private final String imageLink;
    private final List<LinksInfo> linksInfoList;
    private final List<Frequencies> frequenciesList;

    public PaymentGuideInfo(JSONObject data) {
        title = data.optString("title");
        content = data.optString("content");
        imageLink = data.optString("imageLink");

        // A missing or non-array "links" value leaves the list empty.
        JSONArray linksArray = data.optJSONArray("links");
        this.linksInfoList = new ArrayList<>();
        if (null != linksArray) {
            for (int i = 0; i < linksArray.length(); i++) {
                // optJSONObject returns null for a non-object element. LinksInfo then leaves both
                // fields null, so the list still holds one entry per array element. For example,
                // links [{...}, 5] gives two entries.
                linksInfoList.add(new LinksInfo(linksArray.optJSONObject(i)));
            }
        }
        JSONArray frequenciesArray = data.optJSONArray("frequencies");
        this.frequenciesList = new ArrayList<>();
        if (null != frequenciesArray) {
            for (int i = 0; i < frequenciesArray.length(); i++) {
                frequenciesList.add(new Frequencies(frequenciesArray.optJSONObject(i)));
            }
        }
    }


    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageLink() {
        return imageLink;
    }

    public List<LinksInfo> getLinksInfoList() {
        return linksInfoList;
    }

    public List<Frequencies> getFrequenciesList() {
        return frequenciesList;
    }

    public static class LinksInfo {
        private String type;
        private String link;

        public LinksInfo(JSONObject data) {
            if (null != data) {
                this.type = data.optString("type");
                this.link = data.optString("link");
            }
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }
    }

    public static class Frequencies {

        private String period;
        private int count;

        /**
         * A null element leaves period null and count 0, and the entry is still added to the list.
         */
        public Frequencies(JSONObject data) {
            if (null == data)
                return;
            period = data.optString("period");
            // optInt gives 0 when "count" is missing or not numeric.
            count = data.optInt("count");
        }

        public String getPeriod() {
            return period;
        }

        public int getCount() {
            return count;
        }
    }
}
