/*
 * Decides whether to show the post-payment guide popup, and keeps show counters per day, week and
 * month in preferences. setGuideInfo must supply the configuration before
 * showPaymentFinishGuidePopup runs. That method checks each configured frequency rule and shows
 * the popup only if the rules pass. It then increments the three counters and deletes keys for
 * yesterday's periods. One static Calendar is shared by this class and exposed through
 * getCalendar.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.purchase.PaymentGuideInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付完成后的引导管理器类
 */
public class PaymentGuideManager {
    /**
     * showPaymentFinishGuidePopup mutates this instance in place, so a caller reading it through
     * getCalendar sees whatever time was last set.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private PaymentGuideInfo guideInfo;

    /**
     * Holder idiom: the instance is created when Holder is first loaded on the first getInstance
     * call, and JVM class initialization guarantees this happens once.
     */
    private static class Holder {
        public static PaymentGuideManager instance = new PaymentGuideManager();
    }

    public static PaymentGuideManager getInstance() {
        return Holder.instance;
    }

    private PaymentGuideManager() {
    }

    public static Calendar getCalendar() {
        return calendar;
    }

    void setGuideInfo(PaymentGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    public void showPaymentFinishGuidePopup(final Activity activity) {
        if (guideInfo == null) {
            LogUtil.d("purchase", "payment guide popup is not configured");
            return;
        }
        // Starts false, so nothing is shown for an empty frequency list or a first entry whose
        // period is not P1D, P1W or P30D. An unknown period later in the list keeps the previous
        // entry's result.
        boolean canPassGuide = false;
        //检查是否能通过引导规则
        List<PaymentGuideInfo.Frequencies> freList = guideInfo.getFrequenciesList();
        for (int i = 0; i < freList.size(); i++) {
            PaymentGuideInfo.Frequencies fq = freList.get(i);
            IFrequenciesStrategy strategy = null;
            switch (fq.getPeriod()) {
                case "P1D":
                    strategy = new P1DFrequencies(fq.getCount());
                    break;
                case "P1W":
                    strategy = new P1WFrequencies(fq.getCount());
                    break;
                case "P30D":
                    strategy = new P30DFrequencies(fq.getCount());
                    break;
            }
            if (strategy != null) canPassGuide = checkFrequencies(strategy);
            //有一项不通过，则直接退出
            if (!canPassGuide) {
                break;
            }
        }

        if (!canPassGuide) {
            LogUtil.d("purchase", "no pass guide rules");
            return;
        }

        //通过后显示引导界面
        PaymentFinishGuidePopup popup = new PaymentFinishGuidePopup(activity, guideInfo, new PaymentFinishGuidePopup.OnGuideListener() {
            @Override
            public void onDismiss() {
                BranelinSDKEvents.logCustomEvent("Boot_screen_closed", null);
            }

            @Override
            public void onGuide(String link) {
                try {
                    // Opens the link with ACTION_VIEW. Any exception, such as no activity being
                    // able to handle the intent, is caught and printed.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(link));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popup.show();
        BranelinSDKEvents.logCustomEvent("Boot_screen_view", null);

        //每日、月、周的显示次数累计
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int yearNow = calendar.get(Calendar.YEAR);
        final int monthNow = calendar.get(Calendar.MONTH);
        final int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
        final int weekNow = calendar.get(Calendar.WEEK_OF_YEAR);
        // Keys concatenate year, zero-based month and day with no separators. In year Y,
        // zero-based month 3, day 10, the day key is day_count_of_guide_popup_ followed by Y, 3
        // and 10. A missing key starts from 0.
        int countDayToday = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_guide_popup_" + yearNow + monthNow + dayNow, 0);
        int countMonthThisMonth = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_" + yearNow + monthNow, 0);
        int countWeekThisWeek = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + yearNow + weekNow, 0);
        Map<String, Integer> updateMap = new HashMap<>();
        // Pre-increment stores the new counts, so the log lines below report the values just
        // written.
        updateMap.put("day_count_of_guide_popup_" + yearNow + monthNow + dayNow, ++countDayToday);
        updateMap.put("month_count_of_guide_popup_" + yearNow + monthNow, ++countMonthThisMonth);
        updateMap.put("week_count_of_guide_popup_" + yearNow + weekNow, ++countWeekThisWeek);
        //一次提交多个key与value
        PreferencesUtil.putInts(ApplicationContextHolder.get(), updateMap);

        LogUtil.d("purchase", "update guide count for year:" + yearNow + "---month:" + monthNow + "---day:" + dayNow + "---weekNumber:" + weekNow);
        LogUtil.d("purchase", "update guide---dayCount:" + countDayToday + "---weekCount:" + countWeekThisWeek + "---monthCount:" + countMonthThisMonth);

        //删除过期数据
        calendar.add(Calendar.DAY_OF_MONTH, -1);//昨天的
        // These fields now describe yesterday, because the calendar was stepped back one day.
        int yearLast = calendar.get(Calendar.YEAR);
        int monthLast = calendar.get(Calendar.MONTH);
        int dayLast = calendar.get(Calendar.DAY_OF_MONTH);
        int weekLast = calendar.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase", "last date---year:" + yearLast + "---month:" + monthLast + "---weekNumber:" + weekLast + "---day:" + dayLast);
        List<String> keyLastList = new ArrayList<>();
        // Yesterday's day key always differs from today's, so it is always removed. The month key
        // is removed only when today starts a new month, and the week key only when today starts a
        // new week. For example, on day 1 of a month the previous month's key is removed.
        if (yearLast != yearNow || monthLast != monthNow || dayLast != dayNow) {
            keyLastList.add("day_count_of_guide_popup_" + yearLast + monthLast + dayLast);//昨天的count
        }
        if (yearLast != yearNow || monthLast != monthNow) {
            keyLastList.add("month_count_of_guide_popup_" + yearLast + monthLast);//上月的count
        }
        if (yearLast != yearNow || weekLast != weekNow) {
            keyLastList.add("week_count_of_guide_popup_" + yearLast + weekLast);//上周的count
        }
        //删除过期的data
        PreferencesUtil.removeKeys(ApplicationContextHolder.get(), keyLastList);
    }

    private boolean checkFrequencies(IFrequenciesStrategy strategy) {
        return strategy.canPass();
    }

    interface IFrequenciesStrategy {
        boolean canPass();
    }
}
