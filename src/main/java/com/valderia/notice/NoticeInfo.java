/*
 * Turns the server's notice JSON into read-only objects. parseList builds one NoticeInfo per array
 * entry, passing the texts and links to LangInfo.parse and the display limits to
 * DisplayRules.parse. An entry lacking a required field is dropped rather than failing the whole
 * list. NoticeDelegate reads the limits and uniqueId, and NoticeUIHelper reads the texts and URLs.
 */
package com.valderia.notice;

import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {
    private String uniqueId;
    private String method;
    private LangInfo langInfo;
    private DisplayRules displayRules;

    private NoticeInfo() {
    }

    /**
     * Each entry needs uniqueId, method, a langInfo object and a displayRules array. A missing one
     * throws, and that entry alone is logged and left out. An empty or wholly bad array therefore
     * yields an empty list, never null.
     */
    public static List<NoticeInfo> parseList(JSONArray data) {
        List<NoticeInfo> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                NoticeInfo notice = new NoticeInfo();
                JSONObject jsonObject = data.getJSONObject(i);
                notice.uniqueId = jsonObject.getString("uniqueId");
                notice.method = jsonObject.getString("method");
                notice.langInfo = LangInfo.parse(jsonObject.getJSONObject("langInfo"));
                // The rules arrive as an array of objects with "period" and "count", not as a
                // single object.
                notice.displayRules = DisplayRules.parse(jsonObject.getJSONArray("displayRules"));
                list.add(notice);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "NoticeInfo parse JSONException:" + e);
            }
        }
        return list;
    }

    public DisplayRules getDisplayRules() {
        return displayRules;
    }

    public LangInfo getLangInfo() {
        return langInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "NoticeInfo{" +
                "uniqueId='" + uniqueId + '\'' +
                ", method='" + method + '\'' +
                ", langInfo=" + langInfo +
                ", displayRules=" + displayRules +
                '}';
    }


    /**
     * parse fills only title, imageUrl, buttonTitle and jumpUrl; lang, content and webViewUrl stay
     * null and appear only in toString.
     */
    public static class LangInfo {
        private String lang;
        private String title;
        private String content;
        private String imageUrl;
        private String webViewUrl;
        private String buttonTitle;
        private String jumpUrl;

        private LangInfo() {
        }

        /**
         * Fields are read in order, and getString throws at the first missing key, leaving that
         * field and any after it null. The partly filled object is still returned, so a missing
         * buttonTitle leaves both buttonTitle and jumpUrl null.
         */
        public static LangInfo parse(JSONObject jsonObject) {
            LangInfo langInfo = new LangInfo();
            try {
                langInfo.title = jsonObject.getString("title");
                langInfo.imageUrl = jsonObject.getString("imageUrl");
                langInfo.buttonTitle = jsonObject.getString("buttonTitle");
                langInfo.jumpUrl = jsonObject.getString("jumpUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "LangInfo parse JSONException:" + e);
            }
            return langInfo;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "LangInfo{" +
                    "lang='" + lang + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", webViewUrl='" + webViewUrl + '\'' +
                    ", buttonTitle='" + buttonTitle + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    '}';
        }
    }

    /**
     * Each count is the maximum number of showings for its window; a period absent from the array
     * leaves its count at 0.
     */
    public static class DisplayRules {
        private int dayCount;
        private int weekCount;
        private int monthCount;

        private DisplayRules() {
        }

        /**
         * Unknown periods are ignored, and a repeated period keeps its last count. A bad entry
         * ends the loop but keeps the counts read before it. Example:
         * [{"period":"P1D","count":2},{"period":"P1W","count":5}] gives day 2, week 5, month 0.
         */
        public static DisplayRules parse(JSONArray ruleArray) {
            DisplayRules rules = new DisplayRules();
            try {
                for (int i = 0; i < ruleArray.length(); i++) {
                    JSONObject rule = ruleArray.getJSONObject(i);
                    String period = rule.getString("period");
                    int count = rule.getInt("count");

                    if ("P1D".equals(period)) {
                        rules.dayCount = count;
                    } else if ("P1W".equals(period)) {
                        rules.weekCount = count;
                    } else if ("P30D".equals(period)) {
                        rules.monthCount = count;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rules;
        }

        public int getDayCount() {
            return dayCount;
        }

        public int getMonthCount() {
            return monthCount;
        }

        public int getWeekCount() {
            return weekCount;
        }

        @Override
        public String toString() {
            return "DisplayRules{" +
                    "day_count=" + dayCount +
                    ", week_count=" + weekCount +
                    ", month_count=" + monthCount +
                    '}';
        }
    }


}
