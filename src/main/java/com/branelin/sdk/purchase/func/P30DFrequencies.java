package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

/**
 * Passes while the guide popup was shown fewer than count times this month (the month count,
 * the only 30-day count PaymentGuideManager keeps).
 */
class P30DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private final int count;

    P30DFrequencies(int count) {
        this.count = count;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String key = "month_count_of_guide_popup_" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        return PreferencesUtil.getInt(ApplicationContextHolder.get(), key, 0) < count;
    }
}
