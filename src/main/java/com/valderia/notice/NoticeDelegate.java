/*
 * Shows the parsed login notices one at a time, each only while its per-day, per-week and
 * per-30-day limits allow. parseNotices fills the list, and showNoticeDialog walks it with the
 * shared currentIndex. It recurses at once past a skipped notice, but past a shown one only after
 * that notice is dismissed. Each notice's counters live in preferences as JSON keyed by its
 * uniqueId and are written on dismissal. Once past the end, the index returns to zero and success
 * is reported.
 */
package com.valderia.notice;

import android.content.Context;

import com.valderia.apkupdate.core.BaseApkUpdateUI;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDelegate {

    /**
     * Replaced wholesale by parseNotices; it starts empty, so showNoticeDialog with nothing parsed
     * goes straight to success.
     */
    private List<NoticeInfo> noticeInfos;
    /**
     * Position of the next notice to consider; it is kept between calls and reset to 0 only once
     * the whole list has been walked.
     */
    private int currentIndex;

    private NoticeDelegate() {
        noticeInfos = new ArrayList<>();
    }

    private static class Instance {
        static NoticeDelegate instance = new NoticeDelegate();
    }

    public static NoticeDelegate getInstance() {
        return Instance.instance;
    }

    public void showNoticeDialog(final Context context, final ListenerDelegate.NoticeListener listener) {
        LogUtil.i("update", "NoticeDelegate showNoticeDialog size:" + currentIndex);
        LogUtil.i("update", "NoticeDelegate showNoticeDialog noticeInfoList size:" + noticeInfos.size());
        if (noticeInfos.size() > currentIndex) {
            final NoticeInfo noticeInfo = noticeInfos.get(currentIndex);
            String uniqueId = noticeInfo.getUniqueId();
            LogUtil.i("update", "NoticeDelegate showNoticeDialog uniqueId:" + uniqueId);
            if (!StringUtil.isBlank(uniqueId)) {
                try {
                    // Record layout is {"P1D":{"time":t,"count":c},"P1W":{...},"P30D":{...}}. Here
                    // time is when that window started and count is the number the next showing
                    // would be.
                    final String prefKey = "login_notice_" + uniqueId;
                    long currentTimeMillis = System.currentTimeMillis();
                    int day_count = noticeInfo.getDisplayRules().getDayCount();
                    int week_count = noticeInfo.getDisplayRules().getWeekCount();
                    int month_count = noticeInfo.getDisplayRules().getMonthCount();

                    int p1dCount, p1wCount, p30dCount;
                    long p1dTime, p1wTime, p30dTime;

                    final JSONObject jsonRoot;
                    final JSONObject root1d;
                    final JSONObject root1w;
                    final JSONObject root30d;

                    String recordPeriod = PreferencesUtil.getString(context, prefKey);
                    LogUtil.i("update", "NoticeDelegate showNoticeDialog recordPeriod:" + recordPeriod);
                    // With no record yet, every window starts now with count 1, meaning the first
                    // showing.
                    if (StringUtil.isBlank(recordPeriod)) {
                        jsonRoot = new JSONObject();
                        root1d = new JSONObject();
                        root1w = new JSONObject();
                        root30d = new JSONObject();
                        p1dCount = 1;
                        p1wCount = 1;
                        p30dCount = 1;
                        p1dTime = currentTimeMillis;
                        p1wTime = currentTimeMillis;
                        p30dTime = currentTimeMillis;
                    } else {
                        // getJSONObject, getLong and getInt throw on any missing key or bad value,
                        // which lands in the outer catch and skips this notice.
                        jsonRoot = new JSONObject(recordPeriod);
                        root1d = jsonRoot.getJSONObject("P1D");
                        p1dTime = root1d.getLong("time");
                        p1dCount = root1d.getInt("count");
                        root1w = jsonRoot.getJSONObject("P1W");
                        p1wTime = root1w.getLong("time");
                        p1wCount = root1w.getInt("count");
                        root30d = jsonRoot.getJSONObject("P30D");
                        p30dTime = root30d.getLong("time");
                        p30dCount = root30d.getInt("count");
                    }

                    // If exceed a day, reset 1d records
                    if ((currentTimeMillis - p1dTime) > 24 * 60 * 60 * 1000) {
                        LogUtil.i("update", "NoticeDelegate showNoticeDialog reset p1dTime");
                        p1dTime = currentTimeMillis;
                        p1dCount = 1;
                    }

                    // If exceed a week, reset 1w records
                    if ((currentTimeMillis - p1wTime) > 7 * 24 * 60 * 60 * 1000) {
                        LogUtil.i("update", "NoticeDelegate showNoticeDialog reset p1wTime");
                        p1wTime = currentTimeMillis;
                        p1wCount = 1;
                    }

                    // If exceed a month, reset 30d records
                    if ((currentTimeMillis - p30dTime) > (long) 30 * 24 * 60 * 60 * 1000) {
                        // The (long) cast in the test above matters: 30 days in milliseconds is
                        // 2,592,000,000, beyond int's maximum. The 1-day and 7-day products
                        // (86,400,000 and 604,800,000) still fit in int.
                        LogUtil.i("update", "NoticeDelegate showNoticeDialog reset p30dTime");
                        p30dTime = currentTimeMillis;
                        p30dCount = 1;
                    }


                    // A limit of 0, including a period missing from displayRules, always fails
                    // here because counts start at 1, so such a notice is never shown. Example
                    // with day_count 2: the first showing checks count 1 and saves 2, and the
                    // second checks 2 and saves 3. The third call sees 3 > 2 and skips until the
                    // day window resets.
                    if (p1dCount > day_count || p1wCount > week_count || p30dCount > month_count) {
                        currentIndex++;
                        showNoticeDialog(context, listener);
                    } else {
                        // Final copies let the dismiss callback capture them; window resets made
                        // above are persisted only if the notice is shown and then dismissed.
                        final long savedP1dTime = p1dTime;
                        final int savedP1dCount = p1dCount;
                        final long savedP1wTime = p1wTime;
                        final int savedP1wCount = p1wCount;
                        final long savedP30dTime = p30dTime;
                        final int savedP30dCount = p30dCount;
                        NoticeUIHelper.show(context, noticeInfo, new BaseApkUpdateUI.DismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    // Each count is saved one higher than the value just checked,
                                    // and each time stays the window start, not the moment of
                                    // showing.
                                    root1d.put("time", savedP1dTime);
                                    root1d.put("count", savedP1dCount + 1);
                                    root1w.put("time", savedP1wTime);
                                    root1w.put("count", savedP1wCount + 1);
                                    root30d.put("time", savedP30dTime);
                                    root30d.put("count", savedP30dCount + 1);
                                    jsonRoot.put("P1D", root1d);
                                    jsonRoot.put("P1W", root1w);
                                    jsonRoot.put("P30D", root30d);
                                    PreferencesUtil.putString(context, prefKey, jsonRoot.toString());
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                                LogUtil.i("update", "NoticeDelegate showNoticeDialog jsonRoot:" + jsonRoot);

                                // Moving on only from the dismiss callback keeps notices one at a
                                // time: the next dialog opens after this one is closed.
                                currentIndex++;
                                showNoticeDialog(context, listener);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A stored record that cannot be read causes this notice to be skipped on this
                    // pass; the record itself is not rewritten.
                    LogUtil.e("update", "NoticeDelegate showNoticeDialog JSONException:" + e);
                    e.printStackTrace();
                    currentIndex++;
                    showNoticeDialog(context, listener);
                }
            } else {
                // A notice without an id has no limits to keep: it is passed over.
                currentIndex++;
                showNoticeDialog(context, listener);
            }
        } else {
            currentIndex = 0;
            if (listener != null) {
                listener.success();
            }
        }
    }

    /**
     * The list is replaced only when a "login_notices" array is present, so malformed JSON or a
     * missing array keeps the previous notices. currentIndex is not touched here.
     */
    public void parseNotices(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("login_notices");

            if (jsonArray != null) {
                noticeInfos = NoticeInfo.parseList(jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (final NoticeInfo noticeInfo : noticeInfos) {
            LogUtil.i("update", "noticeInfo:" + noticeInfo);
        }
    }
}
